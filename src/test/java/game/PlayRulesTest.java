package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of Play, Scroller and Shield, on a Play of the running game's own MultiOutPut and
 * Scroller, ticked by the test: run() then paint(), as the game does.
 */
public class PlayRulesTest {
    static Phone phone;
    static Graphics g;

    @BeforeClass
    public static void start() throws Exception {
        phone = Phone.menu(Phone.ENGLISH);
        g = Image.createImage(240, 320).getGraphics();
    }

    @AfterClass
    public static void close() throws Exception {
        phone.close();
    }

    /**
     * A level after its intro, with the ship at rest in the middle of the screen. It has a
     * MultiOutPut of its own, so that the keys it is given do not reach the menu.
     */
    static Play level(int ship, int level) {
        GameScreen gs = phone.gs;
        MultiOutPut mu = new MultiOutPut(240, 320, 2);
        mu.loadTradManually("en");
        Play play = new Play(240, 320, mu, gs, gs.sc);
        play.loadShip(ship);
        play.load(level);
        play.resetScoreEtc();
        while (play.bGetIn || play.bPause) {
            play.bPause = false;
            tick(play);
        }
        return play;
    }

    static boolean tick(Play play) {
        boolean going = play.run();
        play.paint(g);
        return going;
    }

    static int view(Scroller sc) {
        return sc.iMapYTilePos * sc.iTileSize + sc.iMapDYPos;
    }

    static void clear(Play play) {
        for (int i = 0; i < 40; i++) {
            play.iEnemyType[i] = 0;
            play.iBulletType[i] = 0;
        }
        play.iEnemies = 0;
        play.iBullets = 0;
    }

    /**
     * Lands a player bullet of the given power on the enemy in slot k.
     */
    static void shoot(Play play, int k, int power) {
        play.newBullet(1, 0, play.iEnemyXFIX[k], play.iEnemyYFIX[k], false, power, 0, 0);
        play.runBullets();
    }

    @Test
    public void viewClimbsAPixelATickAndTheLayerComesRowByRow() {
        Play play = level(0, 0);
        Scroller sc = play.sc;
        int before = view(sc);
        tick(play);
        assertEquals(before - 1, view(sc));
        clear(play);
        // the layer's last entry comes when the view's top reaches its row, not before
        int row = play.iEnemyLayerYTile[play.iEnemyLayerLeft];
        sc.setScrollerPos(0, (row + 1) * sc.iTileSize);
        tick(play);
        assertEquals(0, play.iEnemies);
        sc.setScrollerPos(0, row * sc.iTileSize + 1);
        tick(play);
        assertTrue(play.iEnemies > 0);
        assertEquals(sc.sLayer1[sc.sLayer1.length - 1] + 1, play.iEnemyType[0]);
        // the top: the view stops in row 0 while the boss is there
        play.iEnemyLayerLeft = -1;
        sc.setScrollerPos(0, sc.iTileSize);
        tick(play);
        tick(play);
        assertTrue(play.bEnemyBoss);
        assertEquals(140, play.iEnemyType[play.iBossEnemyNr]);
        play.bPause = false;
        int top = view(sc);
        tick(play);
        assertEquals(top, view(sc));
    }

    @Test
    public void killsPayStarsAndTheLastOfAFormationItsBonus() {
        Play play = level(0, 0);
        clear(play);
        play.iScore = 0;
        int row = play.sc.iMapYTilePos + 8;
        play.newEnemy(0, row, 7);
        assertEquals(5, play.iEnemies);
        int formation = play.iEnemyFormation[0];
        shoot(play, 0, 1);
        assertEquals(0, play.iEnemyPower[0]);
        assertEquals(4, play.iFormationNof[formation]);
        assertEquals(1, play.iScore);
        assertEquals(11, play.iBonusType[0]);
        for (int k = 1; k < 5; k++) {
            shoot(play, k, 1);
        }
        // four stars of 1, then the formation's 5 life points, rolled into a bonus worth five times
        assertEquals(4 + 5 + 20, play.iScore);
        assertTrue(play.iBonusType[4] >= 0 && play.iBonusType[4] < 11);
        // a stronger enemy loses the bullet's power
        play.newEnemy(5, row, 1);
        int turret = firstOfType(play, 1);
        shoot(play, turret, 2);
        assertEquals(6 - 2, play.iEnemyPower[turret]);
    }

    static int firstOfType(Play play, int type) {
        for (int k = 0; k < 40; k++) {
            if (play.iEnemyType[k] == type) {
                return k;
            }
        }
        return -1;
    }

    @Test
    public void anEnemyLeftBehindCancelsItsFormationsBonus() {
        Play play = level(0, 0);
        clear(play);
        play.newEnemy(0, play.sc.iMapYTilePos + 8, 7);
        int formation = play.iEnemyFormation[0];
        play.iEnemyYFIX[0] = (play.iMapYPixelPos + 3 * 320) << Play.FIX;
        play.runEnemies();
        assertEquals(0, play.iEnemyType[0]);
        assertEquals(-1, play.iFormationBonus[formation]);
        play.iScore = 0;
        for (int k = 1; k < 5; k++) {
            shoot(play, k, 1);
        }
        assertEquals(3, play.iScore);
    }

    @Test
    public void enemyBulletsAndContactDamageTheShip() {
        Play play = level(0, 0);
        clear(play);
        play.newBullet(1, 10, play.iShipXFIX, play.iShipYFIX, true, 3, 0, 0);
        play.runBullets();
        assertEquals(10 - 3, play.iShipDamage);
        play.newEnemy(0, 0, 7);
        play.iEnemyXFIX[0] = play.iShipXFIX;
        play.iEnemyYFIX[0] = play.iShipYFIX;
        play.runEnemies();
        assertEquals(10 - 4, play.iShipDamage);
    }

    static void collect(Play play, int type) {
        Phone.bonusOnShip(play, type);
        play.runBonus();
    }

    @Test
    public void bonusesDoWhatTheirTypeSays() {
        Play play = level(0, 0);
        for (int type = 0; type <= 6; type++) {
            collect(play, type);
            assertEquals(type, play.iShipBullet);
        }
        play.iShipFuel = 100;
        collect(play, 7);
        assertEquals(400, play.iShipFuel);
        play.iShipFuel = 1400;
        collect(play, 7);
        assertEquals(1500, play.iShipFuel);
        collect(play, 8);
        assertEquals(4, play.iShipLife);
        play.iShipDamage = 5;
        collect(play, 10);
        assertEquals(7, play.iShipDamage);
        play.iShipDamage = 9;
        collect(play, 10);
        assertEquals(10, play.iShipDamage);
        collect(play, 11);
        assertEquals(3, play.iShipStar);
        for (int i = 0; i < 10; i++) {
            collect(play, 9);
        }
        // the ring of 28 holds seven entries at a step of 4: the ship and six orbs
        assertEquals(7, play.shield.iShields);
    }

    @Test
    public void deathsCostLivesWeaponsAndOrbsUntilTheLastEndsTheGame() {
        Play play = level(2, 0);
        Scroller sc = play.sc;
        collect(play, 9);
        play.iShipBullet = 4;
        play.iShipStar = 9;
        sc.setScrollerPos(0, 30 * sc.iTileSize);
        play.iShipFuel = 0;
        int ticks = 0;
        while (play.iShipLife == 3) {
            assertTrue(tick(play));
            ticks++;
        }
        // the tick that finds the tank empty, then the fall while the shadow closes in
        assertEquals(1 + play.iShadowDelta, ticks);
        // (50 - 29) / 10 = 2 fifths left: row 30, less a screen and a tile, is pixel 376; the
        // same tick scrolls one pixel and burns one unit of fuel
        assertEquals(375, view(sc));
        assertEquals(play.MAXFUEL - 1, play.iShipFuel);
        assertEquals(1, play.shield.iShields);
        assertEquals(3, play.iShipBullet);
        assertEquals(0, play.iShipStar);
        // ship 2 keeps its fan
        play.iShipBullet = 1;
        play.iShipDamage = 0;
        while (play.iShipLife == 2) {
            tick(play);
        }
        assertEquals(1, play.iShipBullet);
        play.iShipDamage = -3;
        for (int t = 0; t < 100 && tick(play); t++) {
        }
        assertEquals(0, play.iShipLife);
    }

    @Test
    public void superShotLevelComesFromTheStars() {
        int[][] starsLevelLeft = {{5, 0, 5}, {12, 1, 7}, {15, 2, 5}, {20, 3, 5}, {25, 4, 5}, {40, 4, 20}};
        for (int[] s : starsLevelLeft) {
            Play play = level(0, 0);
            play.iShipStar = s[0];
            play.mu.key_num[5] = true;
            tick(play);
            assertEquals(s[1], play.iSuperBulletRunning);
            assertEquals(s[2], play.iShipStar);
            assertTrue(play.bSuperBullet);
            if (s[1] == 4) {
                // no shots during the flash, and its second half clears all bullets
                assertEquals(-1, play.newBullet(1, 0, 0, 0, true, 1, 0, 0));
                while (play.iSuperBulletTime > 10) {
                    tick(play);
                }
                for (int j = 0; j < 40; j++) {
                    assertEquals(0, play.iBulletType[j]);
                }
            }
        }
    }

    @Test
    public void everyBossCanBeBeatenAndTheShipThenFliesOut() {
        for (int level = 0; level <= 5; level++) {
            Play play = level(0, level);
            play.bInvincible = true;
            play.iEnemyLayerLeft = -1;
            play.sc.setScrollerPos(0, play.sc.iTileSize + 1);
            for (int t = 0; t < 5 && !play.bEnemyBoss; t++) {
                tick(play);
            }
            assertTrue(play.bEnemyBoss);
            play.bPause = false;
            play.iPauseShowText = 0;
            for (int t = 0; t < 20000 && play.bEnemyBoss; t++) {
                for (int k = 0; k < 40; k++) {
                    if (play.iEnemyType[k] != 0 && play.bEnemyTouchable[k] && play.iEnemyPower[k] > 0) {
                        shoot(play, k, 100);
                    }
                }
                tick(play);
            }
            assertFalse("boss of level " + level, play.bEnemyBoss);
            tick(play);
            assertTrue(play.bGetOut);
            assertEquals(3, play.iPauseShowText);
        }
    }
}
