package game;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless mode, presses its keys on GameScreen and reads what
 * one paint of the screen draws.
 */
class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int ENGLISH = 2;

    final game_2 midlet;
    final GameScreen gs;

    /**
     * A new start of the program, on its language screen.
     */
    Phone() throws Exception {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "game.game_2"});
        midlet = (game_2) MIDletBridge.getCurrentMIDlet();
        gs = until(() -> (GameScreen) Display.getDisplay(midlet).getCurrent());
        // the language screen reads keys once its loop has painted
        until(() -> gs.bRunning);
    }

    /**
     * A new start, through the language screen and the intro to the main menu.
     */
    static Phone menu(int language) throws Exception {
        Phone phone = new Phone();
        for (int i = 0; i < language; i++) {
            phone.press(DOWN);
        }
        phone.press(FIRE);
        // frames counts the paints of the menus
        phone.until(() -> phone.gs.frames > 0);
        return phone;
    }

    /**
     * From the main menu: Play, the ship (left presses), the level (down presses), then the intro
     * message is turned to its end.
     */
    Play play(int ship, int level) throws Exception {
        Play play = start(ship, level);
        turnPages(play);
        return play;
    }

    /**
     * As play(), but stops on the first page of the intro message.
     */
    Play start(int ship, int level) throws Exception {
        press(FIRE, () -> gs.iMenu == 5);
        for (int i = 0; i < ship; i++) {
            int to = (gs.iShipNr + 1) % 3;
            press(LEFT, () -> gs.bShipMove);
            until(() -> gs.iShipNr == to && !gs.bShipMove);
        }
        press(FIRE, () -> gs.iMenu == 6);
        for (int i = 0; i < level; i++) {
            int to = gs.iStartLevel + 1;
            press(DOWN, () -> gs.iStartLevel == to);
        }
        press(FIRE, () -> gs.playGame);
        Play play = until(() -> gs.play);
        until(() -> play.bPause && play.iPauseShowText == 1);
        return play;
    }

    void turnPages(Play play) throws Exception {
        while (play.bPause) {
            press(SOFT_RIGHT);
        }
    }

    /**
     * Presses the key again while the game has not done what it should, as a player would when a
     * key is read while the game is busy.
     */
    void press(int key, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 5 && !done.call(); i++) {
            press(key);
        }
        until(done);
    }

    void press(int key) throws Exception {
        gs.keyPressed(key);
        Thread.sleep(150);
        gs.keyReleased(key);
        Thread.sleep(100);
    }

    /**
     * Polls until the value is neither null nor false, for 60 seconds at the most.
     */
    <T> T until(Callable<T> value) throws Exception {
        for (int i = 0; i < 3000; i++) {
            T t = value.call();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Puts a bonus of the type where the ship is.
     */
    static void bonusOnShip(Play play, int type) {
        int j = 0;
        while (play.iBonusType[j] >= 0) {
            j++;
        }
        play.iBonusX[j] = play.iShipXFIX >> Play.FIX;
        play.iBonusY[j] = play.iShipYFIX >> Play.FIX;
        play.iBonusLifeTime[j] = 100;
        play.iBonuses++;
        play.iBonusType[j] = type;
    }

    int musicState(int track) throws Exception {
        return musicState(gs.mu, track);
    }

    static int musicState(MultiOutPut mu, int track) throws Exception {
        return ((Player[]) field(MultiOutPut.class, "players").get(mu))[track].getState();
    }

    static Field field(Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Ends the program as its own quit does, if it still runs.
     */
    void close() throws Exception {
        gs.bChooseLang = false;
        gs.iShowIntroscreen = 0;
        gs.playGame = false;
        gs.runMenu = false;
        gs.runGame = false;
        gs.keyboard = null;
        Thread.sleep(300);
        until(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    /**
     * One paint of the screen.
     */
    Screen paint() throws Exception {
        Screen screen = Screen.of(gs.mu);
        gs.paint(screen);
        return screen;
    }

    /**
     * A Graphics that keeps each image drawn, with the clip it was drawn in, and reads the texts
     * back from the glyphs of the font sheets.
     */
    static class Screen extends Graphics {
        final List<Image> images = new ArrayList<Image>();
        final List<int[]> draws = new ArrayList<int[]>();
        final List<String> texts = new ArrayList<String>();
        final List<Integer> textY = new ArrayList<Integer>();
        private final Image[] fonts;
        private final MultiOutPut mu;
        private int clipX, clipY, lastX;

        Screen(Image[] fonts, MultiOutPut mu) {
            this.fonts = fonts;
            this.mu = mu;
        }

        /**
         * A Screen that reads back the texts of this MultiOutPut's font sheets.
         */
        static Screen of(MultiOutPut mu) throws Exception {
            return new Screen((Image[]) field(MultiOutPut.class, "fontImages").get(mu), mu);
        }

        public void setClip(int x, int y, int w, int h) {
            clipX = x;
            clipY = y;
        }

        public void drawImage(Image img, int x, int y, int anchor) {
            images.add(img);
            draws.add(new int[]{x, y, clipX, clipY});
            for (int f = 0; f < fonts.length; f++) {
                if (img == fonts[f]) {
                    int ac = (clipY - y) / mu.iCharSizeY[f] * 13 + (clipX - x) / mu.iCharSizeX[f];
                    char c = ac < 26 ? (char) ('a' + ac) : ac < 52 ? (char) ('A' + ac - 26) : ac < 62 ? (char) ('0' + ac - 52) : "!?,".charAt(ac - 62);
                    int last = texts.size() - 1;
                    int gap = clipX - lastX - mu.iCharSpacingX[f];
                    if (last >= 0 && textY.get(last) == clipY && gap >= 0 && gap <= mu.iSpaceSize[f]) {
                        texts.set(last, texts.get(last) + (gap > 0 ? " " : "") + c);
                    } else {
                        texts.add(String.valueOf(c));
                        textY.add(clipY);
                    }
                    lastX = clipX;
                }
            }
        }

        /**
         * The draws of one image: x, y, clip x, clip y.
         */
        List<int[]> drawsOf(Image img) {
            List<int[]> list = new ArrayList<int[]>();
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i) == img) {
                    list.add(draws.get(i));
                }
            }
            return list;
        }

        /**
         * Whether an entry of the texts is printed; a blank entry is written '*'.
         */
        boolean shows(String entry) {
            return texts.contains(entry.replace('*', ' ').trim());
        }

        public void setColor(int r, int g, int b) {
        }

        public void fillRect(int x, int y, int w, int h) {
        }

        public void drawRect(int x, int y, int w, int h) {
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
        }
    }

    static void assertShows(Screen screen, String entry) {
        assertTrue(entry + " not in " + screen.texts, screen.shows(entry));
    }
}
