package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the one GameScreen, which runs the whole game on its own thread.
 */
public class game_2 extends MIDlet {

    /**
     * The language code MultiOutPut starts with; null falls back to the phone's locale.
     */
    static String sLang = null;
    GameScreen gameScreen;

    public void startApp() {
        if (gameScreen == null) {
            gameScreen = new GameScreen(this);
        }
        Display.getDisplay(this).setCurrent(gameScreen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Called by GameScreen when the game ends.
     */
    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
