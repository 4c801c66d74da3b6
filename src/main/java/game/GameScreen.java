/*
 * Runs the game's front end on one background thread. run() loads the menu images, lets the player
 * pick a language, waits out the intro screens and reads saved settings and progress. It then
 * loops a menu state machine keyed on iMenu; once a level starts, it hands each 50 ms step to a
 * Play object until that level ends. paint() draws whatever state run() has set, so both threads
 * share fields such as iMenu, iStartLevel, keyboard and the intro and loading counters. Key events
 * go to the MultiOutPut helper, whose flags both threads poll and clear. Music choice, tutorial
 * status and unlocked levels persist through Record, which run() reads once and saves after each
 * change.
 */
package game;

import com.alcatelonetouchx.JavaMagicGameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Handles all display & user input.
 */
class GameScreen extends JavaMagicGameCanvas implements Runnable {

    //constants
    final private static int SCREEN_WIDTH = 240,  SCREEN_HEIGHT = 320, SCROLL_SPEED = 30;
    /**
     * Scroller built once in run() before the main loop and passed to every Play it creates.
     */
    Scroller sc;
    /**
     * runGame ends the outer loop, while runMenu and playGame pick which inner loop runs;
     * bTutorial stays true until record slot 4 holds 7734.
     */
    boolean playGame, runGame = true, runMenu = true, bTutorial;
    /**
     * Menu state: 0..4 are main menu items, 5 is ship choice, 6 is level choice, 20 is high
     * scores, 21..24 are help pages, 30 is name entry and 40 is the end screen.
     */
    int iMenu;
    Play play;
    game_2 midlet;
    /**
     * Set true just before the main loop; paint() draws menus and play only when it is set.
     */
    boolean draw;
    /**
     * Counts finished paints; level select resets it to 0 so the swing of the chosen entry
     * restarts.
     */
    int frames = 0;
    /**
     * Non-null only while a high-score name is being entered.
     */
    Keyboard keyboard = null;

    /**
     * Constructor called by java.
     */
    public GameScreen(game_2 midlet) {
        super(false);
        setFullScreenMode(true);
        this.midlet = midlet;
        // Loading and the whole game loop run on this thread, so the constructor returns at once.
        Thread t = new Thread(this);
        t.start();
    }
    /**
     * Created in run() after a short delay; until then the null checks below drop key events.
     */
    MultiOutPut mu = null;

    /**
     * Forwards the key to mu, which sets the flags that run() and paint() later read and clear.
     */
    public void keyPressed(int keyCode) {
        if (mu != null) {
            mu.keyPressed(keyCode);
        }
    }

    public void keyReleased(int keyCode) {
        if (mu != null) {
            mu.keyReleased(keyCode);
        }
    }
    //in game menu
    int iStartLevel;
    int iShipNr;
    /**
     * Ship X is fixed point with 6 fraction bits, so 120 << 6 = 7680 is pixel 120; iShipMove is
     * the per-frame step in the same units and iShipMoveD its change per frame.
     */
    int iShipXFIX, iShipYFIX, iShipMove, iShipMoveD;
    String sPilot;
    Image2 I2Choose;
    Image2 I2Menu, I2Menu2, I2MenuLogo, I2EndScreen;
    Image2[] I2Ship;
    Image2 I2Flags;
    boolean bChooseLang = true;
    /**
     * Index into the six language codes and flag rows, kept in 0..LANG_COUNT-1.
     */
    int iChoosedLang;
    private static final int LANG_COUNT = 6;
    /**
     * bShipMove is true while the ship carousel animates; bShipEnter tells a ship sliding in from
     * one sliding out.
     */
    boolean bShipMove, bShipEnter;
    /**
     * Counts down once per intro paint; run() waits until it reaches 0.
     */
    int iShowIntroscreen = 8;
    private static final int INTRO_FRAMES = 8;

    public void run() {
        //load menu gfx
        I2Ship = new Image2[3];
        I2Ship[0] = new Image2("/gfx/avion0.png", 1, 1, false);
        I2Ship[1] = new Image2("/gfx/avion1.png", 1, 1, false);
        I2Ship[2] = new Image2("/gfx/avion2.png", 1, 1, false);
        I2Choose = new Image2("/gfx/choose.png", 6, 1, true);
        I2Menu = new Image2("/gfx/menuscreen.png", 1, 1, true);
        I2Menu2 = new Image2("/gfx/menuscreen_cadre.png", 1, 1, true);
        I2MenuLogo = new Image2("/gfx/logo.png", 1, 1, true);
        I2EndScreen = new Image2("/gfx/the-end.png", 1, 1, false);
        // Two frames per language: paint uses frame 2i for the chosen language and 2i+1 for the
        // others.
        I2Flags = new Image2("/gfx/flags.png", 2, 6, false);
        iMenu = 0;
        sleep(400);

        mu = new MultiOutPut(SCREEN_WIDTH, SCREEN_HEIGHT, 2);
        sleep(200);
        // Up and down wrap, so up at 0 gives 5 and down at 5 gives 0; select ends the loop.
        while (bChooseLang) {
            if (mu.key_num[2] || mu.up) {
                mu.resetKeys();
                iChoosedLang--;
                if (iChoosedLang < 0) {
                    iChoosedLang = LANG_COUNT - 1;
                }
            }
            if (mu.key_num[8] || mu.down) {
                mu.resetKeys();
                iChoosedLang++;
                if (iChoosedLang > LANG_COUNT - 1) {
                    iChoosedLang = 0;
                }
            }
            if (mu.key_num[5] || mu.menu_left) {
                mu.resetKeys();
                bChooseLang = false;
            }
            bRunning = false;
            repaint();
            bRunning = true;
            sleep(50);
        }
        // The flag image is dropped once chosen; paint only draws the flag screen while it is
        // non-null.
        I2Flags = null;
        // Each pass requests a paint, which lowers the intro counter, then spins while a paint is
        // under way; after eight paints the counter reaches 0.
        while (iShowIntroscreen != 0) {
            bRunning = false;
            repaint();
            while (bDrawing) {
            }
            bRunning = true;
            sleep(50);
        }

        // iChoosedLang indexes this array and the flag rows alike.
        String l[] = {"fr", "de", "en", "es", "it", "pt"};
        mu.loadTradManually(l[iChoosedLang]);
        // Track 0 is the menu music; the loop loads only track 1.
        mu.loadMidiWaveFile("/level/0.mid", true, false, 0);
        for (int i = 1; i <= 1; i++) {
            mu.loadMidiWaveFile("/level/" + i + ".mid", true, true, i);
        }

        rs = new Record();
        // Slot 3 holds 1 when music is off, the same value the music option writes.
        if (rs.loadInt(3) == 1) {
            mu.useMusic = false;
        } else {
            mu.useMusic = true;
        }
        if (rs.loadInt(4) == 7734) {
            bTutorial = false;
        } else {
            bTutorial = true;
        }
        // Slots 0..2 hold each ship's highest unlocked level.
        iLevelsDone[0] = rs.loadInt(0);
        iLevelsDone[1] = rs.loadInt(1);
        iLevelsDone[2] = rs.loadInt(2);
        //fail proof...
        if (iLevelsDone[0] > 4) {
            iLevelsDone[0] = 4;
        }
        if (iLevelsDone[1] > 4) {
            iLevelsDone[1] = 4;
        }
        if (iLevelsDone[2] > 4) {
            iLevelsDone[2] = 4;
        }
        //other vars load
        int i = 0;
        draw = true;
        sc = new Scroller(SCREEN_WIDTH, SCREEN_HEIGHT, SCROLL_SPEED, this);
        mu.startMusic(0);
        try {
            while (runGame) {
                while (runMenu) {
                    // Item 2 is skipped when options are off: up from 3 lands on 2, then 1; down
                    // from 1 lands on 2, then 3; both ends wrap.
                    if (iMenu <= 4) {
                        if (mu.key_num[2] || mu.up) {
                            mu.resetKeys();
                            iMenu--;
                            if (iMenu == 2 && !mu.bUseOptions) {
                                iMenu--;
                            }
                            if (iMenu < 0) {
                                iMenu = 4;
                            }
                        }
                        if (mu.key_num[8] || mu.down) {
                            mu.resetKeys();
                            iMenu++;
                            if (iMenu == 2 && !mu.bUseOptions) {
                                iMenu++;
                            }
                            if (iMenu > 4) {
                                iMenu = 0;
                            }
                        }
                        // The tests below run in order on a changing iMenu, but each new value (5,
                        // 20, 21) matches no later test, so one press triggers one action.
                        if (mu.menu_left || mu.key_num[5]) {
                            mu.menu_left = false;
                            mu.key_num[5] = false;
                            if (iMenu == 0) {
                                bShipMove = false;
                                // The carousel starts with the ship centred at pixel (120, 160).
                                iShipXFIX = 120 << 6;
                                iShipYFIX = 160 << 6;
                                iMenu = 5;
                            }
                            if (iMenu == 1) {
                                iMenu = 20;
                            }
                            if (iMenu == 2) {
                                // Toggling music writes 0 or 1 to slot 3, saves it at once and
                                // starts or stops playback to match.
                                mu.useMusic = !(mu.useMusic);
                                if (mu.useMusic) {
                                    rs.iRec[3] = 0;
                                } else {
                                    rs.iRec[3] = 1;
                                }
                                rs.saveInfo();
                                if (!mu.useMusic) {
                                    mu.stopMusic();
                                } else {
                                    mu.startMusic();
                                }
                            }
                            if (iMenu == 3) {
                                iMenu = 21;
                            }
                            if (iMenu == 4) {
                                runMenu = false;
                                runGame = false;
                            }
                        }
                        // The cheat code skips ship and level choice and goes straight to level 5,
                        // with the same teardown as a normal start but without passing the
                        // tutorial flag.
                        if (mu.bCheatCode) {
                            runMenu = false;
                            I2Menu.deLoad();
                            I2Menu2.deLoad();
                            I2MenuLogo.deLoad();
                            I2EndScreen.deLoad();
                            I2Ship[0].deLoad();
                            I2Ship[1].deLoad();
                            I2Ship[2].deLoad();
                            I2Choose.deLoad();
                            overridePilotName(sPilotName[iShipNr]);
                            play = new Play(SCREEN_WIDTH, SCREEN_HEIGHT, mu, this, sc);
                            play.loadShip(iShipNr);
                            play.load(5);
                            play.resetScoreEtc();
                            playGame = true;
                        }
                    }
                    if (iMenu == 5) {
                        if (bShipMove) {
                            // Leaving left, the step goes 300, 190, 80, -30 and so on, so the ship
                            // nudges right and then speeds off left. Entering, it changes by
                            // -(D*2)/3; with D = -110 that is +73 a frame, which slows the
                            // negative step.
                            iShipXFIX += iShipMove;
                            if (bShipEnter) {
                                iShipMove -= (iShipMoveD * 2) / 3;
                            } else {
                                iShipMove += iShipMoveD;
                            }
                            if (bShipEnter) {
                                if (iShipMoveD < 0) {
                                    // An entering ship stops once its next step would cross pixel
                                    // 120 and is snapped there.
                                    if (((iShipXFIX + iShipMove) >> 6) < 120) {
                                        iShipXFIX = 120 << 6;
                                        bShipMove = false;
                                    }
                                } else {
                                    if (((iShipXFIX + iShipMove) >> 6) > 120) {
                                        iShipXFIX = 120 << 6;
                                        bShipMove = false;
                                    }
                                }
                            } else {
                                if (iShipMoveD < 0) {
                                    // Once the ship's centre plus its width is past the left edge,
                                    // the next ship (2 wraps to 0) is loaded if needed and placed
                                    // half its width past the right edge.
                                    if ((iShipXFIX >> 6) + I2Ship[iShipNr].dx < 0) {
                                        bShipEnter = true;
                                        iShipNr++;
                                        if (iShipNr == 3) {
                                            iShipNr = 0;
                                        }
                                        if (!I2Ship[iShipNr].loaded) {
                                            I2Ship[iShipNr].load();
                                        }
                                        iShipXFIX = (SCREEN_WIDTH + (I2Ship[iShipNr].dx >> 1)) << 6;
                                    }
                                } else {
                                    // Leaving right brings in the previous ship (0 wraps to 2),
                                    // loaded if needed and placed left of the screen.
                                    if ((iShipXFIX >> 6) - I2Ship[iShipNr].dx > SCREEN_WIDTH) {
                                        bShipEnter = true;
                                        iShipNr--;
                                        if (iShipNr == -1) {
                                            iShipNr = 2;
                                        }
                                        if (!I2Ship[iShipNr].loaded) {
                                            I2Ship[iShipNr].load();
                                        }
                                        iShipXFIX = (-I2Ship[iShipNr].dx) << 5;
                                    }
                                }
                            }
                        }
                        // Left starts with step +300 and change -110; right mirrors it. Keys are
                        // ignored while a ship is moving.
                        if ((mu.left || mu.key_num[4]) && !bShipMove) {
                            iShipMove = 300;
                            iShipMoveD = -110;
                            bShipMove = true;
                            bShipEnter = false;
                        }
                        if ((mu.right || mu.key_num[6]) && !bShipMove) {
                            iShipMove = -300;
                            iShipMoveD = 110;
                            bShipMove = true;
                            bShipEnter = false;
                        }
                        // Back returns to the main menu; both exits record the pilot text, which
                        // is the ship's first description line.
                        if (mu.menu_right && !bShipMove) {
                            mu.menu_right = false;
                            sPilot = mu.sTrad[21 + iShipNr * 3];
                            iMenu = 0;
                        }
                        // Confirming the ship opens level select at level 0.
                        if ((mu.menu_left || mu.key_num[5]) && !bShipMove) {
                            mu.menu_left = false;
                            mu.key_num[5] = false;
                            sPilot = mu.sTrad[21 + iShipNr * 3];
                            iStartLevel = 0;
                            iMenu = 6;
                        }
                    }
                    if (iMenu == 6) {
                        if (mu.menu_right) {
                            mu.menu_right = false;
                            iMenu = 5;
                        }
                        // paint() reads these keys too; the lock lets only one of the two threads
                        // take each press.
                        synchronized (mu) {
                            if (mu.up || mu.key_num[2]) {
                                mu.key_num[2] = false;
                                mu.up = false;
                                // frames is reset only when more than one level is open,
                                // restarting the swing on the newly chosen entry.
                                if (iLevelsDone[iShipNr] != 0) {
                                    frames = 0;
                                }
                                iStartLevel--;
                                if (iStartLevel < 0) {
                                    iStartLevel = iLevelsDone[iShipNr];
                                }
                            }
                            if (mu.down || mu.key_num[8]) {
                                if (iLevelsDone[iShipNr] != 0) {
                                    frames = 0;
                                }
                                mu.key_num[8] = false;
                                mu.down = false;
                                iStartLevel++;
                                if (iStartLevel > iLevelsDone[iShipNr]) {
                                    iStartLevel = 0;
                                }
                            }
                        }
                        // Starting a level unloads every menu image and puts the ship's pilot name
                        // into the placeholder texts. It then builds a Play that loads the ship
                        // and level, resets the score and receives the tutorial flag.
                        if (mu.menu_left || mu.key_num[5]) {
                            mu.menu_left = false;
                            mu.key_num[5] = false;
                            runMenu = false;
                            I2Menu.deLoad();
                            I2Menu2.deLoad();
                            I2MenuLogo.deLoad();
                            I2EndScreen.deLoad();
                            I2Ship[0].deLoad();
                            I2Ship[1].deLoad();
                            I2Ship[2].deLoad();
                            I2Choose.deLoad();
                            overridePilotName(sPilotName[iShipNr]);
                            play = new Play(SCREEN_WIDTH, SCREEN_HEIGHT, mu, this, sc);
                            play.loadShip(iShipNr);
                            play.load(iStartLevel);
                            play.resetScoreEtc();
                            play.bTutorial = bTutorial;
                            playGame = true;
                        }
                    }
                    // Select on high scores returns to main item 1; help pages step 21 to 24, and
                    // the step past 24 returns to main item 3.
                    if (iMenu >= 20 && iMenu < 30) {
                        if (mu.menu_left || mu.key_num[5]) {
                            mu.key_num[5] = false;
                            mu.menu_left = false;
                            if (iMenu == 20) {
                                iMenu = 1;
                            } else {
                                iMenu++;
                                if (iMenu == 25) {
                                    iMenu = 3;
                                }
                            }
                        }
                    }
                    if (iMenu == 30) {
                        if (keyboard != null) {
                            // Blocks the menu loop, repainting every 50 ms, until keyboard.run()
                            // returns false; the score kept in i is then saved with the typed
                            // name.
                            while (keyboard.run()) {
                                repaint();
                                sleep(50);
                            }
                            rs.addHiscore(i, mu.sName);
                            rs.saveInfo();
                            keyboard = null;
                            System.gc();
                            mu.resetKeys();
                            // After name entry a won game goes to the end screen, otherwise to the
                            // high-score list.
                            if (bWonLastLevel) {
                                iMenu = 40;
                            } else {
                                iMenu = 20;
                            }
                        }
                    }
                    if (iMenu == 40 && bWonLastLevel) {
                        // Starts the end text at the bottom edge once; clearing the flag lets
                        // paint begin scrolling.
                        iEndTexty = SCREEN_HEIGHT;
                        bWonLastLevel = false;
                    }
                    repaint();
                    sleep(50);
                } while (playGame) {
                    if (play != null) {
                        if (!play.run()) {
                            bWonLastLevel = play.bWonLastLevel;

                            if (bTutorial) {
                                // The tutorial counts as done only when Play has cleared its own
                                // flag; 7734 is then saved in slot 4 so later launches skip it.
                                if (!play.bTutorial) {
                                    rs.saveInt(4, 7734);
                                    rs.saveInfo();
                                    bTutorial = false;
                                }
                            }
                            i = play.iScore;
                            playGame = false;
                            play = null;
                            System.gc();
                            sleep(100);
                            bRunning = false;
                            // A qualifying score goes to name entry; otherwise a win goes to the
                            // end screen and a loss to the main menu.
                            if (rs.entersHiscore(i)) {
                                keyboard = new Keyboard(SCREEN_WIDTH, SCREEN_HEIGHT, 10, 89, 200, 243, 40, 272, mu, "", 3);
                                iMenu = 30;
                            } else {
                                if (bWonLastLevel) {
                                    iMenu = 40;
                                } else {
                                    iMenu = 0;
                                }
                            }
                            runMenu = true;
                            // The level track is stopped before the menu track starts.
                            mu.stopMusic();
                            mu.startMusic(0);
                        }
                        // Back during play ends both loops, so the application quits.
                        if (mu.menu_right) {
                            playGame = false;
                            runGame = false;
                        }
                    }
                    repaint();
                    sleep(50);
                }
                repaint();
                sleep(50);
            }
        } catch (Exception e) {
            System.out.println("Exception caught:" + e);
        }
        bRunning = false;
        midlet.quit();
    }
    /**
     * Highest unlocked level per ship, 0..4 after loading.
     */
    int[] iLevelsDone = new int[3];
    boolean bDrawLoading = false;

    /**
     * Shows a loading bar over the current screen: i of 0..100 fills 0..120 px, so 50 gives 60 px.
     * The 50 ms sleep before clearing the flag gives the requested paint time to see it.
     */
    public void drawLoading(int i) {
        bDrawLoading = true;
        iPaintLoadingBar = i;
        repaint();
        sleep(50);
        bDrawLoading = false;
    }

    /**
     * When the canvas is hidden, the application is destroyed.
     */
    protected void hideNotify() {
        System.gc();
        midlet.destroyApp(false);
    }
    /**
     * Pilot names indexed by ship number 0..2.
     */
    String[] sPilotName = {
        "Pishel", "Koutin", "Garsiny"};
    Record rs;

    /**
     * Replaces the two "ABCDEF" placeholder texts with the given pilot name.
     */
    private void overridePilotName(String sName) {
        // The first call finds the first two texts equal to "ABCDEF" and caches their indexes,
        // because once replaced they no longer match; later calls reuse the indexes.
        if (trad1Index == -1) {
            for (int i = 0; i < MultiOutPut.MAXNOFTRADS; i++) {
                if (mu.sTrad[i].compareTo("ABCDEF") == 0) {
                    if (trad1Index == -1) {
                        trad1Index = i;
                    } else {
                        trad2Index = i;
                        // Setting i to the limit ends the scan after the second match.
                        i = MultiOutPut.MAXNOFTRADS;
                    }
                }
            }
        }
        // If no placeholder was found, both indexes stay -1, nothing is written and the scan
        // repeats on the next call.
        if (trad1Index >= 0) {
            mu.sTrad[trad1Index] = sName;
        }
        if (trad2Index >= 0) {
            mu.sTrad[trad2Index] = sName;
        }
    }
    boolean bWonLastLevel = false;
    int iEndTextFirst = 265,  iEndTextLast = 304,  iEndTexty = 0;
    /**
     * Volatile because the run thread and the paint thread both read and write them.
     */
    volatile boolean bDrawing = false, bRunning = false;

    /**
     * Paints the display.
     */
    public void paint(Graphics g) {
        // Screens take precedence in order: language choice, loading bar, intro, then menu states,
        // then play; each earlier screen returns early.
        bDrawing = true;
        if (bChooseLang && I2Flags != null) {
            g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

            // Flag rows sit at y 40, 80 … 240, one per language.
            int yy = 40;
            for (int i = 0; i < LANG_COUNT; i++) {
                if (iChoosedLang == i) {
                    I2Flags.drawFrame(g, 0, yy, (i << 1), Graphics.VCENTER);
                } else {
                    I2Flags.drawFrame(g, 0, yy, (i << 1) + 1, Graphics.VCENTER);
                }
                yy += 40;

            }
            bDrawing = false;
            return;
        }
        if (bDrawLoading) {
            int yy = 308;
            g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            // The bar starts at x 60; i = 100 gives 120 px, the full width of the outline.
            int xx = iPaintLoadingBar * SCREEN_WIDTH / 200;
            g.setColor(189, 27, 27);
            g.fillRect(SCREEN_WIDTH / 4, yy, xx, 9);
            g.setColor(0, 0, 0);
            g.drawRect(SCREEN_WIDTH / 4, yy, SCREEN_WIDTH / 2, 9);
            bDrawing = false;
            return;
        }

        // The first intro paint shows a white screen with a centred splash image, loaded and
        // released within this paint.
        if (iShowIntroscreen == INTRO_FRAMES) {
            g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            Image2 img = new Image2("/gfx/mediaplazza.png", 1, 1, true);
            img.draw(g, (SCREEN_WIDTH - img.dx) >> 1, (SCREEN_HEIGHT - img.dy) >> 1);
            img = null;
            System.gc();

        }
        // Each intro paint lowers the counter; the eighth one reaches 0 and draws the intro screen
        // plus an image in the bottom-right corner.
        if (iShowIntroscreen != 0) {
            iShowIntroscreen--;
            if (iShowIntroscreen == 0) {
                Image2 img = new Image2("/gfx/introscreen.png", 1, 1, true);
                if (img.loaded) {
                    img.draw(g, 0, 0);
                }
                img = new Image2("/sfr.png", 1, 1, true);
                if (img.loaded) {
                    img.draw(g, -1, -1, Graphics.BOTTOM | Graphics.RIGHT);
                }
                img = null;
                System.gc();

            }
            bDrawing = false;
            return;
        }

        if (!draw) {
            return;
        }
        if (runMenu) {
            if (I2Menu != null) {
                // The end screen draws its own background, so the menu image is skipped there.
                if (iMenu != 40) {
                    I2Menu.draw(g, 0, 0);
                }

                if (iMenu <= 4) {
                    I2MenuLogo.draw(g, 0, 15, Graphics.VCENTER);
                    // Items start at y 90, 42 px apart; the selected item uses text 3..8 and the
                    // others the same text plus 6.
                    int i = 0, j = 90, v = 42;
                    mu.setFont(1);
                    while (i < 5) {
                        // Skipping item 2 without moving j keeps the remaining items evenly
                        // spaced.
                        if (i == 2) {
                            if (!mu.bUseOptions) {
                                i++;
                            }
                        }
                        int e = 6;
                        if (i == iMenu) {
                            e = 0;
                        }
                        if (i == 0) {
                            mu.print(g, 0, j, 3 + e, Graphics.VCENTER);
                        }
                        if (i == 1) {
                            mu.print(g, 0, j, 4 + e, Graphics.VCENTER);
                        }
                        if (i == 2) {
                            if (mu.useMusic) {
                                mu.print(g, 0, j, 7 + e, Graphics.VCENTER);
                            } else {
                                mu.print(g, 0, j, 8 + e, Graphics.VCENTER);
                            }
                        }
                        if (i == 3) {
                            mu.print(g, 0, j, 5 + e, Graphics.VCENTER);
                        }
                        if (i == 4) {
                            mu.print(g, 0, j, 6 + e, Graphics.VCENTER);
                        }
                        j += v;
                        i++;
                    }

                }
            }
            if (iMenu == 5) {//ship choose
                mu.setFont(0);
                // The frame, the corner labels and the three description lines show only while the
                // ship is at rest.
                if (!bShipMove) {
                    int y = 214, dy = 23;
                    I2Menu2.draw(g, 7, 199);
                    mu.print(g, 1, -1, 0, Graphics.BOTTOM);
                    mu.print(g, 1, -1, 2, Graphics.BOTTOM | Graphics.RIGHT);
                    mu.print(g, 0, y, 21 + iShipNr * 3, Graphics.VCENTER);
                    mu.print(g, 0, y + dy, 22 + iShipNr * 3, Graphics.VCENTER);
                    mu.print(g, 0, y + 2 * dy, 23 + iShipNr * 3, Graphics.VCENTER);
                }
                I2Ship[iShipNr].drawCentered(g, iShipXFIX >> 6, 135);
                mu.print(g, 0, 20, 305, Graphics.VCENTER);
            }
            if (iMenu == 6) {
                I2MenuLogo.draw(g, 0, 15, Graphics.VCENTER);
                mu.setFont(0);
                mu.print(g, 1, -1, 0, Graphics.BOTTOM);
                mu.print(g, 1, -1, 2, Graphics.BOTTOM | Graphics.RIGHT);
                int y1 = 84;
                for (int i = 0; i < 5; i++) {
                    mu.setFont(1);
                    I2Choose.drawFrame(g, -2, y1, i, Graphics.RIGHT);
                    // Levels past the ship's unlocked count get the lock frame and text 35 in
                    // place of their name.
                    if (i > iLevelsDone[iShipNr]) {
                        I2Choose.drawFrame(g, -2, y1, 5, Graphics.RIGHT);
                        mu.print(g, 4, y1 + 4, 35);
                    } else {
                        // The offset rises and falls between 0 and 10 over 20 frames; for example
                        // frames = 13 gives 13 % 20 = 13, then 20 - 13 = 7 px. Only the chosen
                        // level moves.
                        int iPeriod = 20, iSwing = frames % iPeriod;
                        if (iSwing >= iPeriod >> 1) {
                            iSwing = iPeriod - iSwing;
                        }
                        if (iStartLevel != i) {
                            iSwing = 0;
                        }
                        mu.print(g, 2 + iSwing, y1 + 4, 30 + i);
                    }
                    y1 += 36;
                }
                synchronized (mu) {
                    if (mu.up || mu.key_num[2]) {
                        mu.key_num[2] = false;
                        mu.up = false;
                        iStartLevel--;
                        if (iStartLevel < 0) {
                            iStartLevel = iLevelsDone[iShipNr];
                        }
                    }
                    if (mu.down || mu.key_num[8]) {
                        mu.key_num[8] = false;
                        mu.down = false;
                        iStartLevel++;
                        if (iStartLevel > iLevelsDone[iShipNr]) {
                            iStartLevel = 0;
                        }
                    }
                }
            }

            if (iMenu == 20) {//high scores toplist
                I2MenuLogo.draw(g, 0, 15, Graphics.VCENTER);
                mu.setFont(0);
                int dy = mu.iCharSizeY[0] + 3, y;
                // i counts down while j counts up, so entry 0 lands on the bottom row; with 5
                // entries entry 0 is drawn at y 83 + 4*dy.
                for (int i = rs.NOFHISCORES - 1, j = 0; j < rs.NOFHISCORES; j++, i--) {
                    y = 83 + i * dy;
                    mu.cheatPrint(g, 1, y, rs.getHiscorePseudo(j));
                    mu.printValue(g, -1, y, rs.getHiscoreScore(j), Graphics.RIGHT);
                }
                mu.setFont(1);
                mu.print(g, 1, -1, 53, Graphics.BOTTOM);
            }
            if (iMenu == 30) {
                I2MenuLogo.draw(g, 0, 15, Graphics.VCENTER);
                mu.setFont(1);
                if (keyboard != null) {
                    keyboard.paint(g);
                }
            }
            if (iMenu >= 21 && iMenu <= 24) {
                I2MenuLogo.draw(g, 0, 15, Graphics.VCENTER);
                mu.setFont(0);
                // Each help page shows four consecutive texts: page 21 shows 37..40 and page 24
                // shows 49..52, centred around y 160.
                int iTxt = 37 + 4 * (iMenu - 21);
                int y = 160 - (mu.iCharSizeY[0] << 1);
                for (int i = 0; i < 4; i++) {
                    mu.print(g, 0, y, iTxt + i, Graphics.VCENTER);
                    y += mu.iCharSizeY[0];
                }
            }

            if (iMenu == 40) {//end screen with scrolling text
                if (!bWonLastLevel) {
                    mu.setFont(0);
                    int y = mu.iCharSizeY[mu.iActualFont];
                    // The 40 lines from 265 to 304 scroll up until the whole block is above the
                    // top; the end image is then freed and the main menu returns.
                    if (iEndTexty < -(iEndTextLast - iEndTextFirst + 1) * y) {
                        I2EndScreen.deLoad();
                        iMenu = 0;
                        return;
                    } else {
                        I2EndScreen.draw(g, 0, 0);
                        int yy = iEndTexty;
                        for (int i = iEndTextFirst; i <= iEndTextLast; i++) {
                            if (yy > -y && yy < SCREEN_HEIGHT) {
                                mu.print(g, 0, yy, i, Graphics.VCENTER);
                            }
                            yy += y;
                        }
                        // The text rises 2 px per paint.
                        iEndTexty -= 2;
                    }
                }
            }
        }
        if (playGame) {
            if (play != null) {
                // During play, Play draws the whole frame.
                play.paint(g);
            }
        }
        bDrawing = false;
        frames++;
    }
    int iPaintLoadingBar = 0;
    /**
     * Cached placeholder positions for overridePilotName; -1 means not found yet.
     */
    int trad1Index = -1, trad2Index = -1;

    /**
     * Interruptions are ignored, so a delay may end early.
     */
    public void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException ie) {
        }
    }

    /**
     * Takes the 0-based level just completed: finishing level 2 stores 3 for the current ship if
     * that is higher, and saves it.
     */
    public void checklevelsdone(int level) {
        level++;
        if (level > iLevelsDone[iShipNr]) {
            iLevelsDone[iShipNr] = level;
            rs.iRec[iShipNr] = level;
            rs.saveInfo();
        }
    }
}
