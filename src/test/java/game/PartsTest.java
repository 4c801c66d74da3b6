/*
 * Checks single parts against the emulator, which one Phone starts for the whole class and closes
 * after it. It covers MultiOutPut's key flags, cheat sequences, text loading, music and text
 * alignment. It also covers the name keyboard's cursor and editing, Image2's anchors and frames,
 * and Record's table order and save round trip. Most tests build their own MultiOutPut for a 240
 * by 320 screen.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of MultiOutPut, Keyboard, Image2 and Record, on the running emulator.
 */
public class PartsTest {
    static Phone phone;

    @BeforeClass
    public static void start() throws Exception {
        phone = Phone.menu(Phone.ENGLISH);
    }

    @AfterClass
    public static void close() throws Exception {
        phone.close();
    }

    /**
     * A MultiOutPut with the English texts loaded, for the text tests.
     */
    static MultiOutPut english() {
        MultiOutPut mu = new MultiOutPut(240, 320, 2);
        mu.loadTradManually("en");
        return mu;
    }

    @Test
    public void keysSetTheirFlagsUntilReleased() {
        MultiOutPut mu = new MultiOutPut(240, 320, 2);
        // Each code of a row, pressed alone, must set only the flag at that row's index, and
        // releasing clears it; for example, -5 and -6 both set menu_left only.
        int[][] codes = {{-1, 1}, {-2, 6}, {-3, 2}, {-4, 5}, {-5, -6}, {-7, -8}};
        for (int i = 0; i < codes.length; i++) {
            for (int code : codes[i]) {
                mu.keyPressed(code);
                boolean[] flags = {mu.up, mu.down, mu.left, mu.right, mu.menu_left, mu.menu_right};
                for (int j = 0; j < flags.length; j++) {
                    assertEquals("code " + code + " flag " + j, i == j, flags[j]);
                }
                mu.keyReleased(code);
                assertFalse(mu.up || mu.down || mu.left || mu.right || mu.menu_left || mu.menu_right);
            }
        }
        // Digit keys are read by their character codes into key_num.
        mu.keyPressed('7');
        assertTrue(mu.key_num[7]);
        mu.keyReleased('7');
        assertFalse(mu.key_num[7]);
    }

    @Test
    public void cheatCodesNeedTheWholeSequence() {
        MultiOutPut mu = new MultiOutPut(240, 320, 2);
        // Seven of the eight keys, then a stray '5' and '8', leave the code unset. The whole
        // eight-key sequence sets it even right after a broken try, and a press of UP clears it
        // again.
        for (char c : "4628462".toCharArray()) {
            mu.keyPressed(c);
        }
        mu.keyPressed('5');
        mu.keyPressed('8');
        assertFalse(mu.bCheatCode);
        for (char c : "46284628".toCharArray()) {
            mu.keyPressed(c);
        }
        assertTrue(mu.bCheatCode);
        mu.keyPressed(Phone.UP);
        assertFalse(mu.bCheatCode);
        for (char c : "248668425".toCharArray()) {
            mu.keyPressed(c);
        }
        assertTrue(mu.bCheatCode2);
    }

    /**
     * The timeout makes a read that never stops at the end of the file fail the test instead of
     * hanging it.
     */
    @Test(timeout = 20000)
    public void loadingTheTextsStopsAtTheEndOfTheFile() {
        MultiOutPut mu = english();
        // a locale with a region names no section
        MultiOutPut.sLanguage = "en-US";
        assertFalse(mu.loadTrad());
        // the file's last section, [end], runs to the end of the file
        MultiOutPut.sLanguage = "end";
        assertTrue(mu.loadTrad());
    }

    @Test
    public void stoppingTheMusicAfterItWasFreedDoesNothing() {
        MultiOutPut mu = new MultiOutPut(240, 320, 2);
        // The test passes when stopMusic after freeMusicnSFX throws nothing.
        mu.loadMidiWaveFile("/level/0.mid", true, false, 0);
        mu.startMusic(0);
        mu.freeMusicnSFX();
        mu.stopMusic();
    }

    /**
     * Where a print's first glyph lands.
     */
    static int[] firstGlyph(MultiOutPut mu, int index, int pos) throws Exception {
        // Prints text index at (0, 0) with the given anchor into a recording screen and returns
        // its first draw's target, d[2] and d[3].
        Phone.Screen screen = Phone.Screen.of(mu);
        mu.print(screen, 0, 0, index, pos);
        int[] d = screen.draws.get(0);
        return new int[]{d[2], d[3]};
    }

    @Test
    public void textWidthsAlignPrints() throws Exception {
        // PLAY is 4 * 6 + 3 = 27 pixels wide, so RIGHT puts its first glyph at 213; Music on is 7
        // * 6 + 4 + 3 = 49 wide.
        MultiOutPut mu = english();
        // font 0: 6 pixels a letter, 4 a space, and 3 after a last letter
        assertEquals("PLAY", mu.sTrad[3]);
        assertEquals(240 - (4 * 6 + 3), firstGlyph(mu, 3, Graphics.RIGHT)[0]);
        assertEquals("Music on", mu.sTrad[13]);
        assertEquals(240 - (7 * 6 + 4 + 3), firstGlyph(mu, 13, Graphics.RIGHT)[0]);
        // VCENTER centres across, HCENTER down, BOTTOM stands on the last row
        assertEquals((240 - 27) >> 1, firstGlyph(mu, 3, Graphics.VCENTER)[0]);
        assertEquals((320 - 10) >> 1, firstGlyph(mu, 3, Graphics.HCENTER)[1]);
        assertEquals(320 - 10, firstGlyph(mu, 3, Graphics.BOTTOM)[1]);
        // font 1: 11 pixels a letter
        mu.setFont(1);
        // In font 1, PLAY is 4 * 11 + 3 = 47 wide, so its first glyph is at 193.
        assertEquals(240 - (4 * 11 + 3), firstGlyph(mu, 3, Graphics.RIGHT)[0]);
    }

    @Test
    public void keyboardCursorWrapsAroundTheWideConfirmKey() {
        MultiOutPut mu = english();
        Keyboard kb = new Keyboard(240, 320, 10, 89, 200, 243, 40, 272, mu, "", 3);
        // Select with the cursor at its start types A; the right soft key deletes the last letter,
        // as AW going back to A shows.
        mu.menu_left = true;
        assertTrue(kb.run());
        assertEquals("A", mu.sName);
        // keypad 3 moves up and right: row 3 (wrapped), column 1 is W
        mu.key_num[3] = true;
        kb.run();
        mu.key_num[5] = true;
        kb.run();
        assertEquals("AW", mu.sName);
        mu.menu_right = true;
        kb.run();
        assertEquals("A", mu.sName);
        // row 3: from column 4 one step right is the confirm key, one more wraps to column 0
        for (int i = 0; i < 3; i++) {
            mu.right = true;
            kb.run();
        }
        mu.menu_left = true;
        kb.run();
        assertEquals("AZ", mu.sName);
        // Two right presses from Z pass the confirm key and wrap to column 0, V.
        mu.right = true;
        kb.run();
        mu.right = true;
        kb.run();
        mu.menu_left = true;
        kb.run();
        assertEquals("AZV", mu.sName);
        // left from column 0 lands on the confirm key; the name is full, so select confirms
        mu.left = true;
        kb.run();
        mu.menu_left = true;
        // run returns false only once the name is confirmed; it returned true while letters were
        // typed.
        assertFalse(kb.run());
        // left from the confirm key skips its second column to column 4
        mu.left = true;
        kb.run();
        mu.menu_right = true;
        kb.run();
        mu.menu_left = true;
        kb.run();
        assertEquals("AZZ", mu.sName);
    }

    @Test
    public void imagesAlignAndPickTheirFrames() throws Exception {
        // Image2 splits an image into columns and rows, here flags into 2 by 6 frames. The
        // expected origins fit 60 by 40 frames and a 200 by 60 logo on a 240 by 320 screen.
        Image2 logo = new Image2("/gfx/logo.png", 1, 1, true);
        Image2 flags = new Image2("/gfx/flags.png", 2, 6, true);
        Phone.Screen screen = new Phone.Screen(new javax.microedition.lcdui.Image[0], null);
        // BOTTOM|RIGHT puts the logo at 240 - 200 and 320 - 60. VCENTER centres it across even
        // with RIGHT set, and HCENTER centres it down.
        logo.draw(screen, 0, 15, Graphics.VCENTER);
        logo.draw(screen, 0, 0, Graphics.BOTTOM | Graphics.RIGHT);
        logo.draw(screen, 0, 0, Graphics.RIGHT | Graphics.VCENTER | Graphics.HCENTER);
        // Frame 7 of 2 columns is column 1, row 3, so its image origin is 60 left and 120 up of
        // (10, 20). drawCentered takes frame 0 back half a frame, 30 and 20, to (70, 80).
        flags.drawFrame(screen, 10, 20, 7);
        flags.drawCentered(screen, 100, 100, 0);
        int[][] expected = {{20, 15}, {40, 260}, {20, 130}, {10 - 60, 20 - 3 * 40}, {70, 80}};
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(expected[i], new int[]{screen.draws.get(i)[0], screen.draws.get(i)[1]});
        }
    }

    @Test
    public void recordKeepsTheTableInOrderAndReadsItBack() {
        // entersHiscore needs a score above entry 0, so 0 does not enter here.
        Record record = new Record();
        assertEquals(0, record.loadInt(1));
        assertFalse(record.entersHiscore(0));
        int[] scores = {500, 100, 900, 300, 700, 200, 1000, 400, 800, 600};
        // Ten adds on zeros drop all ten zeros and leave 100 to 1000 in rising order, so 100 stays
        // out and 101 gets in.
        for (int score : scores) {
            record.addHiscore(score, "P" + score);
        }
        assertFalse(record.entersHiscore(100));
        assertTrue(record.entersHiscore(101));
        // 550 shifts 200, 300, 400 and 500 down one entry, stops before 600 and takes entry 4; 100
        // drops out.
        record.addHiscore(550, "MID");
        int[] table = {200, 300, 400, 500, 550, 600, 700, 800, 900, 1000};
        record.saveInt(1, 3);
        // saveInfo writes the ints and the table to the store, and a new Record reads them back
        // unchanged.
        record.saveInfo();
        Record saved = new Record();
        for (int j = 0; j < Record.NOFHISCORES; j++) {
            assertEquals(table[j], saved.getHiscoreScore(j));
            assertEquals(j == 4 ? "MID" : "P" + table[j], saved.getHiscorePseudo(j));
        }
        assertEquals(3, saved.loadInt(1));
    }
}
