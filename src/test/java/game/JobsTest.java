/*
 * Runs the game in the emulator through the Phone helper. Each test builds a phone, then presses
 * keys or sets fields of GameScreen, Play, Scroller and Shield directly. It then waits with until
 * for the game thread to reach a state. Finally it checks fields, painted texts and draws, music
 * player states, and what a new Record reads back from the record store. Phone.menu(ENGLISH)
 * starts at the main menu with English texts, as job03 shows. The After method closes the phone
 * the test made.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test for each job of shared/jobs.md, each on a new start of the program in the emulator.
 */
public class JobsTest {
    /**
     * Set by each test so close() can shut it down; it stays null if a test fails before building
     * one.
     */
    Phone phone;

    @After
    public void close() throws Exception {
        if (phone != null) {
            phone.close();
        }
    }

    @Test
    public void job01StartShowsSixFlags() throws Exception {
        phone = new Phone();
        GameScreen gs = phone.gs;
        assertSame(gs, Display.getDisplay(phone.midlet).getCurrent());
        phone.press(DOWN);
        assertEquals(1, gs.iChoosedLang);
        // A draw record holds the image origin in d[0] and the place drawn to in d[2], so their
        // gap over the frame width gives the column: a gap of one frame width is column 1, none is
        // column 0.
        List<int[]> flags = phone.paint().drawsOf(gs.I2Flags.im);
        assertEquals(6, flags.size());
        for (int i = 0; i < 6; i++) {
            int[] d = flags.get(i);
            // column 0 of flags.png is the chosen language
            assertEquals(i == 1 ? 0 : 1, (d[2] - d[0]) / gs.I2Flags.dx);
        }
    }

    @Test
    public void job02LanguageChoiceLoadsItsSection() throws Exception {
        phone = new Phone();
        GameScreen gs = phone.gs;
        // '2' moves the cursor up from language 0 and wraps to 5; UP then takes it to 4, and '5'
        // confirms.
        phone.press('2');
        assertEquals(5, gs.iChoosedLang);
        phone.press(UP);
        phone.press('5');
        // Once the menu has drawn a frame, index 3 holds this section's word for PLAY, where
        // PartsTest finds "PLAY" in English, so an index names the same text in every language.
        phone.until(() -> gs.frames > 0);
        assertEquals("GIOCA", gs.mu.sTrad[3]);
        assertEquals("Scegli il tuo aereo", gs.mu.sTrad[305]);
        assertEquals(0, gs.iMenu);
        assertEquals(0, gs.mu.iMusicPlayed);
        assertEquals(Player.STARTED, phone.musicState(0));
    }

    @Test
    public void job03MainMenuHighlightsTheCursorItem() throws Exception {
        // The item under the cursor is drawn in capitals and the others as written, so the first
        // paint shows PLAY and the other four items.
        phone = Phone.menu(ENGLISH);
        Screen screen = phone.paint();
        for (String text : new String[]{"PLAY", "High scores", "Music on", "Help", "Exit"}) {
            assertShows(screen, text);
        }
        phone.press(DOWN);
        assertEquals(1, phone.gs.iMenu);
        screen = phone.paint();
        assertShows(screen, "HIGH SCORES");
        assertShows(screen, "Play");
        // Two UP presses from item 1 pass item 0 and wrap to item 4, the last; '8' then moves down
        // and wraps back to 0.
        phone.press(UP);
        phone.press(UP);
        assertEquals(4, phone.gs.iMenu);
        assertShows(phone.paint(), "EXIT");
        phone.press('8');
        assertEquals(0, phone.gs.iMenu);
    }

    @Test
    public void job04MusicOffAndOnIsSaved() throws Exception {
        phone = Phone.menu(ENGLISH);
        GameScreen gs = phone.gs;
        // Two DOWN presses reach item 2, the music switch, and FIRE toggles it.
        phone.press(DOWN);
        phone.press(DOWN);
        phone.press(FIRE);
        assertFalse(gs.mu.useMusic);
        // Off, track 0 stops to PREFETCHED, and the switch is stored at once: int 3 of a Record
        // newly read from the store is 1 for off and 0 for on.
        assertEquals(Player.PREFETCHED, phone.musicState(0));
        assertEquals(1, new Record().loadInt(3));
        assertShows(phone.paint(), "MUSIC OFF");
        phone.press(FIRE);
        assertTrue(gs.mu.useMusic);
        assertEquals(Player.STARTED, phone.musicState(0));
        assertEquals(0, new Record().loadInt(3));
    }

    @Test
    public void job05HelpShowsFourPages() throws Exception {
        phone = Phone.menu(ENGLISH);
        GameScreen gs = phone.gs;
        // UP twice from item 0 wraps to item 3, Help; each FIRE opens the next page as menu 21 to
        // 24, and page p shows texts 37 + 4p to 40 + 4p, so page 3 ends at text 52.
        phone.press(UP);
        phone.press(UP);
        for (int page = 0; page < 4; page++) {
            phone.press(FIRE);
            assertEquals(21 + page, gs.iMenu);
            Screen screen = phone.paint();
            for (int line = 0; line < 4; line++) {
                assertShows(screen, gs.mu.sTrad[37 + page * 4 + line]);
            }
        }
        // A fifth FIRE leaves the last page and puts the cursor back on Help.
        phone.press(FIRE);
        assertEquals(3, gs.iMenu);
    }

    @Test
    public void job06HighScoresListTheLowestAtTheBottom() throws Exception {
        phone = Phone.menu(ENGLISH);
        GameScreen gs = phone.gs;
        // From a table of ten zeros, addHiscore(300) shifts every zero down and lands at entry 9;
        // addHiscore(900) then pushes 300 to entry 8 and takes entry 9, leaving zeros in entries 0
        // to 7.
        gs.rs.addHiscore(300, "LOW");
        gs.rs.addHiscore(900, "TOP");
        // DOWN and FIRE open the list as menu 20; FIRE there returns to the menu with the cursor
        // on High scores, item 1.
        phone.press(DOWN);
        phone.press(FIRE);
        assertEquals(20, gs.iMenu);
        Screen screen = phone.paint();
        // Texts are paired with their y positions by index, and a smaller y is drawn higher, so
        // the top score stands above the lower one.
        int low = screen.textY.get(screen.texts.indexOf("LOW")), top = screen.textY.get(screen.texts.indexOf("TOP"));
        assertTrue(top < low);
        // entry 0, an empty name with 0, is the lowest and stands below the others
        assertTrue(screen.textY.get(screen.texts.lastIndexOf("0")) > low);
        assertTrue(screen.texts.contains("900") && screen.texts.contains("300"));
        phone.press(FIRE);
        assertEquals(1, gs.iMenu);
    }

    @Test
    public void job07ShipChoiceSlidesShipsWithTheirTexts() throws Exception {
        phone = Phone.menu(ENGLISH);
        GameScreen gs = phone.gs;
        // FIRE on PLAY opens the ship choice as menu 5. One RIGHT starts a slide that ends on ship
        // 2 with its x at 120 pixels, held as pixels shifted left 6 bits; then texts 27 to 29
        // show.
        phone.press(FIRE);
        assertEquals(5, gs.iMenu);
        phone.press(RIGHT);
        assertTrue(gs.bShipMove);
        phone.until(() -> gs.iShipNr == 2 && !gs.bShipMove);
        assertEquals(120 << 6, gs.iShipXFIX);
        Screen screen = phone.paint();
        for (int i = 27; i <= 29; i++) {
            assertShows(screen, gs.mu.sTrad[i]);
        }
        // LEFT slides back to ship 0, and SOFT_RIGHT leaves the choice for the main menu.
        phone.press(LEFT);
        phone.until(() -> gs.iShipNr == 0 && !gs.bShipMove);
        phone.press(SOFT_RIGHT);
        assertEquals(0, gs.iMenu);
    }

    @Test
    public void job08LevelChoiceStopsAtTheUnlockedLevels() throws Exception {
        phone = Phone.menu(ENGLISH);
        GameScreen gs = phone.gs;
        // With iLevelsDone[0] at 2, the list shows Locked for two entries, and the cursor keys
        // move only among levels 0 to 2.
        gs.iLevelsDone[0] = 2;
        phone.press(FIRE);
        phone.press(FIRE);
        assertEquals(6, gs.iMenu);
        Screen screen = phone.paint();
        assertShows(screen, "THE MARSH");
        assertShows(screen, "THE SEA");
        assertEquals(2, screen.texts.stream().filter("Locked"::equals).count());
        // UP from level 0 wraps to level 2, the highest open one, passing over the locked entries;
        // DOWN wraps back to 0.
        phone.press(UP);
        assertEquals(2, gs.iStartLevel);
        phone.press(DOWN);
        assertEquals(0, gs.iStartLevel);
        // SOFT_RIGHT steps back to the ship choice, menu 5.
        phone.press(SOFT_RIGHT);
        assertEquals(5, gs.iMenu);
    }

    @Test
    public void job09PlayALevel() throws Exception {
        phone = Phone.menu(ENGLISH);
        // play(0, 0) puts ship 0 on level 0 and returns the running Play.
        Play play = phone.play(0, 0);
        Scroller sc = play.sc;
        // The view's top in map pixels is its row times the tile size plus the pixels into that
        // row; the wait ends once it has dropped by more than 10, so the view has climbed the map.
        int view = sc.iMapYTilePos * sc.iTileSize + sc.iMapDYPos;
        phone.until(() -> sc.iMapYTilePos * sc.iTileSize + sc.iMapDYPos < view - 10);
        int x = play.iShipXFIX;
        // Holding '9' moves the ship right; 20 << 6 is 20 pixels in the ship's shifted units.
        // Afterwards the ship has fired, enemies have come and fuel has been used.
        phone.gs.keyPressed('9');
        phone.until(() -> play.iShipXFIX > x + (20 << 6));
        phone.gs.keyReleased('9');
        phone.until(() -> play.iBullets > 0);
        phone.until(() -> play.iEnemies > 0);
        assertTrue(play.iShipFuel < play.MAXFUEL);
    }

    @Test
    public void job10WeaponBonus() throws Exception {
        phone = Phone.menu(ENGLISH);
        Play play = phone.play(0, 0);
        // After a type 4 bonus reaches the ship, iShipBullet becomes 4.
        bonusOnShip(play, 4);
        phone.until(() -> play.iShipBullet == 4);
    }

    @Test
    public void job11StoryMessagesWithThePilotsName() throws Exception {
        phone = Phone.menu(ENGLISH);
        GameScreen gs = phone.gs;
        // The opening story stays on screen: text 60 with the pilot's name, which is the text at
        // index trad2Index.
        Play play = phone.start(0, 0);
        Screen screen = phone.paint();
        assertShows(screen, gs.mu.sTrad[60]);
        assertShows(screen, "Pishel");
        assertEquals("Pishel", gs.mu.sTrad[gs.trad2Index]);
        // SOFT_RIGHT turns to text 66, and turnPages pages through the rest.
        phone.press(SOFT_RIGHT);
        assertShows(phone.paint(), gs.mu.sTrad[66]);
        phone.turnPages(play);
        // With the view at pixel 48, near the map's top, pause text 2 comes: text 84 with one
        // drawing of I2Evil. After its pages the boss is on.
        play.sc.setScrollerPos(0, 48);
        phone.until(() -> play.bPause && play.iPauseShowText == 2);
        screen = phone.paint();
        assertShows(screen, gs.mu.sTrad[84]);
        assertEquals(1, screen.drawsOf(play.I2Evil.im).size());
        phone.turnPages(play);
        assertTrue(play.bEnemyBoss);
    }

    @Test
    public void job12TutorialOnceForStarAndFuel() throws Exception {
        phone = Phone.menu(ENGLISH);
        GameScreen gs = phone.gs;
        Play play = phone.play(0, 0);
        // Bonus 11 pauses for the star tutorial, text 306, and bonus 7 for the fuel one, text 330;
        // once both are seen, bTutorial is off.
        bonusOnShip(play, 11);
        phone.until(() -> play.bTutorialStar && play.bPause);
        assertShows(phone.paint(), gs.mu.sTrad[306]);
        phone.turnPages(play);
        bonusOnShip(play, 7);
        phone.until(() -> play.bTutorialGas && play.bPause);
        assertShows(phone.paint(), gs.mu.sTrad[330]);
        phone.turnPages(play);
        assertFalse(play.bTutorial);
        // Pause, then quit with a score of 0 so no name entry comes: entersHiscore needs a score
        // above entry 0, which is 0 in an empty table.
        phone.press(SOFT_RIGHT);
        play.iScore = 0;
        phone.press(SOFT_LEFT);
        phone.until(() -> gs.runMenu && phone.musicState(0) == Player.STARTED);
        // Quitting stored 7734 as int 4, the value job24 stores by hand before a new screen reads
        // bTutorial as off; the next game's star bonus no longer pauses.
        assertEquals(7734, new Record().loadInt(4));
        Play next = phone.play(0, 0);
        bonusOnShip(next, 11);
        phone.until(() -> next.iShipStar == 3);
        assertFalse(next.bPause);
    }

    @Test
    public void job13ShieldOrbsTrailAndFire() throws Exception {
        phone = Phone.menu(ENGLISH);
        Play play = phone.play(0, 0);
        // Bonus 9 adds a second shield orb.
        bonusOnShip(play, 9);
        phone.until(() -> play.shield.iShields == 2);
        // After a move left and a rest, ring entry iPosPointer + 4 lies right of the ship's pixel
        // x, iShipXFIX >> 6. That entry is where the ship was four moves before, and where the
        // first orb flies.
        phone.gs.keyPressed(LEFT);
        Thread.sleep(400);
        phone.gs.keyReleased(LEFT);
        Thread.sleep(300);
        Shield shield = play.shield;
        assertTrue(shield.iXPixPos[(shield.iPosPointer + 4) % 28] > play.iShipXFIX >> 6);
        // The wait scans all 40 bullet slots for a player bullet of type 1 at the orb's x while
        // the orb is off the ship's x, which shows the orb itself fired.
        phone.until(() -> {
            int orb = shield.iXPixPos[(shield.iPosPointer + 4) % 28];
            for (int j = 0; j < 40; j++) {
                if (play.iBulletType[j] == 1 && !play.bBulletEnemy[j] && play.iBulletXFIX[j] >> 6 == orb && orb != play.iShipXFIX >> 6) {
                    return true;
                }
            }
            return false;
        });
        // Zero damage costs a life, and losing it takes the shields back to one.
        play.iShipDamage = 0;
        phone.until(() -> play.iShipLife == 2);
        assertEquals(1, shield.iShields);
    }

    @Test
    public void job14SuperShotFromStars() throws Exception {
        phone = Phone.menu(ENGLISH);
        Play play = phone.play(0, 0);
        // With ten stars, '5' fires the super shot; it costs five stars, and a bullet of type 5
        // soon flies.
        play.iShipStar = 10;
        phone.press('5');
        phone.until(() -> play.bSuperBullet);
        assertEquals(1, play.iSuperBulletRunning);
        assertEquals(5, play.iShipStar);
        phone.until(() -> {
            for (int j = 0; j < 40; j++) {
                if (play.iBulletType[j] == 5) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void job15FortressBossIsBeaten() throws Exception {
        phone = Phone.menu(ENGLISH);
        // iLevelsDone[0] = 4 opens level 3, and bInvincible keeps the ship alive through the
        // fight.
        phone.gs.iLevelsDone[0] = 4;
        Play play = phone.play(0, 3);
        play.bInvincible = true;
        play.sc.setScrollerPos(0, 48);
        phone.until(() -> play.bPause && play.iPauseShowText == 2);
        phone.turnPages(play);
        // The boss holds enemy slot 0 as type 131. With its power set to 1, the loop keeps the
        // ship under it on every poll, and the ship's fire ends it.
        assertEquals(131, play.iEnemyType[0]);
        play.iEnemyPower[0] = 1;
        phone.until(() -> {
            play.iShipXFIX = play.iEnemyXFIX[0];
            return play.iEnemyType[0] != 131;
        });
        // Pause text 3 follows the boss; after its pages bGetOut is set and play goes on to level
        // 4.
        phone.until(() -> play.bPause && play.iPauseShowText == 3);
        assertFalse(play.bEnemyBoss);
        phone.turnPages(play);
        assertTrue(play.bGetOut);
        phone.until(() -> play.iLevel == 4);
    }

    @Test
    public void job16NextLevelIsUnlocked() throws Exception {
        phone = Phone.menu(ENGLISH);
        GameScreen gs = phone.gs;
        Play play = phone.play(0, 0);
        // With the boss marked done, pixel 48 brings the end text 96 straight away. After it,
        // level 1 is open both in iLevelsDone and as int 0 of the stored record.
        play.bBosseDoneThisLevel = true;
        play.sc.setScrollerPos(0, 48);
        phone.until(() -> play.bPause && play.iPauseShowText == 3);
        assertShows(phone.paint(), gs.mu.sTrad[96]);
        phone.turnPages(play);
        phone.until(() -> play.iLevel == 1);
        assertEquals(1, gs.iLevelsDone[0]);
        assertEquals(1, new Record().loadInt(0));
    }

    @Test
    public void job17PauseAndQuitToMenu() throws Exception {
        phone = Phone.menu(ENGLISH);
        GameScreen gs = phone.gs;
        Play play = phone.play(0, 0);
        // SOFT_RIGHT pauses and stops track 1, the level track, to PREFETCHED; a second press
        // resumes it. Pausing again and pressing SOFT_LEFT with a score of 0 quits to menu item 0,
        // where track 0 plays and track 1 stays stopped.
        phone.press(SOFT_RIGHT);
        assertTrue(play.bPause);
        assertEquals(Player.PREFETCHED, phone.musicState(1));
        assertShows(phone.paint(), "Pause");
        phone.press(SOFT_RIGHT);
        assertFalse(play.bPause);
        assertEquals(Player.STARTED, phone.musicState(1));
        phone.press(SOFT_RIGHT);
        play.iScore = 0;
        phone.press(SOFT_LEFT);
        phone.until(() -> gs.runMenu && !gs.playGame && phone.musicState(0) == Player.STARTED);
        assertEquals(0, gs.iMenu);
        assertEquals(Player.PREFETCHED, phone.musicState(1));
    }

    @Test
    public void job18DeathCostsALifeAndRestartsAtAFifth() throws Exception {
        phone = Phone.menu(ENGLISH);
        GameScreen gs = phone.gs;
        Play play = phone.play(0, 0);
        Scroller sc = play.sc;
        // The view is put at row 20 before zero damage kills the ship; the life lost brings damage
        // back to iShipDamageMax.
        sc.setScrollerPos(0, 20 * sc.iTileSize);
        play.iShipDamage = 0;
        phone.until(() -> play.iShipLife == 2);
        // (50 - 20) / 10 = 3 fifths left: row 20, less a screen and a tile, is pixel 136
        int view = sc.iMapYTilePos * sc.iTileSize + sc.iMapDYPos;
        assertTrue(view <= 136 && view > 100);
        assertEquals(play.iShipDamageMax, play.iShipDamage);
        // With one life left and the fuel at 0, the game ends.
        play.iShipLife = 1;
        play.iShipFuel = 0;
        // the game is over: the level track stops and the menu track starts
        phone.until(() -> gs.runMenu && !gs.playGame && phone.musicState(0) == Player.STARTED);
        assertEquals(Player.PREFETCHED, phone.musicState(1));
    }

    @Test
    public void job19NameEntryAfterAHighScore() throws Exception {
        phone = Phone.menu(ENGLISH);
        GameScreen gs = phone.gs;
        Play play = phone.play(0, 0);
        // Quitting with 1234, above the empty table's 0, opens name entry as menu 30.
        phone.press(SOFT_RIGHT);
        play.iScore = 1234;
        phone.press(SOFT_LEFT);
        // the name entry reads keys once the menu music has started
        phone.until(() -> gs.iMenu == 30 && phone.musicState(0) == Player.STARTED);
        // These keys type the name AI. The second sequence moves to the confirm key and presses
        // it, and the list, menu 20, follows. Entry 9, the top, holds AI with 1234 when a new
        // Record reads the store.
        for (int key : new int[]{FIRE, RIGHT, FIRE, SOFT_RIGHT, DOWN, FIRE}) {
            phone.press(key);
        }
        assertEquals("AI", gs.mu.sName);
        for (int key : new int[]{DOWN, DOWN, LEFT, LEFT, FIRE}) {
            phone.press(key);
        }
        phone.until(() -> gs.iMenu == 20);
        Record saved = new Record();
        assertEquals("AI", saved.getHiscorePseudo(Record.NOFHISCORES - 1));
        assertEquals(1234, saved.getHiscoreScore(Record.NOFHISCORES - 1));
    }

    @Test
    public void job20WinningShowsTheNameEntryThenTheCredits() throws Exception {
        phone = Phone.menu(ENGLISH);
        GameScreen gs = phone.gs;
        // Level 4 is the last. With its boss marked done, the end text leads to name entry for
        // 500, then to menu 40, the credits, with 500 at the top of the table.
        gs.iLevelsDone[0] = 4;
        Play play = phone.play(0, 4);
        play.bBosseDoneThisLevel = true;
        play.sc.setScrollerPos(0, 48);
        phone.until(() -> play.bPause && play.iPauseShowText == 3);
        play.iScore = 500;
        phone.turnPages(play);
        phone.until(() -> gs.iMenu == 30 && phone.musicState(0) == Player.STARTED);
        phone.press(UP);
        phone.press(LEFT);
        phone.press(FIRE);
        phone.until(() -> gs.iMenu == 40);
        assertEquals(500, gs.rs.getHiscoreScore(Record.NOFHISCORES - 1));
        phone.until(() -> phone.paint().shows("THE END"));
        // With the credits' text moved to -400, the game returns to menu 0.
        gs.iEndTexty = -400;
        phone.until(() -> gs.iMenu == 0);
    }

    @Test
    public void job21BonusLevelCode() throws Exception {
        phone = Phone.menu(ENGLISH);
        GameScreen gs = phone.gs;
        // Typed at the menu, 46284628 starts level 5; until waits for a non-null value and returns
        // it.
        for (char key : "46284628".toCharArray()) {
            phone.press(key);
        }
        Play play = phone.until(() -> gs.playGame ? gs.play : null);
        assertEquals(5, play.iLevel);
        // Row 0 of that map is tile 18 in every column; past the level's first message, I2Pig or
        // I2Penguin has loaded.
        for (int x = 0; x < play.sc.iMapTileWi; x++) {
            assertEquals(18, play.sc.map[x][0]);
        }
        phone.until(() -> play.bPause && play.iPauseShowText == 1);
        phone.turnPages(play);
        phone.until(() -> play.I2Pig.loaded || play.I2Penguin.loaded);
    }

    @Test
    public void job22InvincibilityCode() throws Exception {
        phone = Phone.menu(ENGLISH);
        Play play = phone.play(0, 0);
        // During play, 248668425 turns on invincibility, which then keeps damage at its maximum
        // and fuel within one of MAXFUEL.
        for (char key : "248668425".toCharArray()) {
            phone.press(key);
        }
        phone.until(() -> play.bInvincible);
        play.iShipDamage = 1;
        play.iShipFuel = 1;
        phone.until(() -> play.iShipDamage == play.iShipDamageMax && play.iShipFuel >= play.MAXFUEL - 1);
        assertTrue(play.iInvincible > 0);
    }

    @Test
    public void job23ExitEndsTheMidlet() throws Exception {
        phone = Phone.menu(ENGLISH);
        // UP from PLAY wraps to Exit; FIRE ends the MIDlet, so the emulator's current MIDlet
        // changes.
        phone.press(UP);
        phone.press(FIRE);
        phone.until(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
    }

    @Test
    public void job24SavedStateIsReadAtTheNextStart() throws Exception {
        phone = Phone.menu(ENGLISH);
        GameScreen gs = phone.gs;
        // The music is switched off, level 2 is marked done, int 4 is set to 7734 and JOB's 700 is
        // added, all saved. A second GameScreen reads them at its start: levels done reads 3,
        // bTutorial is off and JOB tops the table.
        phone.press(DOWN);
        phone.press(DOWN);
        phone.press(FIRE);
        gs.checklevelsdone(2);
        gs.rs.saveInt(4, 7734);
        gs.rs.addHiscore(700, "JOB");
        gs.rs.saveInfo();
        GameScreen next = new GameScreen(phone.midlet);
        Display.getDisplay(phone.midlet).setCurrent(next);
        phone.until(() -> next.bRunning);
        next.keyPressed(FIRE);
        phone.until(() -> next.sc != null);
        next.keyReleased(FIRE);
        assertFalse(next.mu.useMusic);
        assertEquals(3, next.iLevelsDone[0]);
        assertFalse(next.bTutorial);
        assertEquals("JOB", next.rs.getHiscorePseudo(Record.NOFHISCORES - 1));
        // music read as off can be switched on
        next.iMenu = 2;
        next.keyPressed(FIRE);
        phone.until(() -> next.mu.useMusic && Phone.musicState(next.mu, 0) == Player.STARTED);
        next.keyReleased(FIRE);
        // The After method closes only phone, so this screen's run flags are cleared here.
        next.runMenu = false;
        next.runGame = false;
    }
}
