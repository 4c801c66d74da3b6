/*
 * Runs one level of a vertically scrolling shooter. run() advances one tick: input, ship movement,
 * spawning from the map layer or newEnemyBoss, weapons, then runSuperBullets, runEnemies,
 * runBullets and runBonus. paint() draws the state the last completed run left behind. All objects
 * live in fixed-size parallel arrays, where type 0 (or -1 for bonuses) marks a free slot and each
 * new* method takes the first free one. Positions are mostly fixed point with FIX fractional bits;
 * they become screen pixels by shifting right by FIX and subtracting iMapYPixelPos. loadShip must
 * run before load, which reads I2Ship, MAXFUEL and iShipDamageMax.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Play {
    /**
     * Number of ticks a bonus stays on the map before runBonus frees it. The constructor sets it
     * to three quarters of width plus height, e.g. (240 + 320) * 3 >> 2 = 420 ticks, and newBonus
     * halves it for point bonuses.
     */
    private int bonusLifeMax;

    /**
     * Squared-radius term that runBonus passes to checkShipContact for pickups. The constructor
     * finally sets it to I2Bonus.dx squared shifted left by 4, so after checkShipContact shifts it
     * right by FIX it adds a quarter of I2Bonus.dx squared to the ship's own squared radius.
     */
    int BONUSR2;
    /**
     * Half-extents, in pixels, of the box around the screen centre inside which a boss body
     * wanders. A step that would leave the box makes the boss roll a new direction instead.
     * newEnemyBoss recomputes both as a quarter of the screen size.
     */
    int BOSSMOVEAROUNDX;
    int BOSSMOVEAROUNDY;
    /**
     * Number of blend levels used by setColor and by the bonus colour ping-pong; setColor clamps
     * any level to 0..COLOR_STEPS-1.
     */
    private static final int COLOR_STEPS = 8;
    /**
     * Spacing in pixels between green enemies of one formation, a sixth of the screen width, e.g.
     * 40 on a 240-pixel screen.
     */
    int ENEMYDYSTART;
    /**
     * random.nextInt() % WAVE_RANGE yields -20..20, the vertical jitter of each segment of the
     * beam drawn between paired green enemies.
     */
    private static final int WAVE_RANGE = 20 + 1;

    //number of bits used for fixed point coordinates
    public static final int FIX = 6;
    /**
     * Bounds that choose the first bit tried by sqrt. With the constructor's values 31 and 1,
     * inputs of 1 or 2 start at bit 2 and larger inputs start at bit 1 << ((31 - 2 + 1) >> 1) = 1
     * << 15.
     */
    private int sqrtShiftHigh;
    private int sqrtShiftLow;
    Image2 I2Bonus;

    Image2 I2Bonus2;
    Image2 I2Bullet;
    Image2 I2Chef;
    Image2 I2DeathRay;

    /**
     * Images of the active boss, filled per level by newEnemyBoss (the goose boss uses all six).
     * They are set back to null when the boss body has left the screen; drawEnemies reads them for
     * every boss part.
     */
    Image2[] I2EnemyBoss;
    Image2 I2EnemyGreen;
    Image2 I2EnemyGreen2;
    Image2 I2EnemyMine;
    Image2 I2EnemyMiner;
    Image2 I2EnemyRotate;
    Image2 I2EnemyTank;
    Image2 I2EnemyTurn;
    Image2 I2EnemyTurret;
    Image2 I2EnemyTurretPart;
    Image2 I2EnemyYellow;
    Image2 I2Evil;
    Image2 I2Explosion;
    Image2 I2Fuel;
    Image2 I2HeatSeekerGas;
    Image2 I2Interface;
    Image2 I2InterfaceFuel;
    Image2 I2InterfaceLife;
    Image2 I2Numbers;
    Image2 I2Penguin;
    Image2 I2Pig;
    /**
     * Indexed by the third argument of addShadow. Entry n is loaded from /gfx/n.png with
     * shadowFrameCounts[n] as its second constructor argument.
     */
    Image2[] I2Shadow;
    Image2 I2Shield;
    Image2 I2Ship;
    /**
     * Fuel capacity set per ship by loadShip. load and every respawn refill to it, each scrolled
     * tick burns one unit, and a fuel bonus adds 300 up to this cap.
     */
    int MAXFUEL;
    private static final int MAX_BONUSES = 20;
    private static final int MAX_ENEMIES = 40;
    private static final int MAX_BULLETS = 40;
    private static final int MAX_EXPLOSIONS = 80;
    private static final int MAX_FORMATIONS = 17;
    private static final int MAX_LAYER_TILES = 200;
    /**
     * Bonus type newBonus uses for values below 5; picking it up adds one star. Every roll table
     * ends in 99 at index 10 and its first ten weights sum to at least 71, so a roll of 0..99
     * always stops by index 10 and never produces this type.
     */
    private static final int BONUS_TYPE_POINTS = 11;
    private static final int SHADOW_IMAGE_COUNT = 19;
    /**
     * Width of each enemy type group. (type - 1) / SHOT_TYPES maps types 1..6 to group 0
     * (turrets), 7..12 to 1, 13..18 to 2, and so on up to 49..54 in group 8; drawEnemies and
     * runEnemies switch on this group.
     */
    private static final int SHOT_TYPES = 6;
    int SCREENHEIGHT;

    int SCREENWIDTH;
    /**
     * Bonus types below this value are weapon pickups that set iShipBullet directly. This type
     * refuels, and types 8, 9, 10 and BONUS_TYPE_POINTS are the other non-weapon pickups;
     * drawBonus draws them all from I2Bonus2 at frame type - 7.
     */
    private static final int BONUS_TYPE_FUEL = 7;
    /**
     * Stars needed per super-shot level. Key 5 starts a super shot of kind stars / 5 - 1, clamped
     * to 0..4, and spends kind * 5 stars.
     */
    private static final int SUPER_SHOT_LEVEL = 5;

    private static final int LEVEL_COUNT = 5;
    /**
     * Set when the boss has been spawned on this level. Reaching the top row again after the boss
     * has left then starts the exit sequence instead of a second boss.
     */
    boolean bBosseDoneThisLevel;
    boolean[] bBulletEnemy;
    boolean bBulletFlip;
    boolean bDie;
    private boolean bNoPaint;
    /**
     * True while paint is drawing; cleared on both exits that follow the point where drawing
     * starts.
     */
    boolean bDrawing;

    /**
     * While true the map does not scroll, no fuel is burnt and the boss trigger is skipped. A boss
     * body clears it when it leaves through the bottom.
     */
    boolean bEnemyBoss;

    /**
     * Slots marked false are ignored by player bullets, rays, the flash super shot and the
     * weapon-5 target search. newEnemy sets true; mines, boss bodies, the hidden level-2 turret
     * and inner goose segments are switched to false right after creation.
     */
    boolean[] bEnemyTouchable;
    /**
     * Set by load and by each respawn. While it is set, run cancels vertical input and moves the
     * ship up at iMaxSpeedMax until it is 15 pixels above the bottom edge.
     */
    boolean bGetIn;

    /**
     * Set once the boss is gone and the top row is reached. The ship flies up the same way until
     * its map y reaches 0, which ends the level.
     */
    boolean bGetOut;
    boolean bInvincible;

    /**
     * While true, run only handles the pause and dialog keys, and paint draws the pause screen or
     * the current dialog page instead of the game.
     */
    boolean bPause;

    boolean bShowFirstSign;

    /**
     * True while a super shot runs. iSuperBulletRunning picks its kind and iSuperBulletTime holds
     * the ticks left, counted down in runSuperBullets.
     */
    boolean bSuperBullet;
    public boolean bTutorial;
    boolean bTutorialGas;
    boolean bTutorialGasDone;
    boolean bTutorialStar;
    boolean bTutorialStarDone;
    boolean bWonLastLevel;

    GameScreen cGscr;
    public boolean cheat = false;
    /**
     * When true, run returns true at once without changing anything.
     */
    boolean dontrun;
    /**
     * Cleared at the start of each unpaused run and set at its end; paint draws nothing while it
     * is false.
     */
    private boolean bRunDone;
    /**
     * Counts painted unpaused frames. Animations, blinking and the every-other-frame gas trail are
     * keyed to it, so they advance with painting rather than with run.
     */
    private int frameCounter;

    /**
     * Speed added per tick while a direction is held, in fixed point; set per ship by loadShip.
     */
    int iAccFIX;

    /**
     * Rows used in pairs by setColor: colour set n blends row 2n, weighted by the level, with row
     * 2n + 1.
     */
    int[][] iBonusColor;
    int[] iBonusColorDir;
    int[] iBonusColorValue;
    /**
     * Remaining ticks per bonus slot; runBonus decrements it for every slot and frees the slot
     * below 0.
     */
    int[] iBonusLifeTime;
    int[] iBonusType;
    int[] iBonusX;
    int[] iBonusY;
    /**
     * Count of bonus slots in use. newBonus raises it, and pickup or a bonus drifting 20 pixels
     * below the screen lowers it.
     */
    int iBonuses;

    /**
     * Per-level weights for the roll in newBonus, one row per level 0..5 and one column per bonus
     * type. A roll of 0..99 walks the row, subtracting each weight, until it falls below the
     * current weight.
     */
    int[][] iBonusesRandom;

    /**
     * Slot of the current boss body. Its position anchors every boss part in drawEnemies and
     * runEnemies.
     */
    int iBossEnemyNr;
    /**
     * Countdown shared by the boss behaviours for calling reinforcements. newEnemyBoss starts it
     * at 10, and each boss reloads it to 100 or 200 after a wave.
     */
    int iBossVar1;

    int[] iBulletImage;

    /**
     * Base bullet speed in fixed point per tick: 440 / 64 is about 6.9 pixels.
     */
    private static final int BULLET_SPEED = 880 / 2;
    int[] iBulletPower;
    /**
     * Collision radius in pixels per bullet type, indexed by type - 1 in runBullets and subtracted
     * from both axis distances before the hit test.
     */
    int[] iBulletRadius;
    int iBulletTime;
    int[] iBulletType;
    /**
     * Per-bullet state whose meaning depends on the type: x/y velocity for types 1 and 3, random
     * bounds for type 2, lifetime for rays (type 4), and for type 5 the sideways ticks left (var1)
     * and the sideways speed (var2).
     */
    int[] iBulletVar1;
    int[] iBulletVar2;
    int[] iBulletXFIX;
    int[] iBulletYFIX;

    /**
     * Number of live bullets as counted by newBullet and the hit code; drawBullets and runBullets
     * stop scanning once they have seen this many.
     */
    int iBullets;

    int iEnemies;
    int[] iEnemyFormation;
    /**
     * Index of the next map-layer entry to spawn, counting down. load sets it to the last entry,
     * or -1 for an empty layer, and run spawns from here downward while an entry's tile row is at
     * or past sc.iMapYTilePos, so entries are expected in ascending row order.
     */
    int iEnemyLayerLeft;

    int[] iEnemyLayerType;
    int[] iEnemyLayerXTile;

    int[] iEnemyLayerYTile;
    /**
     * Base power per enemy type, indexed by type 1..54. newEnemy adds iLevel except on level 5,
     * and adds the base value to the formation's bonus.
     */
    int[] iEnemyLife;
    int iEnemyNof;
    /**
     * Base enemy step per tick in fixed point: 130 / 64, about 2 pixels.
     */
    private static final int ENEMY_STEP = 260 / 2;
    int[] iEnemyPower;
    /**
     * Per-enemy hit threshold. runBullets compares it with 64 times the squared pixel distance;
     * spawns mostly use an image dx squared shifted left by 4, so a hit needs a distance under
     * half that dx. checkShipContact gets the same value and shifts it right by FIX.
     */
    int[] iEnemyR2;

    /**
     * Permutation of enemy slots, kept sorted by iEnemySortOrderValue (lowest first) by
     * sortEnemies after every spawn. drawEnemies draws in this order, so parts with higher values
     * are drawn on top.
     */
    int[] iEnemySortOrder;
    int[] iEnemySortOrderValue;
    int[] iEnemyType;

    /**
     * General-purpose state words per enemy (var1 to var5). newEnemy stores them, and each
     * behaviour in runEnemies and drawEnemies gives them its own meaning: state, countdowns,
     * linked slots or offsets.
     */
    int[] iEnemyVar1;

    int[] iEnemyVar2;

    int[] iEnemyVar3;

    int[] iEnemyVar4;

    int[] iEnemyVar5;
    int[] iEnemyXFIX;
    int[] iEnemyYFIX;

    /**
     * Explosion kind per slot: 0 free, 1 animated blast, 2 turret frame 1 left where a turret died
     * and drawn under the ship, 3 heat-seeker gas puff.
     */
    int[] iExplosionType;
    int[] iExplosionValue;
    int[] iExplosionXPix;
    int[] iExplosionYPix;

    int iExplosions;
    /**
     * Accumulated point value per formation, handed to newBonus when the last member dies. -1
     * marks a formation with no bonus, either after load or because a member left the screen.
     */
    int[] iFormationBonus;
    int[] iFormationNof;
    /**
     * Pixel offsets inside the fortress boss image: core at 0/1, death-ray emitter at 2/3 and two
     * gun muzzles at 4/5 and 6/7. The constructor scales all of them by 3/2.
     */
    int[] iForteress;

    /**
     * Offsets of the goose boss's left-arm root (0/1), neck root (2/3) and right-arm root (4/5),
     * scaled by 3/2 in the constructor.
     */
    int[] iGoose;
    /**
     * The neck/head chain root; together with the two arm-root fields below, these slots are where
     * newEnemyBoss starts each goose chain. The body re-anchors these roots every tick and leaves
     * once all three are gone.
     */
    int iGooseHeadNr;

    int iGooseLeftArmNr;
    int iGooseRightArmNr;
    int[] iHelicesBoss0;

    /**
     * Ticks left for the cheat overlay in paint. It is refilled to 50 on every tick that
     * mu.bCheatCode2 is set, and paint counts it down.
     */
    int iInvincible;
    int iLevel;
    /**
     * Map pixel row at the top of the screen, recomputed by each unpaused paint. Its start value
     * 10000 tells run that no frame has been painted yet, so the screen bounds and the fly-in end
     * test are skipped.
     */
    int iMapYPixelPos;
    int iMaxSpeedMax;
    int iPauseShowText;
    int iPauseShowTextPart;
    int iScore;
    /**
     * Offset in pixels applied to all enemy shadows, (width + height) / 24, e.g. 23 on 240 x 320;
     * also the ship's starting shadow offset.
     */
    int iShadowDelta;
    int[] iShadowFrame;
    /**
     * Second constructor argument for each of the SHADOW_IMAGE_COUNT shadow images.
     */
    private int[] shadowFrameCounts;
    int[] iShadowNr;
    int[] iShadowXSCRPIX;
    int[] iShadowYSCRPIX;
    int iShadows;
    /**
     * Current weapon 0..6, indexing iShipBulletWaitTimeValue and the fire switch in run. Set by
     * weapon bonuses and lowered by one on each death.
     */
    int iShipBullet;
    int iShipBulletWaitTime;
    int[] iShipBulletWaitTimeValue;
    /**
     * Ship hit points, counting down from iShipDamageMax. Below 8 the ship throws random blasts,
     * and at 0 or below it starts dying.
     */
    int iShipDamage;
    int iShipDamageMax;
    /**
     * Remaining fuel; at 0 or below the dying sequence starts.
     */
    int iShipFuel;
    int iShipImage;
    int iShipLife;
    /**
     * Offset of the ship shadow from the ship. It shrinks by one per tick while dying, and at 0 a
     * life is lost.
     */
    int iShipShadowHeight;
    /**
     * Stars collected from point bonuses; shown in the HUD, spent on super shots and reset to 0 on
     * death.
     */
    int iShipStar;
    int iShipXFIX;
    int iShipYFIX;
    /**
     * Ticks until the next level-5 spawn wave in run.
     */
    int iSpecialCounter;
    int[] iSuperBulletInitTime;
    /**
     * Kind of super shot, 0..4, indexing iSuperBulletInitTime. 0 adds rapid single shots, 1 a
     * five-way drifting fan, 2 rays from each shield position, 3 homing shots at random enemies, 4
     * a flash.
     */
    int iSuperBulletRunning;
    /**
     * Ticks left of the current super shot, counted down by runSuperBullets.
     */
    int iSuperBulletTime;
    /**
     * Number of six-line pages per dialog message, indexed by level * 3 + message - 1. paint sums
     * the earlier entries to find a message's first text index, and run closes the dialog after
     * the last page.
     */
    int[] iText6Blocks;
    int[] iTurretSub;
    int[] iTurretsBoss1;
    /**
     * Ship velocity in fixed point per tick, clamped to +-iMaxSpeedMax while keys are held and
     * halved each tick on an axis without input.
     */
    int iXSpeedFIX;
    /**
     * Starting map pixel row computed by load and passed to sc.setScrollerPos.
     */
    int iYMapPixelPos;
    int iYSpeedFIX;
    MultiOutPut mu;
    int oldscore;
    Random random;
    Scroller sc;
    /**
     * Positions of the followers behind the ship. run and paint step through them from
     * shield.iPosPointer, four entries apart modulo 28, and skip entry 0 for normal shots and for
     * drawing I2Shield.
     */
    Shield shield;
    // x and y steps of the eight directions, starting upwards and turning clockwise
    private static final int[] DIR_X = {0, 1, 1, 1, 0, -1, -1, -1};
    /**
     * Diagonal directions (the odd indices) have |x| + |y| == 2; the rotating enemy uses this to
     * scale its speed by 2/3.
     */
    private static final int[] DIR_Y = {-1, -1, 0, 1, 1, 1, 0, -1};

    /**
     * Allocates every object pool, fills the balance tables, derives the screen-dependent values,
     * stops music and loads the shared images. Ship stats, boss images and level state are left to
     * loadShip, newEnemyBoss and load.
     */
    public Play(int screenWidth, int screenHeight, MultiOutPut mu, GameScreen cGscr, Scroller sc) {
        bInvincible = false;
        iInvincible = 0;

        bNoPaint = false;
        bRunDone = false;

        I2Ship = null;

        bDie = false;
        bWonLastLevel = false;
        iShipImage = 0;
        this.shield = null;
        iBulletType = new int[MAX_BULLETS];
        iBulletImage = new int[MAX_BULLETS];
        iBulletXFIX = new int[MAX_BULLETS];
        iBulletYFIX = new int[MAX_BULLETS];
        bBulletEnemy = new boolean[MAX_BULLETS];
        iBulletPower = new int[MAX_BULLETS];
        iBulletVar1 = new int[MAX_BULLETS];
        iBulletVar2 = new int[MAX_BULLETS];
        I2Bullet = null;
        // size of bullets for collision
        iBulletRadius = new int[]{1, 1, 6, 12, 3, 6, 11, 1};

        // Ticks between volleys for each weapon index; run reloads iBulletTime from here, e.g.
        // weapon 5 fires every 6 ticks.
        iShipBulletWaitTimeValue = new int[]{8, 9, 10, 7, 9, 6, 9, 1, 1, 1};

        iEnemyLayerXTile = new int[MAX_LAYER_TILES];

        iEnemyLayerYTile = new int[MAX_LAYER_TILES];

        iEnemyLayerType = new int[MAX_LAYER_TILES];

        // life of various enemies
        iEnemyLife = new int[]{
                0, // unused
                6, 12, 8, 8, 8, 6, // turrets
                1, 3, 4, 2, 2, 8, // green
                8, 12, 12, 6, 6, 16, // green, second image set
                4, 3, 5, 2, 5, 5, // yellow
                8, 6, 4, 6, 4, 2, // rotating
                6, 1, 1, 1, 1, 1, // turning
                14, 14, 10, 10, 10, 10, // miners
                1, 1, 1, 1, 1, 1, // mines
                10, 10, 10, 10, 10, 10 // tanks
        };

        // bonus drop distribution
        iBonusesRandom = new int[][]{
                {
                    0, 20, 6, 6, 0, 0, 0, 50 - 15, 1, 3, 99,
                },
                {
                    0, 20, 8, 8, 1, 1, 1, 50 - 15, 1, 4, 99
                },
                {
                    0, 20, 8, 8, 1, 1, 1, 50 - 15, 1, 5, 99
                },
                {
                    0, 20, 8, 8, 1, 1, 1, 50 - 15, 1, 6, 99
                },
                {
                    0, 20, 8, 8, 1, 1, 1, 50 - 15, 1, 14, 99
                },
                {
                    0, 8, 8, 8, 8, 8, 8, 25 - 5, 10, 10, 99
                },
        };
        bEnemyTouchable = new boolean[MAX_ENEMIES];
        iEnemyXFIX = new int[MAX_ENEMIES];
        iEnemyYFIX = new int[MAX_ENEMIES];
        iEnemyType = new int[MAX_ENEMIES];
        iEnemyPower = new int[MAX_ENEMIES];
        iEnemyFormation = new int[MAX_ENEMIES];
        iEnemyVar1 = new int[MAX_ENEMIES];
        iEnemyVar2 = new int[MAX_ENEMIES];
        iEnemyVar3 = new int[MAX_ENEMIES];
        iEnemyVar4 = new int[MAX_ENEMIES];
        iEnemyVar5 = new int[MAX_ENEMIES];
        iEnemyR2 = new int[MAX_ENEMIES];
        iEnemySortOrderValue = new int[MAX_ENEMIES];
        iEnemySortOrder = new int[MAX_ENEMIES];
        iSpecialCounter = 0;
        // Six boss image slots, filled by newEnemyBoss.
        I2EnemyBoss = new Image2[6];

        // some configurational constants

        iHelicesBoss0 = new int[]{
                8, 57, 39, 56, 85, 96, 133, 54, 162, 56
        };

        // x/y pairs for the level-1 boss turrets in slots 0..4, read as [slot * 2] and [slot * 2 +
        // 1] relative to the top-left corner of the boss image.
        iTurretsBoss1 = new int[]{
                31, 36, 59, 36, 112, 36, 140, 36, 85, 58
        };

        // Offset of the level-2 boss's single turret from the top-left corner of the boss image.
        iTurretSub = new int[]{
                34, 46
        };

        iForteress = new int[]{
                60, 26, 62, 58, 31, 118, 95, 118
        };

        iGoose = new int[]{
                3, 36, 27, 50, 51, 36
        };

        // number of enemies in each formation
        iFormationNof = new int[MAX_FORMATIONS];
        // bonus value collected for each formation
        iFormationBonus = new int[MAX_FORMATIONS];

        bSuperBullet = false;
        // tick countdown for different weapons of super bullets
        iSuperBulletInitTime = new int[]{
                40,
                24,
                160,
                200,
                50,
                24
        };

        //initialize bonusitems
        iBonusX = new int[MAX_BONUSES];
        iBonusY = new int[MAX_BONUSES];
        iBonusType = new int[MAX_BONUSES];
        iBonusColorValue = new int[MAX_BONUSES];
        iBonusLifeTime = new int[MAX_BONUSES];
        iBonusColorDir = new int[MAX_BONUSES];

        BONUSR2 = 1;
        // color pairs; setColor fades between the two colors of a pair
        iBonusColor = new int[][]{
                {
                    132, 166, 236
                },
                {
                    250, 250, 250
                },
                {
                    140, 250, 90
                },
                {
                    250, 250, 250
                },

                {
                    250, 90, 90
                },
                {
                    250, 250, 250
                },

                {
                    250, 250, 250
                },
                {
                    250, 50, 50
                },

                {
                    255, 255, 0
                },
                {
                    255, 0, 0
                },

                {
                    0, 255, 0
                },
                {
                    255, 255, 0
                }
        };

        // Entry n belongs to shadow image n; the array needs SHADOW_IMAGE_COUNT entries.
        shadowFrameCounts = new int[]{
                3, 3, 5, 8, 10, 1, 1, 5, 5, 5, 1, 1, 1, 1, 1, 1, 1, 1,
                1
        };

        // The shadow queue has one slot more than MAX_ENEMIES.
        iShadowXSCRPIX = new int[MAX_ENEMIES + 1];
        iShadowYSCRPIX = new int[MAX_ENEMIES + 1];
        iShadowNr = new int[MAX_ENEMIES + 1];
        iShadowFrame = new int[MAX_ENEMIES + 1];

        frameCounter = 0;
        bPause = false;
        iPauseShowText = 0;
        iPauseShowTextPart = 0;

        iText6Blocks = new int[]{
                4, 2, 1, 2, 2, 3, 2, 2, 2, 2, 2, 1, 2, 2, 3, 1, 0, 1
        };

        bTutorialStar = false;
        bTutorialGas = false;
        bTutorialStarDone = false;
        bTutorialGasDone = false;
        bTutorial = false;

        I2Chef = null;
        I2Evil = null;

        dontrun = false;
        oldscore = 0;

        bDrawing = false;
        // Marks that nothing has been painted yet; see the checks against 10000 in run.
        iMapYPixelPos = 10000;

        sqrtShiftLow = 1;
        sqrtShiftHigh = 31;

        iExplosionXPix = new int[MAX_EXPLOSIONS];
        iExplosionYPix = new int[MAX_EXPLOSIONS];
        iExplosionType = new int[MAX_EXPLOSIONS];
        iExplosionValue = new int[MAX_EXPLOSIONS];

        int idx;

        // Scales each offset table once by 3/2 with truncation, e.g. 57 * 3 = 171 and 171 >> 1 =
        // 85. The results are used as pixel offsets from then on.
        for (idx = 0; idx < iHelicesBoss0.length; ++idx) {
            iHelicesBoss0[idx] *= 3;
            iHelicesBoss0[idx] >>= 1;
        }
        for (idx = 0; idx < iTurretsBoss1.length; ++idx) {
            iTurretsBoss1[idx] *= 3;
            iTurretsBoss1[idx] >>= 1;
        }
        for (idx = 0; idx < iTurretSub.length; ++idx) {
            iTurretSub[idx] *= 3;
            iTurretSub[idx] >>= 1;
        }
        for (idx = 0; idx < iForteress.length; ++idx) {
            iForteress[idx] *= 3;
            iForteress[idx] >>= 1;
        }
        for (idx = 0; idx < iGoose.length; ++idx) {
            iGoose[idx] *= 3;
            iGoose[idx] >>= 1;
        }
        this.SCREENWIDTH = screenWidth;
        this.SCREENHEIGHT = screenHeight;
        this.BOSSMOVEAROUNDX = screenWidth >> 2;
        this.BOSSMOVEAROUNDY = screenHeight >> 2;
        this.ENEMYDYSTART = screenWidth / 6;
        this.bonusLifeMax = (screenWidth + screenHeight) * 3 >> 2;
        iShadowDelta = (screenWidth + screenHeight) / 24;
        this.mu = mu;
        this.cGscr = cGscr;
        this.sc = sc;
        random = new Random();
        mu.stopMusic();

        this.shield = new Shield();
        // images
        I2Chef = new Image2("/gfx/chef.png", 2, 1, true);
        I2Evil = new Image2("/gfx/bosshead.png", 5, 1, true);
        I2Bullet = new Image2(
                "/gfx/shots.png",
                2,
                6,
                true
        );
        I2HeatSeekerGas = new Image2("/gfx/heatseek.png", 3, 1, true);
        I2DeathRay = new Image2("/gfx/ray.png", 1, 1, true);

        dontrun = false;
        this.I2Shield = new Image2("/gfx/shield.png", 1, 1, true);
        this.I2EnemyTurret = new Image2("/gfx/enemi_0.png", 2, 1, true);

        I2EnemyTurretPart = new Image2("/gfx/enemi_0_1.png", 2, 1, true);
        this.I2EnemyMine = new Image2("/gfx/mine.png", 2, 1, true);
        this.I2EnemyGreen = new Image2("/gfx/enemi_1.png", 3, 1, true);
        I2EnemyGreen2 = new Image2("/gfx/enemi_2.png", 3, 1, true);
        this.I2EnemyYellow = new Image2("/gfx/enemi_3.png", 5, 1, true);
        I2EnemyRotate = new Image2("/gfx/enemi_4.png", 8, 1, true);
        I2EnemyTank = new Image2("/gfx/tank.png", 1, 8, true);

        I2EnemyTurn = new Image2("/gfx/enemi_5.png", 10, 1, true);

        this.I2EnemyMiner = new Image2("/gfx/enemi_6.png", 1, 1, true);
        I2Explosion = new Image2("/gfx/explode.png", 9, 1, true);
        I2Bonus = new Image2("/gfx/bonus.png", 1, 1, true);
        this.I2Bonus2 = new Image2("/gfx/bonus2.png", 5, 1, true);
        this.I2Pig = new Image2("/gfx/pig.png", 2, 1, false);
        this.I2Penguin = new Image2("/gfx/penguin.png", 1, 1, false);
        this.I2Interface = new Image2("/gfx/interface.png", 1, 1, true);

        this.I2Fuel = new Image2("/gfx/fuel_level.png", 1, 1, true);
        this.I2InterfaceFuel = new Image2("/gfx/fuel.png", 1, 1, true);
        this.I2InterfaceLife = new Image2("/gfx/life.png", 1, 1, true);

        this.I2Numbers = new Image2("/gfx/numbers.png", 10, 1, true);
        // Shadow images are loaded by index, so the number passed to addShadow picks /gfx/n.png.
        I2Shadow = new Image2[SHADOW_IMAGE_COUNT];
        for (idx = 0; idx < SHADOW_IMAGE_COUNT; ++idx)
            I2Shadow[idx] = new Image2("/gfx/" + idx + ".png", shadowFrameCounts[idx], 1, false);

        // Computed once I2Bonus exists, e.g. an I2Bonus.dx of 16 gives 256 << 4 = 4096.
        BONUSR2 = I2Bonus.dx * I2Bonus.dx << 4;
    }

    /**
     * Queues a shadow for the next drawShadows. x is turned from fixed point into pixels, and y
     * into a screen row by subtracting iMapYPixelPos, so callers pass map positions in fixed
     * point. k picks the I2Shadow entry and l the frame.
     */
    void addShadow(int i, int j, int k, int l) {
        iShadowXSCRPIX[iShadows] = i >> FIX;
        iShadowYSCRPIX[iShadows] = (j >> FIX) - iMapYPixelPos;
        iShadowNr[iShadows] = k;
        iShadowFrame[iShadows++] = l;
    }

    /**
     * Circle test between an enemy bullet and the ship in pixels. It hits when the squared
     * distance is below (I2Ship.dy / 2) squared; e.g. I2Ship.dy 24 gives 144, so a bullet 8 pixels
     * right and 8 up (128) hits. A hit also spawns a blast at the bullet.
     */
    boolean bulletHitsShip(int i, int j) {
        int k = I2Ship.dy >> 1;
        int l = iShipXFIX - i >> FIX;
        int i1 = iShipYFIX - j >> FIX;
        if (l * l + i1 * i1 < k * k) {
            newExplosion(i, j, 1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same circle test as bulletHitsShip without side effects, but the squared radius is widened
     * by k >> FIX, so each caller adds its own size term. E.g. BONUSR2 4096 adds 64 to a ship term
     * of 144, giving contact below about 14.4 pixels.
     */
    boolean checkShipContact(int i, int j, int k) {
        int l = I2Ship.dy >> 1;
        int i1 = iShipXFIX - i >> FIX;
        int j1 = iShipYFIX - j >> FIX;
        if (i1 * i1 + j1 * j1 < l * l + (k >> FIX)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For each live bonus, clips to the I2Bonus box, fills an inset rectangle in colour set 0 at
     * the bonus's current level, then draws I2Bonus and an icon. Types 0 and 1 use I2Bullet frame
     * 0 and each type up to 6 uses frame type - 1; types from BONUS_TYPE_FUEL up use I2Bonus2
     * frame type - 7.
     */
    void drawBonus(Graphics g) {
        int l = 0;
        for (int j = 0; j < MAX_BONUSES; j++)
            if (iBonusType[j] >= 0) {
                l = iBonusType[j];
                int i1 = (iBonusX[j] - (I2Bonus.dx >> 1));
                int j1 = (iBonusY[j] - iMapYPixelPos - (I2Bonus.dy >> 1));
                // The clip keeps the filled inset and both images inside the bonus box.
                g.setClip(i1, j1, I2Bonus.dx, I2Bonus.dy);
                setColor(g, 0, iBonusColorValue[j]);
                g.fillRect(i1 + 3, j1 + 3, I2Bonus.dx - 6, I2Bonus.dy - 6);
                I2Bonus.drawCentered(g, (i1 + (I2Bonus.dx >> 1)), (j1 + (I2Bonus.dy >> 1)));
                if (l < BONUS_TYPE_FUEL) {
                    if (l > 0)
                        l--;
                    I2Bullet.drawCentered(g, (i1 + (I2Bonus.dx >> 1)), (j1 + (I2Bonus.dy >> 1)), l);
                } else {
                    I2Bonus2.drawCentered(g, (i1 + (I2Bonus.dx >> 1)), (j1 + (I2Bonus.dy >> 1)), l - BONUS_TYPE_FUEL);
                }
            }
    }

    /**
     * Draws the live bullets. Types 1, 2 and 5 use I2Bullet frames. Type 3 is an 11-pixel white
     * line along its velocity plus a gas puff every other frame. Type 4 draws nothing here; paint
     * draws the ray lines from the shield positions.
     */
    void drawBullets(Graphics g) {
        int i = 0;
        for (int j = 0; j < MAX_BULLETS; j++) {
            if (iBulletType[j] != 0) {
                i++;
                int k = iBulletType[j];
                if (k == 1 || k == 2 || k == 5)
                    I2Bullet.drawCentered(g, (iBulletXFIX[j] >> FIX), ((iBulletYFIX[j] >> FIX) - iMapYPixelPos), iBulletImage[j]);
                if (k == 3) {
                    int l = iBulletXFIX[j] >> FIX;
                    int i1 = (iBulletYFIX[j] >> FIX) - iMapYPixelPos;
                    int j1 = l + (iBulletVar1[j] >> FIX);
                    int k1 = i1 + (iBulletVar2[j] >> FIX);

                    // A velocity under one pixel per tick gives a zero-length segment, so nothing
                    // is drawn.
                    if (l != j1 || i1 != k1) {
                        int l1 = j1 - l;
                        int i2 = k1 - i1;
                        int j2 = sqrt(l1 * l1 + i2 * i2);

                        if (j2 != 0) {
                            // Scales the velocity to an 11-pixel line, e.g. a velocity of (3, 4)
                            // pixels has length 5 and draws to (6, 8).
                            int k2 = (l1 * 11) / j2;
                            int l2 = (i2 * 11) / j2;
                            g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
                            g.setColor(255, 255, 255);
                            g.drawLine(l, i1, l + k2, i1 + l2);
                        }
                    }

                    // Gas puffs are spawned from drawing, on even frames, so the trail density
                    // follows the paint rate.
                    if ((frameCounter & 1) == 0) {
                        newExplosion(iBulletXFIX[j], iBulletYFIX[j], 3);
                    }
                }
            }
            // Stops once every counted live bullet has been drawn.
            if (i == iBullets)
                return;
        }

    }

    /**
     * Draws enemies in iEnemySortOrder order, choosing the image by type group or boss type, and
     * queues shadows with addShadow for the next frame. Boss parts are placed relative to the body
     * at iBossEnemyNr, and some parts write their drawn position back into their slot.
     */
    void drawEnemies(Graphics g) {
        int i = 0;
        for (int j = 0; j < MAX_ENEMIES; j++) {
            int k = iEnemySortOrder[j];
            // Ends the loop at once when no enemies are alive.
            if (i == iEnemies)
                break;
            if (iEnemyType[k] == 0)
                continue;
            int l = iEnemyType[k];
            // Same grouping as runEnemies, e.g. type 14 gives 13 / 6 = 2 and type 43 gives 7; boss
            // parts (100 and up) use their own type as the case.
            int i1 = (iEnemyType[k] - 1) / SHOT_TYPES;
            if (iEnemyType[k] >= 100)
                i1 = iEnemyType[k];
            switch (i1) {
                default:
                    break;

                case 0: // turret
                    I2EnemyTurret.drawCentered(g, (iEnemyXFIX[k] >> FIX), ((iEnemyYFIX[k] >> FIX) - iMapYPixelPos), 0);
                    // Turret barrel: a chain of I2EnemyTurretPart frame 0 covering 15 pixels from
                    // the turret toward the ship.
                    drawLine(g, (iEnemyXFIX[k] >> FIX), ((iEnemyYFIX[k] >> FIX) - iMapYPixelPos), (iShipXFIX >> FIX), ((iShipYFIX >> FIX) - iMapYPixelPos), 15, 0);
                    break;

                case 1:
                case 2: // green
                    // Types 13..18 share the logic of 7..12, so SHOT_TYPES is subtracted to match
                    // the type checks below.
                    if (i1 == 2)
                        l -= SHOT_TYPES;
                    // The frame follows the horizontal drift: 0 when moving left, 1 when not
                    // drifting, 2 when moving right.
                    int j1 = 1;
                    if (iEnemyVar1[k] < 0)
                        j1 = 0;
                    if (iEnemyVar1[k] > 0)
                        j1 = 2;

                    // Level 5 draws a two-frame I2Pig animation instead and queues no shadow.
                    if (iLevel == 5) {
                        I2Pig.drawCentered(g, (iEnemyXFIX[k] >> FIX), ((iEnemyYFIX[k] >> FIX) - iMapYPixelPos), (frameCounter >> 1) & 1);
                    } else {
                        if (i1 == 1) {
                            I2EnemyGreen.drawCentered(g, (iEnemyXFIX[k] >> FIX), ((iEnemyYFIX[k] >> FIX) - iMapYPixelPos), j1);
                            addShadow(iEnemyXFIX[k], iEnemyYFIX[k], 0, j1);
                        } else {
                            I2EnemyGreen2.drawCentered(g, (iEnemyXFIX[k] >> FIX), ((iEnemyYFIX[k] >> FIX) - iMapYPixelPos), j1);
                            addShadow(iEnemyXFIX[k], iEnemyYFIX[k], 1, j1);
                        }
                    }
                    // Paired enemy: iEnemyVar3 holds the partner's slot (-1 on the partner
                    // itself). The beam is drawn only while the partner is alive and in the same
                    // formation, so a slot reused by another enemy is not linked.
                    if (l == 12) {
                        if (iEnemyVar3[k] > -1) {
                            int k1 = iEnemyVar3[k];
                            if (l == 12 && iEnemyPower[k1] > 0 && iEnemyFormation[k] == iEnemyFormation[k1]) {
                                int i2 = iEnemyXFIX[k] >> FIX;
                                int j2 = iEnemyXFIX[k1] >> FIX;
                                int k2 = (iEnemyYFIX[k] >> FIX) - iMapYPixelPos;
                                g.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
                                g.setColor(255, 255, 255);
                                setColor(g, 0, frameCounter % COLOR_STEPS);

                                int l2 = k2;
                                int i3 = 30;
                                int j3 = i2 << FIX;
                                // Per-segment x step in fixed point over 30 segments, e.g. from x
                                // 40 to x 200 pixels gives (160 << 6) / 30 = 341, about 5.3
                                // pixels.
                                int l5 = ((j2 << FIX) - j3) / i3;
                                int k3 = k2;

                                for (int k4 = 0; k4 < i3; k4++) {
                                    // Each joint jumps up to 20 pixels above or below the starting
                                    // row; the last one is forced back onto it so the beam ends
                                    // level with its start.
                                    k2 = k3 + (random.nextInt() % WAVE_RANGE);
                                    if (k4 == i3 - 1)
                                        k2 = k3;
                                    g.drawLine(j3 >> FIX, l2, (j3 + l5) >> FIX, k2);
                                    l2 = k2;
                                    j3 += l5;
                                }

                            }
                        }
                    }
                    break;

                case 4: // rotating
                    // The frame is the current heading 0..7 from iEnemyVar1.
                    I2EnemyRotate.drawCentered(g, (iEnemyXFIX[k] >> FIX), ((iEnemyYFIX[k] >> FIX) - iMapYPixelPos), iEnemyVar1[k]);
                    addShadow(iEnemyXFIX[k], iEnemyYFIX[k], 3, iEnemyVar1[k]);
                    break;

                case 5:
                    if (l < 31 && l > 36)
                        break;
                    // The frame is the turn animation step held in iEnemyVar2.
                    I2EnemyTurn.drawCentered(g, (iEnemyXFIX[k] >> FIX), ((iEnemyYFIX[k] >> FIX) - iMapYPixelPos), iEnemyVar2[k]);
                    addShadow(iEnemyXFIX[k], iEnemyYFIX[k], 4, iEnemyVar2[k]);
                    break;

                case 6: // miner
                    I2EnemyMiner.drawCentered(g, (iEnemyXFIX[k] >> FIX), ((iEnemyYFIX[k] >> FIX) - iMapYPixelPos));
                    addShadow(iEnemyXFIX[k], iEnemyYFIX[k], 5, 0);
                    break;

                case 7: // mine
                    if (l != 43 && l != 44)
                        break;
                    // Mines alternate between frames 0 and 1 every two frames only once armed
                    // (iEnemyVar1 not 0).
                    j1 = (frameCounter >> 1) & 1;
                    if (iEnemyVar1[k] == 0)
                        j1 = 0;
                    // Level 5 draws I2Penguin instead and queues no shadow.
                    if (iLevel == 5) {
                        I2Penguin.drawCentered(g, (iEnemyXFIX[k] >> FIX), ((iEnemyYFIX[k] >> FIX) - iMapYPixelPos));
                        break;
                    }
                    I2EnemyMine.drawCentered(g, (iEnemyXFIX[k] >> FIX), ((iEnemyYFIX[k] >> FIX) - iMapYPixelPos), j1);
                    addShadow(iEnemyXFIX[k], iEnemyYFIX[k], 6, 0); // mine
                    break;

                case 3: // yellow
                    // The frame follows the yellow enemy's state in iEnemyVar1, capped at frame 4
                    // because the states go up to 5.
                    int k5 = iEnemyVar1[k];
                    if (k5 > 4)
                        k5 = 4;
                    I2EnemyYellow.drawCentered(g, (iEnemyXFIX[k] >> FIX), ((iEnemyYFIX[k] >> FIX) - iMapYPixelPos), k5);
                    addShadow(iEnemyXFIX[k], iEnemyYFIX[k], 2, k5);
                    break;

                case 8: // tank
                    // Tank frame by type: 49 uses 2, 50 uses 6, 51 uses 5, 52 uses 3, 53 uses 4
                    // and 54 uses 0, in line with the drive directions set in runEnemies.
                    k5 = 2;
                    if (iEnemyType[k] == 50)
                        k5 = 6;
                    if (iEnemyType[k] == 51)
                        k5 = 5;
                    if (iEnemyType[k] == 52)
                        k5 = 3;
                    if (iEnemyType[k] == 53)
                        k5 = 4;
                    if (iEnemyType[k] == 54)
                        k5 = 0;
                    I2EnemyTank.drawCentered(g, (iEnemyXFIX[k] >> FIX), ((iEnemyYFIX[k] >> FIX) - iMapYPixelPos), k5);
                    break;

                case 100: // body of the boss with helices
                    I2EnemyBoss[0].drawCentered(g, (iEnemyXFIX[iBossEnemyNr] >> FIX), ((iEnemyYFIX[iBossEnemyNr] >> FIX) - iMapYPixelPos));
                    addShadow(iEnemyXFIX[k], iEnemyYFIX[k], 10, 0);
                    break;

                case 101: // helices of the boss
                    if (iEnemyPower[k] > 0) {
                        // Helices sit at iHelicesBoss0 offsets from the body's top-left corner.
                        // The offset pair is read by slot number k, which works because
                        // newEnemyBoss puts the five helices in slots 0..4.
                        int l3 = (iEnemyXFIX[iBossEnemyNr] >> FIX) - (I2EnemyBoss[0].dx >> 1);
                        int i4 = (iEnemyYFIX[iBossEnemyNr] >> FIX) - (I2EnemyBoss[0].dy >> 1);
                        iEnemyXFIX[k] = l3 + iHelicesBoss0[k << 1];
                        iEnemyYFIX[k] = i4 + iHelicesBoss0[(k << 1) + 1];
                        I2EnemyBoss[1].drawCentered(g, iEnemyXFIX[k], iEnemyYFIX[k] - iMapYPixelPos, frameCounter % I2EnemyBoss[1].px);
                        // The position is stored back in fixed point so the contact and bullet
                        // tests use the drawn position; it is only updated while painting.
                        iEnemyXFIX[k] = iEnemyXFIX[k] << FIX;
                        iEnemyYFIX[k] = iEnemyYFIX[k] << FIX;
                    }
                    break;

                case 110: // boss on level 1
                    I2EnemyBoss[0].drawCentered(g, (iEnemyXFIX[iBossEnemyNr] >> FIX), ((iEnemyYFIX[iBossEnemyNr] >> FIX) - iMapYPixelPos));
                    addShadow(iEnemyXFIX[k], iEnemyYFIX[k], 11, 0);
                    break;

                case 111: // turrets of the bosses on level 1 and 2
                case 121:
                    // Destroyed turrets are neither drawn nor re-anchored.
                    if (iEnemyPower[k] <= 0)
                        break;
                    int i3 = (iEnemyXFIX[iBossEnemyNr] >> FIX) - (I2EnemyBoss[0].dx >> 1);
                    int k4 = (iEnemyYFIX[iBossEnemyNr] >> FIX) - (I2EnemyBoss[0].dy >> 1);
                    // The level-2 turret uses the single iTurretSub offset; level-1 turrets read
                    // their pair from iTurretsBoss1 by slot number, matching slots 0..4 from
                    // newEnemyBoss.
                    if (iEnemyType[k] == 121) {
                        iEnemyXFIX[k] = i3 + iTurretSub[0];
                        iEnemyYFIX[k] = k4 + iTurretSub[1];
                    } else {
                        iEnemyXFIX[k] = i3 + iTurretsBoss1[k << 1];
                        iEnemyYFIX[k] = k4 + iTurretsBoss1[(k << 1) + 1];
                    }
                    // A negative iEnemyVar5 hides the turret. Level-1 turrets start at 0 and are
                    // always shown; the level-2 turret starts at -1 and shows only while its boss
                    // exposes it.
                    if (iEnemyVar5[k] >= 0) {
                        drawLine(g, iEnemyXFIX[k], (iEnemyYFIX[k] - iMapYPixelPos), (iShipXFIX >> FIX),
                                ((iShipYFIX >> FIX) - iMapYPixelPos), 12, 1);
                        I2EnemyBoss[1].drawCentered(g, iEnemyXFIX[k], (iEnemyYFIX[k] - iMapYPixelPos),
                                iEnemyVar5[k]);
                    }
                    iEnemyXFIX[k] = iEnemyXFIX[k] << FIX;
                    iEnemyYFIX[k] = iEnemyYFIX[k] << FIX;
                    break;

                case 120: // boss on level 2
                    // Frame 1 while the boss is in state 2 or 3 (leaving or exposing its turret),
                    // frame 0 otherwise.
                    int k1 = 0;
                    if (iEnemyVar1[k] > 1)
                        k1 = 1;
                    I2EnemyBoss[0].drawCentered(g, (iEnemyXFIX[iBossEnemyNr] >> FIX), ((iEnemyYFIX[iBossEnemyNr] >> FIX) - iMapYPixelPos), k1);
                    break;

                case 130:
                    // The death ray shows in the same window of the attack cycle in which
                    // runEnemies damages the ship: iEnemyVar3 strictly between a sixth and a third
                    // of iEnemyVar4, e.g. 17..32 for a cycle of 100.
                    if (iEnemyVar3[k] > iEnemyVar4[k] / 6 && iEnemyVar3[k] < iEnemyVar4[k] / 3) {
                        int l4 = (iEnemyXFIX[k] >> FIX) + iForteress[2] - (I2EnemyBoss[0].dx >> 1);
                        // Tiles start at the emitter and repeat every I2DeathRay.dy pixels until
                        // past the screen bottom. Adding frameCounter modulo I2DeathRay.dy makes
                        // the tiles crawl downward.
                        int j5 = (iEnemyYFIX[k] >> FIX) - (I2EnemyBoss[0].dy >> 1) + iForteress[3] + frameCounter % I2DeathRay.dy;
                        int l5 = j5;
                        for (; l5 - iMapYPixelPos <= SCREENHEIGHT + (I2DeathRay.dy << 1); l5 += I2DeathRay.dy)
                            I2DeathRay.drawCentered(g, l4, l5 - iMapYPixelPos);

                    }
                    I2EnemyBoss[0].drawCentered(g, (iEnemyXFIX[iBossEnemyNr] >> FIX), ((iEnemyYFIX[iBossEnemyNr] >> FIX) - iMapYPixelPos));
                    addShadow(iEnemyXFIX[k], iEnemyYFIX[k], 12, 0);
                    break;

                case 131:
                    // The core is slot 0 because newEnemyBoss creates it first, so its position is
                    // written to slot 0 from the body's position each frame.
                    int i5 = (iEnemyXFIX[iBossEnemyNr] >> FIX) - (I2EnemyBoss[0].dx >> 1) + iForteress[0];
                    k5 = (iEnemyYFIX[iBossEnemyNr] >> FIX) - (I2EnemyBoss[0].dy >> 1) + iForteress[1];
                    iEnemyXFIX[0] = i5 << FIX;
                    iEnemyYFIX[0] = k5 << FIX;
                    // iEnemyVar1 remembers the power at the last draw. The core image is drawn
                    // only on frames where the power has changed, so it appears for one frame
                    // after each hit.
                    if (iEnemyVar1[k] != iEnemyPower[k]) {
                        iEnemyVar1[k] = iEnemyPower[k];
                        I2EnemyBoss[1].drawCentered(g, i5, k5 - iMapYPixelPos);
                    }
                    break;

                case 140: // body of the goose boss
                    // Goose body first, then its head image above it and two arm-root images
                    // (I2EnemyBoss[4] frames 0 and 1) at its upper left and right edges, each with
                    // its own shadow.
                    I2EnemyBoss[0].drawCentered(g, (iEnemyXFIX[iBossEnemyNr] >> FIX), ((iEnemyYFIX[iBossEnemyNr] >> FIX) - iMapYPixelPos));
                    addShadow(iEnemyXFIX[k], iEnemyYFIX[k], 14, 0); // goose
                    k5 = (iEnemyXFIX[iBossEnemyNr] >> FIX) - (I2EnemyBoss[5].dx >> 1);
                    int j6 = ((iEnemyYFIX[iBossEnemyNr] >> FIX) - iMapYPixelPos - (I2EnemyBoss[0].dy >> 1) - I2EnemyBoss[5].dy + 5);
                    I2EnemyBoss[5].draw(g, k5, j6);
                    addShadow(k5 + (I2EnemyBoss[5].dx >> 1), j6 + (I2EnemyBoss[5].dy >> 1), 17, 0);

                    k5 = (iEnemyXFIX[iBossEnemyNr] >> FIX) - (I2EnemyBoss[0].dx >> 1) - I2EnemyBoss[4].dx + 7;
                    j6 = ((iEnemyYFIX[iBossEnemyNr] >> FIX) - iMapYPixelPos - I2EnemyBoss[4].dy);
                    I2EnemyBoss[4].drawFrame(g, k5, j6, 0);
                    addShadow(k5 + (I2EnemyBoss[4].dx >> 1), j6 + (I2EnemyBoss[4].dy >> 1), 16, 0);
                    k5 = (iEnemyXFIX[iBossEnemyNr] >> FIX) + (I2EnemyBoss[0].dx >> 1) - 7;
                    j6 = ((iEnemyYFIX[iBossEnemyNr] >> FIX) - iMapYPixelPos - I2EnemyBoss[4].dy);
                    I2EnemyBoss[4].drawFrame(g, k5, j6, 1);
                    addShadow(k5 + (I2EnemyBoss[4].dx >> 1), j6 + (I2EnemyBoss[4].dy >> 1), 16, 1);
                    break;

                case 141:
                    k5 = 1;
                    // Segments with a live child (iEnemyVar5 >= 0) use image 1; a free end uses
                    // image 2 on the arms (iEnemyVar3 0) or image 3 on the neck (iEnemyVar3 1).
                    if (iEnemyVar5[k] == -1) {
                        if (iEnemyVar3[k] == 0)
                            k5 = 2;
                        else
                            k5 = 3;
                    }
                    I2EnemyBoss[k5].drawCentered(g, (iEnemyXFIX[k] >> FIX), ((iEnemyYFIX[k] >> FIX) - iMapYPixelPos));
                    // Maps the image index to the matching shadow image: 1 to 15, 2 to 18, 3 to
                    // 13.
                    if (k5 == 1)
                        k5 = 15;
                    if (k5 == 2)
                        k5 = 18;
                    if (k5 == 3)
                        k5 = 13;
                    addShadow(iEnemyXFIX[k], iEnemyYFIX[k], k5, 0);
            }
        }
    }

    // ------------------------------------------------------------------------------------------

    void drawExplosions(Graphics g, boolean flag) {
        int i = 0;
        // With flag true, draws the blast (type 1) and gas (type 3) explosions and advances their
        // counters. With flag false, draws only type 2 turret remains, which paint calls before
        // the shadows. Counters advance once per call, so these animations run at the paint rate.
        if (flag) {
            for (int j = 0; j < MAX_EXPLOSIONS; j++) {
                if (i == iExplosions)
                    break;
                if (iExplosionType[j] == 0)
                    continue;
                if (iExplosionType[j] == 1) {
                    i++;
                    // The frame rises as the counter falls. newExplosion starts it at
                    // I2Explosion.px * 2 - 1, so each frame shows for two calls; e.g. px 9 starts
                    // at 17 for frame 0 and ends at 0 for frame 8.
                    I2Explosion.drawCentered(g, iExplosionXPix[j], iExplosionYPix[j] - iMapYPixelPos, I2Explosion.px - iExplosionValue[j] / 2 - 1);
                    iExplosionValue[j]--;
                    if (iExplosionValue[j] < 0) {
                        iExplosionType[j] = 0;
                        iExplosions--;
                        i--;
                    }
                }
                if (iExplosionType[j] == 3) {
                    // Gas starts at I2HeatSeekerGas.px << 3 and each frame lasts 8 calls, e.g. 24
                    // gives frame 2 for values 23..16, then 1, then 0, then the slot is freed.
                    int k = --iExplosionValue[j] / 8;
                    if (k >= 0) {
                        I2HeatSeekerGas.drawCentered(g, iExplosionXPix[j], iExplosionYPix[j] - iMapYPixelPos, k);
                    } else {
                        iExplosionType[j] = 0;
                    }
                }
            }

            return;
        }
        for (int l = 0; l < MAX_EXPLOSIONS; l++) {
            if (i == iExplosions)
                break;
            if (iExplosionType[l] == 0)
                continue;
            if (iExplosionType[l] == 2) {
                i++;
                I2EnemyTurret.drawCentered(g, iExplosionXPix[l], iExplosionYPix[l] - iMapYPixelPos, 1);
                // Turret remains stay fixed in map space and are freed once more than 20 pixels
                // below the screen.
                if (iExplosionYPix[l] - iMapYPixelPos > SCREENHEIGHT + 20) {
                    iExplosionType[l] = 0;
                    iExplosions--;
                    i--;
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------

    void drawLine(Graphics graphics, int x1, int y1, int x2, int y2, int length, int image) {
        // Draws a chain of I2EnemyTurretPart frames from (x1, y1) toward (x2, y2), covering length
        // pixels with one frame every I2EnemyTurretPart.dx / 2 pixels. The target only sets the
        // direction; identical points draw nothing.
        if (x1 == x2 && y1 == y2)
            return;
        int x_off = x2 - x1;
        int y_off = y2 - y1;
        int step = I2EnemyTurretPart.dx >> 1;
        int lengthOfLine = sqrt(x_off * x_off + y_off * y_off);
        int deltaX;
        int deltaY;
        if (lengthOfLine != 0) {
            // Per-part step in fixed point, e.g. a step of 4 toward a target 30 right and 40 down
            // (length 50) gives (30 * 4 << 6) / 50 = 153, about 2.4 pixels in x.
            deltaX = (x_off * step << FIX) / lengthOfLine;
            deltaY = (y_off * step << FIX) / lengthOfLine;
        } else {
            return;
        }
        x1 = x1 << FIX;
        y1 = y1 << FIX;
        // Draws ceil(length / step) parts, e.g. length 15 with step 4 draws at 0, 4, 8 and 12.
        for (int i = 0; i < length; i += step) {
            I2EnemyTurretPart.drawCentered(graphics, x1 >> FIX, y1 >> FIX, image);
            x1 += deltaX;
            y1 += deltaY;
        }
    }

    // ------------------------------------------------------------------------------------------

    void drawNumber(Graphics g, int i, int j, int k) {
        // Draws k right to left, its last digit at x = i and each earlier digit 6 pixels further
        // left. The loop runs at least once, so 0 draws one digit; negative values draw nothing.
        // E.g. 305 at 136 draws 5 at 136, 0 at 130 and 3 at 124.
        if (k < 0)
            return;
        boolean flag = true;
        for (; flag; ) {
            I2Numbers.drawFrame(g, i, j, k % 10);
            i -= 6;
            k /= 10;
            if (k == 0)
                flag = false;
        }
    }

    /**
     * Draws every queued shadow shifted left and down by iShadowDelta, then empties the queue.
     * paint calls this before drawEnemies, so shadows queued there appear on the following frame.
     */
    void drawShadows(Graphics graphics) {
        int idx;
        for (idx = 0; idx < iShadows; ++idx)
            I2Shadow[iShadowNr[idx]].drawCentered(graphics, iShadowXSCRPIX[idx] - iShadowDelta, iShadowYSCRPIX[idx] + iShadowDelta, iShadowFrame[idx]);
        iShadows = 0;
    }

    // ------------------------------------------------------------------------------------------

    int getFreeFormation() {
        // Returns the first formation from 1 upward with no live members, or 0 when all are taken.
        // Formation 0 is also the one newEnemyBoss gives every boss part, so overflow spawns share
        // it.
        for (int i = 1; i < MAX_FORMATIONS; i++) {
            if (iFormationNof[i] <= 0)
                return i;
        }

        return 0;
    }

    /**
     * Frees the slot and recounts iEnemies by scanning every slot, so the count is exact after
     * each kill. Formation counts and bonuses are left to the caller.
     */
    void killEnemy(int i) {
        iEnemyType[i] = 0;
        int j = 0;
        for (int k = 0; k < MAX_ENEMIES; k++) {
            if (iEnemyType[k] != 0)
                j++;
        }
        iEnemies = j;
    }

    /**
     * Prepares a level: map and tile set, enemy layer, map at its bottom, ship below the screen
     * with bGetIn set, full hit points and fuel, and cleared enemies, bullets, explosions,
     * formations and bonuses. Level 5 reuses map 4 and tile set 4, fills every tile with 18 and
     * copies no layer, as run spawns its enemies.
     */
    void load(int iLevel) {
        cGscr.drawLoading(0);
        int idx;
        bWonLastLevel = false;
        mu.setFont(0);
        iShipShadowHeight = iShadowDelta;
        bGetIn = true;
        bGetOut = false;
        bDie = false;
        iShadows = 0;
        this.iLevel = iLevel;
        iEnemyLayerLeft = 0;

        if (iLevel != 5) {
            sc.loadMap(iLevel);
            System.out.println("layer1:" + sc.iNofLayer1);

            idx = 0;
            // Each layer entry is three consecutive values in sc.sLayer1: x tile, y tile and type.
            for (iEnemyLayerLeft = 0; iEnemyLayerLeft < sc.iNofLayer1; iEnemyLayerLeft++) {
                iEnemyLayerXTile[iEnemyLayerLeft] = sc.sLayer1[idx++];
                iEnemyLayerYTile[iEnemyLayerLeft] = sc.sLayer1[idx++];
                iEnemyLayerType[iEnemyLayerLeft] = sc.sLayer1[idx++];
            }

            // The loop leaves the index one past the last entry; stepping back makes run start
            // from the last entry, or makes it -1 when the layer is empty.
            iEnemyLayerLeft--;
        } else {
            sc.loadMap(4);
        }
        cGscr.drawLoading(40);

        if (iLevel == 5) {
            sc.loadTileSet(4);

            for (int x = 0; x < sc.iMapTileWi; x++)
                for (int y = 0; y < sc.iMapTileHe; y++)
                    sc.map[x][y] = 18;

        } else {
            sc.loadTileSet(iLevel);
        }
        cGscr.drawLoading(50);
        cGscr.drawLoading(60);
        cGscr.drawLoading(70);
        cGscr.drawLoading(80);

        // Starts at the bottom of the map with one tile row spare, e.g. 100 rows of 16 pixels on a
        // 320-pixel screen gives 1600 - 320 - 16 = 1264.
        iYMapPixelPos = (sc.iMapTileHe * sc.iTileSize - SCREENHEIGHT) - sc.iTileSize;
        sc.setScrollerPos(0, iYMapPixelPos);
        // Shifting by FIX - 1 gives half the screen width in fixed point, the horizontal centre.
        iShipXFIX = SCREENWIDTH << (FIX - 1);

        // The ship starts two I2Ship.dy below the bottom edge of the visible map, so the fly-in
        // brings it into view.
        iShipYFIX = ((sc.iMapYTilePos * sc.iTileSize) + sc.iMapDYPos + SCREENHEIGHT + (I2Ship.dy << 1)) << FIX;
        shield.setAllPos((iShipXFIX >> FIX), (iShipYFIX >> FIX));
        cGscr.drawLoading(85);

        iXSpeedFIX = 0;
        iYSpeedFIX = 0;
        iShipDamage = iShipDamageMax;

        iShipFuel = MAXFUEL;

        cGscr.drawLoading(90);

        iEnemies = 0;
        for (idx = 0; idx < MAX_ENEMIES; idx++) {
            iEnemyType[idx] = 0;
            // Resets the draw order to slot order before any spawn re-sorts it.
            iEnemySortOrder[idx] = idx;
        }

        iBullets = 0;
        for (idx = 0; idx < MAX_BULLETS; idx++)
            iBulletType[idx] = 0;

        iExplosions = 0;
        for (idx = 0; idx < MAX_EXPLOSIONS; idx++) {
            iExplosionType[idx] = 0;
        }

        // A formation bonus of -1 means none.
        for (idx = 0; idx < MAX_FORMATIONS; idx++) {
            iFormationNof[idx] = 0;
            iFormationBonus[idx] = -1;
        }

        for (idx = 0; idx < MAX_BONUSES; idx++) {
            iBonusType[idx] = -1;
        }

        iBonuses = 0;
        bEnemyBoss = false;
        bBosseDoneThisLevel = false;
        cGscr.drawLoading(95);
        mu.startMusic(1);
        bShowFirstSign = true;
    }

    // ------------------------------------------------------------------------------------------

    void loadShip(int i) {
        // Loads the image for ship i and sets its stats. Ship 0 has the least fuel (1500) and hit
        // points (10) but the highest top speed (384) and acceleration (90); ship 2 has the most
        // fuel (2500) and hit points (20), the lowest speed (256), and starts with weapon 1. Any
        // other i keeps the earlier fuel, speed and hit-point values.
        I2Ship = new Image2("/gfx/player_" + i + ".png", 5, 1, true);
        iShipStar = 2;
        iShipImage = i;
        iBulletTime = 10;
        iShipBullet = 0;
        if (i == 0) {
            MAXFUEL = 1500;
            iMaxSpeedMax = 768 / 2;

            iAccFIX = 90;

            iShipDamageMax = 10;
        }
        if (i == 1) {
            MAXFUEL = 2000;
            iMaxSpeedMax = 640 / 2;

            iAccFIX = 80;

            iShipDamageMax = 15;
        }
        if (i == 2) {
            MAXFUEL = 2500;
            iMaxSpeedMax = 512 / 2;

            iAccFIX = 70;

            iShipDamageMax = 20;

            iShipBullet = 1;
        }
    }

    /**
     * Adds the value to the score and drops a bonus at pixel position (x, y). Values below 5 give
     * a point bonus; higher values roll a type for the current level and, if it is not a point
     * bonus, add four times the value again. E.g. a roll of 30 on row 0 falls to 4, below weight
     * 6, giving type 3; value 8 scores 8 + 32.
     */
    void newBonus(int x, int y, int bonusPointValue) {
        iScore += bonusPointValue;
        // start as points
        int newBonusType = BONUS_TYPE_POINTS;
        // higher point value create weapon bonuses instead of points
        if (bonusPointValue >= 5) {
            int typeIdx = 0;
            int chance = rand(0, 99);
            // roll for bonus type from distribution
            while (true) {
                if (chance < iBonusesRandom[iLevel][typeIdx])
                    break;
                chance -= iBonusesRandom[iLevel][typeIdx];
                typeIdx++;
            }
            newBonusType = typeIdx;
        }

        if (newBonusType != BONUS_TYPE_POINTS) {
            iScore += bonusPointValue << 2;
        }

        // Takes the first free slot; with all MAX_BONUSES in use no bonus appears, but the score
        // has already been added.
        for (int iBonusIdx = 0; iBonusIdx < MAX_BONUSES; iBonusIdx++) {
            if (iBonusType[iBonusIdx] < 0) {
                iBonuses++;

                iBonusType[iBonusIdx] = newBonusType;
                iBonusX[iBonusIdx] = x;
                iBonusY[iBonusIdx] = y;
                iBonusColorValue[iBonusIdx] = 0;
                iBonusColorDir[iBonusIdx] = 1;
                iBonusLifeTime[iBonusIdx] = bonusLifeMax;

                // points last half as long
                if (newBonusType == BONUS_TYPE_POINTS)
                    iBonusLifeTime[iBonusIdx] = iBonusLifeTime[iBonusIdx] >> 1;

                return;
            }
        }
    }

    /**
     * Stores a bullet in the first free slot and returns its index, or -1 when the pool is full or
     * the flash super shot (kind 4) is running. x and y are fixed-point map positions; runBullets
     * reads var1 and var2 according to the type.
     */
    int newBullet(int type, int image, int x, int y, boolean isEnemy, int power, int var1, int var2) {
        // no new bullets while the flash super shot is running
        if (bSuperBullet && iSuperBulletRunning == 4) {
            return -1;
        }
        for (int idx = 0; idx < MAX_BULLETS; idx++)
            if (iBulletType[idx] == 0) {
                iBulletType[idx] = type;
                iBulletImage[idx] = image;
                iBulletXFIX[idx] = x;
                iBulletYFIX[idx] = y;
                bBulletEnemy[idx] = isEnemy;
                iBulletPower[idx] = power;

                // used for directions of heat-seeker and such
                iBulletVar1[idx] = var1;
                iBulletVar2[idx] = var2;

                iBullets++;
                return idx;
            }

        return -1;
    }

    /**
     * Places one enemy in the first free slot, counts it into its formation and returns the slot,
     * or -1 when full, leaving the formation count unchanged. Regular types get iEnemyLife plus
     * iLevel (not on level 5) and add their base life to the formation bonus; boss parts get power
     * 1 for newEnemyBoss to overwrite. Each spawn re-sorts the draw order.
     */
    int newEnemy(int x, int y, int type, int var1, int var2, int var3, int var4, int var5, int r2, int iFormationNr, int iSortValue) {
        for (int a = 0; a < MAX_ENEMIES; a++)
            if (iEnemyType[a] == 0) {
                iFormationNof[iFormationNr]++;

                iEnemyFormation[a] = iFormationNr;
                bEnemyTouchable[a] = true;
                iEnemyXFIX[a] = x;
                iEnemyYFIX[a] = y;
                iEnemyType[a] = type;

                // type-specific state
                iEnemyVar1[a] = var1;
                iEnemyVar2[a] = var2;
                iEnemyVar3[a] = var3;
                iEnemyVar4[a] = var4;
                iEnemyVar5[a] = var5;

                if (type < 100) {
                    if (iLevel == 5) {
                        iEnemyPower[a] = iEnemyLife[type];
                    } else {
                        iEnemyPower[a] = iEnemyLife[type] + iLevel;
                    }
                    iFormationBonus[iFormationNr] += iEnemyLife[type];
                } else {
                    iEnemyPower[a] = 1;
                }
                iEnemyR2[a] = r2;
                iEnemySortOrderValue[a] = iSortValue;
                sortEnemies();

                iEnemies++;
                return a;
            }

        return -1;
    }

    // ------------------------------------------------------------------------------------------

    void newEnemy(int mapPosX, int mapPosY, int enemyType) {
        // get a free formation slot
        int enemyFormationNr = getFreeFormation();
        // reset formation size
        iFormationNof[enemyFormationNr] = 0;
        // reset formation bonus value
        iFormationBonus[enemyFormationNr] = 0;
        // tile to pixel positions, x centered in the tile
        mapPosX = mapPosX * sc.iTileSize + (sc.iTileSize >> 1);
        // Spawns one map-layer entry or reinforcement at tile (mapPosX, mapPosY) into a fresh
        // formation whose count and bonus were just reset. Types 1..6 are turrets, 7..18 green
        // formations, 19..24 yellows, 25..30 rotating, 31..36 turning, 37..42 miners with mines,
        // 43..44 lone mines and 49..54 tanks; other types create nothing.
        mapPosY = mapPosY * sc.iTileSize;
        // fixed turrets
        if (enemyType >= 1 && enemyType <= 6) {
            // use turret colission for enemies
            int r2 = I2EnemyTurret.dx * I2EnemyTurret.dx << 4;
            // Turrets wait 60 ticks before their first shot and then reload every 20 ticks (14 for
            // type 6); iEnemyVar3 = type - 1 selects the firing pattern in runEnemies.
            int var2 = 20;
            if (enemyType == 6) var2 = 70 / 5;
            newEnemy(mapPosX << FIX, mapPosY << FIX, enemyType, 20 * 3, var2, enemyType - 1, 0, 0, r2, enemyFormationNr, 0);
        }
        // greenies
        if (enemyType >= 7 && enemyType <= 18) {
            int normalizedType = enemyType;
            // case of long-ranged version
            int x;
            int y;
            // Types 13..18 use the second image set; normalizedType maps them onto 7..12 for the
            // pattern choice, while the stored type stays as given.
            if (normalizedType > 12) {
                // normalize type
                normalizedType -= 6;
                // 2nd set of images used
                x = 6;
            } else {
                // 1st set of images used
                x = 0;
            }
            // greenies
            int r2;
            if (x == 0)
                r2 = I2EnemyGreen.dx * I2EnemyGreen.dx << 4;
            else
                r2 = I2EnemyGreen2.dx * I2EnemyGreen2.dx << 4;
            // const-int to increase
            int gridDelta = ENEMYDYSTART << FIX;
            // Green formations ignore mapPosX: they start at x = ENEMYDYSTART and step from there.
            int gridX = gridDelta;
            int gridY = mapPosY << FIX;
            // 5 greenies in a diagonal line
            if (normalizedType < 11) {
                // Five enemies on a diagonal rising to the right, e.g. on a 240-pixel screen at x
                // 40, 80, 120, 160 and 200, each 40 pixels higher than the previous one.
                for (int iEnemyIdx = 0; iEnemyIdx < 5; iEnemyIdx++) {
                    newEnemy(gridX, gridY, enemyType, 0, 0, 0, 0, 0, r2, enemyFormationNr, 50);
                    gridX += gridDelta;
                    gridY -= gridDelta;
                }
            }
            if (normalizedType == 11) {
                // Two enemies at the formation's outer edges, e.g. x 20 and 220 with 40-pixel
                // spacing. iEnemyVar3 of +128 and -128 makes the left one spray its random shots
                // rightward and the right one leftward.
                newEnemy(gridX - gridDelta / 2, gridY, enemyType, 0, 0, 128, 0, 0, r2, enemyFormationNr, 50);
                newEnemy(gridX + gridDelta * 9 / 2, gridY, enemyType, 0, 0, -128, 0, 0, r2, enemyFormationNr, 50);
            }
            if (normalizedType == 12) {
                // Paired enemies four spacings apart: the first records the partner's slot in
                // iEnemyVar3, and the partner gets -1. If the partner cannot be placed, the first
                // one becomes a plain type 7 (or 13), so no beam is drawn.
                y = newEnemy(gridX, gridY, enemyType, 0, 0, 00, 0, 0, r2, enemyFormationNr, 50);
                if (y >= 0) {
                    int iLastEnemyNr = newEnemy(gridX + gridDelta * 4, gridY, enemyType, 0, 0, -1, 0, 0, r2, enemyFormationNr, 50);
                    if (iLastEnemyNr < 0) iEnemyType[y] = 7 + x;
                    else iEnemyVar3[y] = iLastEnemyNr;
                }
            }
        }
        // yellow
        if (enemyType >= 19 && enemyType <= 24) {
            // Mind the argument order in the call below. Enemy var1 gets local var3 (starting
            // state), var2 gets var2 (ticks in the first state), var3 gets local var1 (spread
            // shots fired in state 2), var4 is the speed 195, and var5 the number of aimed shots.
            // E.g. on a 320-pixel screen type 19 stays in state 0 for 16 ticks.
            int r2 = I2EnemyYellow.dx * I2EnemyYellow.dx << 4;
            int var2 = SCREENHEIGHT / 20;
            int var1 = 1;
            int var5 = 1;
            int var3 = 0;
            int y = mapPosY << FIX;
            if (enemyType == 20) {
                var1 = 0;
                var5 = 4;
            }
            if (enemyType == 21 || enemyType >= 23) {
                var2 = SCREENHEIGHT / 6;
                var1 = 0;
                var5 = 5;
            }
            // Type 22 starts in state 5, flying up and shooting, so it is placed 1.5 screen
            // heights lower to enter from the bottom.
            if (enemyType == 22) {
                var3 = 5;
                var5 = 0;
                var1 = 0;
                // need to "enter" sceen first
                y += ((SCREENHEIGHT * 3) >> 1) << FIX;
            }
            newEnemy(mapPosX << FIX, y, enemyType, var3, var2, var1, 3 * 65, var5, r2, enemyFormationNr, 200);
        }
        // miner with one mine
        if ((enemyType == 37) || (enemyType == 39) || (enemyType == 41)) {
            // Miners start 1.5 screen heights lower and climb into view. Each mine is created
            // first, unarmed and untouchable; the miner keeps its mine slots in iEnemyVar1..3,
            // with -1 for unused ones.
            int y = (mapPosY << FIX) + (((SCREENHEIGHT * 3) >> 1) << FIX);
            int mineNo = newEnemy(mapPosX << FIX, y, 43, 0, 0, 0, 0, 0, I2EnemyMine.dx * I2EnemyMine.dx << 3, enemyFormationNr, 202);
            bEnemyTouchable[mineNo] = false;

            newEnemy(mapPosX << FIX, y, enemyType, mineNo, -1, -1, 0, 0, I2EnemyMiner.dx * I2EnemyMiner.dx << 4, enemyFormationNr, 200);
        }
        // miner with center, left and right mine
        if ((enemyType == 38) || (enemyType == 40) || (enemyType == 42)) {
            int y = (mapPosY << FIX) + (((SCREENHEIGHT * 3) >> 1) << FIX);
            int r2 = I2EnemyMine.dx * I2EnemyMine.dx << 3;

            // Side mines hang one I2EnemyMine.dx to the left or right (dx << FIX) and half an
            // I2EnemyMine.dy lower (dy << 5). The offsets are stored in each mine's
            // iEnemyVar2/iEnemyVar3, and the miner applies them every tick.
            int xDist = I2EnemyMine.dx << FIX;
            int yDist = I2EnemyMine.dy << 5;

            int centerMineNo = newEnemy(mapPosX << FIX, y, 43, 0, 0, 00, 0, 0, r2, enemyFormationNr, 202);
            bEnemyTouchable[centerMineNo] = false;

            int varLeftMine = newEnemy(mapPosX << FIX, y, 43, 0, -xDist, yDist, 0, 0, r2, enemyFormationNr, 201);
            bEnemyTouchable[varLeftMine] = false;

            int rightMineNo = newEnemy(mapPosX << FIX, y, 43, 0, xDist, yDist, 0, 0, r2, enemyFormationNr, 201);
            bEnemyTouchable[rightMineNo] = false;

            newEnemy(mapPosX << FIX, y, enemyType, centerMineNo, varLeftMine, rightMineNo, 0, 0, I2EnemyMiner.dx * I2EnemyMiner.dx << 4, enemyFormationNr, 200);
        }
        // single mine
        if (enemyType == 43) {
            // Type 43 starts unarmed (iEnemyVar1 0) and type 44 armed, so only 44 can burst
            // without a miner releasing it.
            int varMineNo = newEnemy(mapPosX << FIX, mapPosY << FIX, enemyType, 0, 0, 00, 0, 0, 1, enemyFormationNr, 201);
            bEnemyTouchable[varMineNo] = false;
        }
        if (enemyType == 44) {
            int varMineNo = newEnemy(mapPosX << FIX, mapPosY << FIX, enemyType, 1, 0, 00, 0, 0, I2EnemyMine.dx * I2EnemyMine.dx << 3, enemyFormationNr, 201);
            bEnemyTouchable[varMineNo] = false;
        }
        // turning enemies
        if ((enemyType >= 31) && (enemyType <= 36))
            newEnemy(mapPosX << FIX, mapPosY << FIX, enemyType, 0, 0, 00, 0, 0, I2EnemyTurn.dx * I2EnemyTurn.dx << 4, enemyFormationNr, 240);
        // rotating
        if ((enemyType >= 25) && (enemyType <= 30)) {
            int r2 = I2EnemyRotate.dx * I2EnemyRotate.dx << 4;
            // Rotating enemies start heading down-right (direction 3). An eighth of the screen
            // width serves both as ticks per turn and ticks per shot, e.g. 30 on a 240-pixel
            // screen.
            int w = (SCREENWIDTH >> 3);
            newEnemy(mapPosX << FIX, mapPosY << FIX, enemyType, 3, w, w, w, w, r2, enemyFormationNr, 230);
        }
        // tanks
        if ((enemyType >= 49) && (enemyType <= 54)) {
            int r2 = I2EnemyTank.dx * I2EnemyTank.dx << 4;
            // Tanks wait 8 ticks after stopping, then fire 3 shots 8 ticks apart; type 54 drives
            // upward, so it starts 1.5 screen heights lower.
            int w = 8;
            if (enemyType == 54)
                mapPosY += ((SCREENHEIGHT * 3) >> 1);
            newEnemy(mapPosX << FIX, mapPosY << FIX, enemyType, 0, w, w, 3, 0, r2, enemyFormationNr, 230);
        }
    }


    /**
     * Clears every enemy slot and builds the current level's boss from parts created in a fixed
     * slot order, which later code relies on. Every part joins formation 0, and each body is
     * placed centred just above the top of the screen.
     */
    void newEnemyBoss() {
        BOSSMOVEAROUNDX = (SCREENWIDTH >> 2);
        BOSSMOVEAROUNDY = (SCREENHEIGHT >> 2);
        // The first reinforcement wave comes 10 ticks after the boss starts wandering.
        iBossVar1 = 10;
        // helicopter boss
        if (iLevel == 4) {
            for (int i = 0; i < MAX_ENEMIES; i++)
                iEnemyType[i] = 0;

            I2EnemyBoss[0] = new Image2("/gfx/boss_0.png", 1, 1, true);
            I2EnemyBoss[1] = new Image2("/gfx/boss_0_0.png", 5, 1, true);
            // Slots 0..4 take the helices and slot 5 the body, since the pool was just emptied and
            // newEnemy fills the first free slot.
            iBossEnemyNr = 5;
            // indices 0..4 carry the helices, index 5 the main body
            int r2 = I2EnemyBoss[1].dx * I2EnemyBoss[1].dx << 3;
            for (int j = 0; j < 5; j++) {
                // power is set here because newEnemy gives boss parts a power of 1
                newEnemy(0, 0, 101, 0, 0, 00, 0, 0, r2, 0, 101);
                // Relies on the j-th call landing in slot j; this replaces the power of 1 that
                // newEnemy gives boss parts.
                iEnemyPower[j] = 9 * 5;
            }

            newEnemy(SCREENWIDTH << (FIX - 1), ((-I2EnemyBoss[0].dy + iMapYPixelPos) << FIX), 100, 0, 0, 00, 0, 0, 0, 0, 100);
            bEnemyTouchable[5] = false;
        }
        if (iLevel == 1) {
            for (int i = 0; i < MAX_ENEMIES; i++)
                iEnemyType[i] = 0;

            I2EnemyBoss[0] = new Image2("/gfx/boss_1.png", 1, 1, true);
            I2EnemyBoss[1] = new Image2("/gfx/boss_1_1.png", 2, 1, true);
            iBossEnemyNr = 5;
            int r2 = I2EnemyTurretPart.dx * I2EnemyTurretPart.dx << FIX;
            for (int c = 0; c < 5; c++) {
                // Turret slots 0 and 3 reload every 80 ticks with power 13; the others reload
                // after 200 + 2c ticks with power 45. All start with a 40-tick delay in
                // iEnemyVar3.
                int iBossType = 200 + c * 2;
                int iBossEnemyPower = 9 * 5;
                // turrets
                if (c == 0 || c == 3) {
                    iBossType = 10 * 8;
                    iBossEnemyPower = 2 * 6 + 1;
                }
                newEnemy(0, 0, 111, 0, 0, 10 * 4, iBossType, 0, r2, 0, 60);
                iEnemyPower[c] = iBossEnemyPower;
            }

            newEnemy(SCREENWIDTH << (FIX - 1), ((-I2EnemyBoss[0].dy + iMapYPixelPos) << FIX), 110, 0, 0, 00, 0, 0, 0, 0, 50);
            bEnemyTouchable[5] = false;
        }
        if (iLevel == 2) {
            for (int i = 0; i < MAX_ENEMIES; i++)
                iEnemyType[i] = 0;

            I2EnemyBoss[0] = new Image2("/gfx/boss_2.png", 2, 1, true);
            iBossEnemyNr = 1;
            I2EnemyBoss[1] = new Image2("/gfx/boss_1_1.png", 2, 1, true);
            // The level-2 turret in slot 0 counts 25 ticks while first exposed and 67 afterwards
            // (iEnemyVar3/iEnemyVar4). It starts hidden with iEnemyVar5 -1 and stays untouchable
            // until the boss exposes it.
            newEnemy(0, 0, 121, 0, 0, 10 * 2 + 5, 85 - 18, -1, I2EnemyBoss[1].dx * I2EnemyBoss[1].dx << 3, 0, 30);

            bEnemyTouchable[0] = false;
            iEnemyPower[0] = 10 * 3;
            newEnemy(SCREENWIDTH << (FIX - 1), ((-I2EnemyBoss[0].dy + iMapYPixelPos) << FIX), 120, 0, 0, 00, 0, 0, 0, 0, 20);
            bEnemyTouchable[1] = false;
        }
        if (iLevel == 3) {
            for (int i = 0; i < MAX_ENEMIES; i++)
                iEnemyType[i] = 0;

            I2EnemyBoss[0] = new Image2("/gfx/boss_3.png", 1, 1, true);
            iBossEnemyNr = 1;
            I2EnemyBoss[1] = new Image2("/gfx/boss_3_1.png", 2, 1, true);
            // The core in slot 0 starts with iEnemyVar1 equal to its power of 100, so drawEnemies
            // skips its image until it is hit. The body in slot 1 runs an attack cycle of 100
            // ticks held in iEnemyVar4.
            newEnemy(0, 0, 131, 100, 0, 0, 0, -1, I2EnemyBoss[1].dx * I2EnemyBoss[1].dx << 5, 0, 220);

            iEnemyPower[0] = 100;
            newEnemy(SCREENWIDTH << (FIX - 1), ((-I2EnemyBoss[0].dy + iMapYPixelPos) << FIX), 130, 0, 0, 00, 100, 0, 0, 0, 200);
            bEnemyTouchable[1] = false;
        }
        // goose boss
        if (iLevel == 0 || iLevel == 5) {
            for (int i = 0; i < MAX_ENEMIES; i++)
                iEnemyType[i] = 0;

            // The goose chains compute slot numbers from iEnemies, so the count is reset to match
            // the emptied pool.
            iEnemies = 0;
            I2EnemyBoss[0] = new Image2("/gfx/boss_4_1.png", 1, 1, true);
            I2EnemyBoss[1] = new Image2("/gfx/boss_4_2.png", 1, 1, true);
            I2EnemyBoss[2] = new Image2("/gfx/boss_4_5.png", 1, 1, true);
            I2EnemyBoss[3] = new Image2("/gfx/boss_4_0.png", 1, 1, true);
            I2EnemyBoss[4] = new Image2("/gfx/boss_4_3.png", 2, 1, true);
            I2EnemyBoss[5] = new Image2("/gfx/boss_4_4.png", 1, 1, true);

            // left arm
            int r2 = I2EnemyBoss[1].dx * I2EnemyBoss[1].dx << 5;
            int i;
            int x;
            int y;
            int left = 6;
            // Left arm: five inner segments (power 3, untouchable) and an end segment (power 12)
            // in slots 0..5. Each sits half an I2EnemyBoss[1].dx left and half an
            // I2EnemyBoss[1].dy lower than the previous one, and iEnemyVar1/iEnemyVar2 keep that
            // step.
            int cornerx = (SCREENWIDTH << (FIX - 1)) + iGoose[0];
            int cornery = ((-I2EnemyBoss[0].dy + iMapYPixelPos) << FIX) + iGoose[1];
            int CORNERDX = I2EnemyBoss[1].dx << 5;
            int CORNERDY = I2EnemyBoss[1].dy << 5;
            iGooseLeftArmNr = 0;
            x = cornerx;
            y = cornery;
            for (i = 1; i < left; i++) {
                // iEnemies + 1 is the slot the next segment will take, stored in iEnemyVar5 as
                // this segment's child; the end segment stores -1 instead.
                newEnemy(x, y, 141, -CORNERDX, CORNERDY, 0, 0, iEnemies + 1, r2, 0, 100 + i);
                bEnemyTouchable[iEnemies - 1] = false;
                iEnemyPower[iEnemies - 1] = 3;
                x += -CORNERDX;
                y += CORNERDY;
            }
            newEnemy(x, y, 141, -CORNERDX, CORNERDY, 0, 0, -1, r2, 0, 100 + i);
            iEnemyPower[iEnemies - 1] = 12;
            // The right arm starts in slot 6, after the six left-arm segments; its root is
            // remembered here.
            iGooseRightArmNr = iEnemies;

            // right arm
            cornerx = (SCREENWIDTH << (FIX - 1)) + iGoose[4];
            cornery = ((-I2EnemyBoss[0].dy + iMapYPixelPos) << FIX) + iGoose[5];
            CORNERDX = I2EnemyBoss[1].dx << 5;
            CORNERDY = I2EnemyBoss[1].dy << 5;
            x = cornerx;
            y = cornery;
            for (i = 1; i < left; i++) {
                newEnemy(x, y, 141, CORNERDX, CORNERDY, 0, 0, iEnemies + 1, r2, 0, 100 + i);
                bEnemyTouchable[iEnemies - 1] = false;
                iEnemyPower[iEnemies - 1] = 3;
                x += CORNERDX;
                y += CORNERDY;
            }
            newEnemy(x, y, 141, CORNERDX, CORNERDY, 0, 0, -1, r2, 0, 100 + i);
            iEnemyPower[iEnemies - 1] = 12;
            // The head chain's root is slot 12. Its eight inner segments and its end (power 24)
            // fill slots 12..20, and iEnemyVar3 1 makes the end draw the head image.
            iGooseHeadNr = iEnemies;

            // neck and head
            cornerx = (SCREENWIDTH << (FIX - 1)) + iGoose[2];
            cornery = ((-I2EnemyBoss[0].dy + iMapYPixelPos) << FIX) + iGoose[3];
            int DY = I2EnemyBoss[1].dy << 5;
            x = cornerx;
            y = cornery;
            for (i = 1; i < (left * 3) / 2; i++) {
                newEnemy(x, y, 141, 0, DY, 1, 0, iEnemies + 1, r2, 0, 100 + i);
                bEnemyTouchable[iEnemies - 1] = false;
                iEnemyPower[iEnemies - 1] = 3;
                x += CORNERDX;
                y += DY;
            }
            newEnemy(x, y, 141, 0, DY, 1, 0, -1, r2, 0, 100 + i);
            iEnemyPower[iEnemies - 1] = 24;
            // body
            r2 = I2EnemyBoss[0].dx * I2EnemyBoss[0].dx << 5;
            newEnemy(SCREENWIDTH << (FIX - 1), ((-I2EnemyBoss[0].dy + iMapYPixelPos) << FIX), 140, 0, 0, 00, 0, 0, r2, 0, 99);
            bEnemyTouchable[iEnemies - 1] = false;
            // The body lands in slot 21; iBossEnemyNr anchors drawing of the body's head and
            // arm-root images.
            iBossEnemyNr = iEnemies - 1;
        }
    }

    /**
     * Starts an explosion in the first free slot at a fixed-point map position, stored as pixels.
     * The counter is set for the drawExplosions animation. With all MAX_EXPLOSIONS slots busy, the
     * explosion is dropped.
     */
    void newExplosion(int x, int y, int explosionType) {
        for (int idx = 0; idx < MAX_EXPLOSIONS; idx++)
            if (iExplosionType[idx] == 0) {
                iExplosionType[idx] = explosionType;
                iExplosionXPix[idx] = x >> FIX;
                iExplosionYPix[idx] = y >> FIX;
                if (explosionType == 3)
                    iExplosionValue[idx] = I2HeatSeekerGas.px << 3;
                else
                    iExplosionValue[idx] = I2Explosion.px * 2 - 1;
                iExplosions++;
                return;
            }
    }

    /**
     * Aims a bullet along the line between (x, y) and the ship. The direction is scaled to length
     * 220 and then by bulletSpeedFix / 256: 256 keeps 220 (about 3.4 pixels per tick) and 880
     * gives 756. For the player, (x, y) is the target, so the bullet starts at the ship with the
     * velocity reversed, toward it.
     */
    int newSeekerBullet(int type, int image, int x, int y, boolean isEnemy, int power, int bulletSpeedFix) {
        int shipDeltaX = iShipXFIX - x;
        int shipDeltaY = iShipYFIX - y;
        int distToShip = sqrt(shipDeltaX * shipDeltaX + shipDeltaY * shipDeltaY);
        int dx = (shipDeltaX * 220 / distToShip);
        int dy = (shipDeltaY * 220 / distToShip);
        // Enemy bullets start four direction steps (4 * 220 = 880, about 13.75 pixels) from the
        // shooter toward the ship.
        x = x + (dx * 4);
        y = y + (dy * 4);

        dx = (dx * bulletSpeedFix) >> 8;
        dy = (dy * bulletSpeedFix) >> 8;
        if (isEnemy)
            return newBullet(type, image, x, y, isEnemy, power, dx, dy);
        else
            return newBullet(type, image, iShipXFIX, iShipYFIX, isEnemy, power, -dx, -dy);
    }

    /**
     * Draws one frame: either the pause screen or a dialog page, or else the map, turret remains,
     * shadows, ship, enemies, shield, super-shot effects, bonuses, explosions, bullets and HUD,
     * each drawn over the ones before it. Nothing is drawn while bRunDone is false.
     */
    public void paint(Graphics graphics) {
        if (bNoPaint)
            return;
        if (!bRunDone)
            return;
        bDrawing = true;
        if (bPause) {
            // Dialog mode: iPauseShowText 1..3 selects the speaker layout and the message for the
            // current level, while the tutorial flags force the first layout.
            if (iPauseShowText != 0 || bTutorialStar || bTutorialGas) {
                mu.setFont(0);

                int BORDER = 5;
                int incDx = 0;
                int minDx = BORDER;
                int maxDx = SCREENWIDTH - BORDER;

                // Layout from the message number: 1 puts I2Chef frame 1 on the left, 2 puts I2Evil
                // frame iLevel on the right, 3 puts I2Chef frame 0 on the right. The box is
                // narrowed by that image and the text shifted.
                int idx = (iPauseShowText - 1) % 3;

                if (bTutorialStar || bTutorialGas)
                    idx = 0;

                if (idx == 0) { // chef on the left
                    I2Chef.drawFrame(graphics, 0, 0, 1, Graphics.BOTTOM);
                    minDx += I2Chef.dx;
                    incDx = (I2Chef.dx >> 1);
                }
                if (idx == 1) { // boss head on the right
                    I2Evil.drawFrame(graphics, -1, -1, iLevel, Graphics.BOTTOM | Graphics.RIGHT);
                    maxDx -= I2Evil.dx;
                    incDx = (- I2Chef.dx >> 1);
                }
                if (idx == 2) { // chef on the right
                    I2Chef.drawFrame(graphics, 0, 0, 0, Graphics.BOTTOM | Graphics.RIGHT);
                    maxDx -= I2Chef.dx;
                    incDx = (- I2Chef.dx >> 1);
                }
                graphics.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
                graphics.setColor(224, 217, 215); /// box color
                // The box holds seven rows of the current font height and ends one row above the
                // bottom border.
                int y1 = SCREENHEIGHT - BORDER - (mu.iCharSizeY[mu.iActualFont] * 8);
                graphics.fillRect(minDx, y1,
                        maxDx - minDx, mu.iCharSizeY[mu.iActualFont] * 7);
                graphics.setColor(0, 0, 0); /// border color
                graphics.drawRect(minDx, y1,
                        (maxDx - minDx), mu.iCharSizeY[mu.iActualFont] * 7);

                mu.print(graphics, -1, -1, 58, Graphics.BOTTOM | Graphics.RIGHT);
                y1 += mu.iCharSizeY[mu.iActualFont] >> 1;

                // First text index: 60 plus six for each page of every earlier message. E.g. level
                // 1 message 2 adds pages 4, 2, 1 and 2, giving 60 + 54 = 114; each page is six
                // consecutive indices.
                int iStart = 60;

                if (!bTutorialStar && !bTutorialGas) {
                    //from which message
                    for (int c = 0; c < iLevel * 3 + idx; c++)
                        iStart += (iText6Blocks[c] * 6);
                }
                //or which tutorial text to use
                if (bTutorialStar)
                    iStart = 300 + 1 * 6;
                if (bTutorialGas)
                    iStart = 330;

                // Prints the six lines of the current page, one font row apart.
                for (idx = 0; idx < 6; idx++) {
                    mu.print(graphics, incDx, y1, iStart + idx + iPauseShowTextPart * 6, Graphics.VCENTER);
                    y1 += mu.iCharSizeY[mu.iActualFont];
                }
            } else {
                //pause!
                mu.setFont(0);
                mu.print(graphics, 1, -1, 6, Graphics.BOTTOM);
                mu.print(graphics, -1, -1, 2, Graphics.BOTTOM | Graphics.RIGHT);
                mu.setFont(1);
                mu.print(graphics, 0, 0, 57, Graphics.VCENTER | Graphics.HCENTER);
            }
            bDrawing = false;
            return;
        }
        // Refreshes the top map row from sc; the first unpaused frame replaces the start value
        // 10000 here.
        iMapYPixelPos = ((sc.iMapYTilePos * sc.iTileSize) + sc.iMapDYPos);
        int i = 2;
        sc.paint(graphics, 0, 0);
        drawExplosions(graphics, false);
        // Shadows queued during the previous frame's drawEnemies are drawn here, under the ship
        // and enemies.
        drawShadows(graphics);
        int iFlash = 0;
        if (I2Ship != null) {
            // Bank frame from the horizontal speed rounded to pixels (+32 is half a pixel): below
            // -4 gives 0, -4..-1 gives 1, 0 gives 2, 1..4 gives 3, above 4 gives 4.
            int xSpeed = (iXSpeedFIX + 32) >> FIX;
            if (xSpeed < 0)
                i = 1;
            if (xSpeed < -4)
                i = 0;
            if (xSpeed >= 1)
                i = 3;
            if (xSpeed > 4)
                i = 4;
            // ship shadow
            I2Shadow[7].drawCentered(graphics, ((iShipXFIX >> FIX) - iShipShadowHeight), ((iShipYFIX >> FIX) - iMapYPixelPos + iShipShadowHeight), i);
            // draw enemies here after shadow!
            drawEnemies(graphics);
            // Enemies are drawn after the ship shadow and before the ship, so the ship is on top.
            I2Ship.drawCentered(graphics, iShipXFIX >> FIX, (iShipYFIX >> FIX) - iMapYPixelPos, i);

            // Walks the shield positions from shield.iPosPointer in steps of 4 modulo 28. Entry 0
            // gets no I2Shield image, but during super shot 2 every entry, entry 0 included, gets
            // a double line up to the top edge.
            int shieldIdx = shield.iPosPointer;
            for (int idx = 0; idx < shield.iShields; idx++) {
                if (iSuperBulletRunning == 2 && bSuperBullet) {
                    graphics.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
                    graphics.setColor(255, 255, 255);
                    setColor(graphics, 2, frameCounter % COLOR_STEPS);
                    graphics.drawLine(shield.iXPixPos[shieldIdx], shield.iYPixPos[shieldIdx], shield.iXPixPos[shieldIdx], 0);
                    graphics.drawLine(shield.iXPixPos[shieldIdx] - 1, shield.iYPixPos[shieldIdx], shield.iXPixPos[shieldIdx] - 1, 0);
                }
                if (idx > 0) I2Shield.drawCentered(graphics, shield.iXPixPos[shieldIdx], shield.iYPixPos[shieldIdx]);
                shieldIdx = (shieldIdx + 4) % 28;
            }


            if (bSuperBullet && iSuperBulletRunning == 4) { // flash
                // Flash: iBlit counts up from 0. In the first half, lines spread out from the
                // centre in colour set 3 at a rising level; in the second half, iFlash makes the
                // whole screen white after everything else is drawn.
                int iBlit = iSuperBulletInitTime[4] - iSuperBulletTime;
                int X = 0;
                graphics.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
                if (iSuperBulletTime > iSuperBulletInitTime[4] >> 1) {
                    setColor(graphics, 3, (8 * iBlit * 2) / iSuperBulletInitTime[4]);
                    int XM = SCREENWIDTH >> 1;
                    int iLines = iSuperBulletInitTime[4] >> 1;
                    for (int i2 = 0; i2 < iLines; i2++) {
                        graphics.drawLine(XM + (X >> FIX), 0, XM + (X >> FIX), SCREENHEIGHT);
                        graphics.drawLine(XM - (X >> FIX), 0, XM - (X >> FIX), SCREENHEIGHT);
                        // Line gaps grow with the square of the line number and with iBlit, so the
                        // lines fan out as the flash goes on.
                        X = X + (i2 * i2 * iBlit / 20);
                    }
                } else {
                    iFlash = 1;
                }
            }
        }
        drawBonus(graphics);
        drawExplosions(graphics, true);
        drawBullets(graphics);

        if (iFlash != 0) {
            graphics.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, SCREENWIDTH, SCREENHEIGHT);
        }
        I2Interface.draw(graphics, 0, 0);
        // HUD digits at fixed pixel positions: lives, stars, score.
        drawNumber(graphics, 35, 5, iShipLife);
        drawNumber(graphics, 78, 5, iShipStar);
        drawNumber(graphics, 136, 5, iScore);

        mu.setFont(0);
        mu.print(graphics, -1, -1, 57, Graphics.BOTTOM | Graphics.RIGHT);
        // While stars allow a super shot, the text for the kind they would buy (stars / 5 - 1,
        // capped at 4) blinks every two frames.
        if (iShipStar >= SUPER_SHOT_LEVEL) {
            mu.setFont(0);
            if ((((frameCounter >> 1) & 1)) == 0) {
                int iLevel2 = (iShipStar / SUPER_SHOT_LEVEL) - 1;
                if (iLevel2 >= 5) iLevel2 = 4;
                mu.print(graphics, 0, 20, 15 + iLevel2, Graphics.VCENTER);
            }
        }

        I2InterfaceLife.draw(graphics, 0, I2Interface.dy);
        I2InterfaceFuel.draw(graphics, 0, I2Interface.dy, Graphics.RIGHT);
        // Fuel gauge: the clip shows only the bottom X rows of I2Fuel, X being fuel as a share of
        // I2Fuel.dy, e.g. 750 of 1500 with I2Fuel.dy 40 shows 20 rows.
        int X = iShipFuel * I2Fuel.dy / MAXFUEL;
        int XO = 222;
        int YO = 16;
        if (I2Fuel.loaded) {
            graphics.setClip(XO, YO + I2Fuel.dy - X, SCREENWIDTH, X);
            graphics.drawImage(I2Fuel.im, XO, YO, 0);
        }

        // Hit-point bar level 0..16, clamped at 0. At 3 or less it blinks black on alternate frame
        // pairs; from 8 up it uses colour set 5 at level diff - 8, otherwise set 4 at level diff.
        // E.g. 10 of 15 points gives 10 * 16 / 15 = 10, set 5 level 2.
        int diff = iShipDamage * COLOR_STEPS * 2 / iShipDamageMax;
        if (diff < 0) {
            diff = 0;
        }
        if (diff <= COLOR_STEPS - 5 && ((frameCounter >> 1) & 1) != 0) {
            graphics.setColor(0, 0, 0);
        } else if (diff >= COLOR_STEPS) {
            setColor(graphics, 5, diff - COLOR_STEPS);
        } else {
            setColor(graphics, 4, diff);
        }
        graphics.setClip(0, 0, SCREENWIDTH, SCREENHEIGHT);
        graphics.fillRect(3, 19, 3, 26);

        if (cheat)
            mu.cheatPrint(graphics, 50, 30, "Cheatmode on");
        // Shows the overlay on even frames and counts iInvincible down once per painted frame.
        if (iInvincible > 0) {
            iInvincible--;
            if (((frameCounter) & 1) == 0)
                mu.cheatPrint(graphics, 50, 30, "CheatCode");
        }
        bDrawing = false;
        // Only unpaused painted frames advance frameCounter.
        frameCounter++;
    }


    /**
     * Returns a value from min to max inclusive: the remainder of nextInt by max - min + 1, with
     * its sign removed by Math.abs. E.g. rand(0, 3) takes the remainder by 4.
     */
    int rand(int min, int max) {
        return min + Math.abs(random.nextInt() % (max - min + 1));
    }

    // reset score and lives
    void resetScoreEtc() {
        // Prepares a new game: three lives, zero score, invincibility off.
        bInvincible = false;
        iScore = 0;
        iShipLife = 3;
    }


    /**
     * Advances the game one tick. It returns false to end the game (quit from pause, last life
     * lost, or last level won) and true otherwise. The steps run in this order: pause and dialog
     * keys, spawning, input, dying, fly-in/out, ship movement and bounds, boss and exit triggers,
     * scrolling, weapons, damage checks, super shots, then enemies, bullets and bonuses.
     */
    public boolean run() {
        if (dontrun)
            return true;
        // menu_right is consumed here. During a dialog it turns the page and closes the dialog
        // after the last one: 4 pages for the star tutorial, 2 for the fuel tutorial, or
        // iText6Blocks pages for a message. Otherwise it toggles bPause and calls mu.stopMusic or
        // mu.startMusic to match.
        if (mu.menu_right) {
            mu.menu_right = false;
            //pause key
            if (iPauseShowText != 0 || bTutorialStar || bTutorialGas) {
                if (bTutorialStar || bTutorialGas) {
                    if (bTutorialStar) {
                        if (++iPauseShowTextPart == 4) {
                            iPauseShowTextPart = 0;
                            iPauseShowText = 0;
                            bPause = false;
                            bTutorialStar = false;
                        }
                    }
                    if (bTutorialGas) {
                        if (++iPauseShowTextPart == 2) {
                            iPauseShowTextPart = 0;
                            iPauseShowText = 0;
                            bPause = false;
                            bTutorialGas = false;
                        }
                    }
                } else {
                    // E.g. the first message of level 0 has iText6Blocks[0] = 4 pages.
                    if (++iPauseShowTextPart == iText6Blocks[iLevel * 3 + iPauseShowText - 1]) {
                        iPauseShowTextPart = 0;
                        iPauseShowText = 0;
                        bPause = false;
                    }
                }
            } else {
                bPause = !bPause;
                if (bPause) mu.stopMusic();
                else mu.startMusic();
            }
        }
        if (bPause) {
            // menu_left quits only from the plain pause screen, not from a dialog.
            if (mu.menu_left && (iPauseShowText == 0) && !bTutorialStar && !bTutorialGas) {
                mu.menu_left = false;
                return false;
            }
            return true;
        }
        // paint draws nothing from here until this tick has finished.
        bRunDone = false;

        // Spawns every remaining layer entry whose tile row has reached sc.iMapYTilePos. The layer
        // stores types one lower than newEnemy expects.
        if (iEnemyLayerLeft >= 0 && iLevel != 5) {
            for (; iEnemyLayerLeft >= 0 && iEnemyLayerYTile[iEnemyLayerLeft] >= sc.iMapYTilePos; ) {
                newEnemy(iEnemyLayerXTile[iEnemyLayerLeft], iEnemyLayerYTile[iEnemyLayerLeft], iEnemyLayerType[iEnemyLayerLeft] + 1);
                iEnemyLayerLeft--;
            }
        }
        // Level 5 spawns by itself while sc.iMapYTilePos is above 15. Every 80 ticks a green
        // formation of type 7..12 appears at column 2, with 9..11 rerolled twice so they come less
        // often. With chance 1 in 4 it is instead a row of miners (types 37..42) in each column
        // where rand(0, 2) is 0, followed by a 120-tick wait.
        if (iLevel == 5 && sc.iMapYTilePos > 15 && --iSpecialCounter <= 0) {
            int i = rand(7, 12);

            if (i >= 9 && i <= 11)
                i = rand(7, 12);
            if (i >= 9 && i <= 11)
                i = rand(7, 12);
            iSpecialCounter = 80; // delay until the next spawn
            if (rand(0, 3) == 0) {
                iSpecialCounter = 120;
                int i2 = 0;
                int i6 = 0;
                for (i2 = 0; i2 < sc.iMapTileWi; i2++) {
                    i6 = rand(0, 2);
                    if (i6 == 0)
                        newEnemy(i2, sc.iMapYTilePos, rand(43 - 6, 48 - 6)); // miners
                }
            } else {
                newEnemy(2, sc.iMapYTilePos, i);
            }
        }
        // The cheat code keeps the ship at full hit points and fuel; iInvincible keeps the overlay
        // up for 50 painted frames after the flag was last seen.
        if (mu.bCheatCode2) {
            bInvincible = true;
            iInvincible = 100 / 2;
        }
        if (bInvincible) {
            iShipDamage = iShipDamageMax;
            iShipFuel = MAXFUEL;
            bDie = false;
        }
        // Number keys add diagonals: 1 and 3 count as up plus left or right, 7 and 9 as down plus
        // left or right, and 2, 4, 6 and 8 as single directions.
        boolean up = mu.up | mu.key_num[1] | mu.key_num[2] | mu.key_num[3];
        boolean down = mu.down | mu.key_num[7] | mu.key_num[8] | mu.key_num[9];
        boolean left = mu.left | mu.key_num[1] | mu.key_num[4] | mu.key_num[7];
        boolean right = mu.right | mu.key_num[3] | mu.key_num[6] | mu.key_num[9];

        // Dying: input is ignored, the super shot stops, and the ship drifts one pixel left and
        // down per tick while its shadow closes in. When the shadow offset reaches 0 a life is
        // lost and, if any remain, the level restarts at a checkpoint.
        if (bDie) { // dying routine
            bSuperBullet = false;
            right = false;
            left = false;
            down = false;
            up = false;
            iShipXFIX -= 64;
            iShipYFIX += 64;
            iShipShadowHeight--;
            if (iShipShadowHeight <= 0) {
                iShipLife--;
                if (iShipLife == 0)
                    return false;
                // restart at the start of the current fifth of the map
                int iNearestHome = ((sc.iMapTileHe - sc.iMapYTilePos) / (sc.iMapTileHe / 5));
                // Checkpoint: the map is split into fifths, and the screen is placed so that the
                // current fifth's lower boundary lies one tile below its bottom edge. E.g. 100
                // rows of 16 pixels with the top at row 37 gives (100 - 37) / 20 = 3 and a map row
                // of (100 - 60) * 16 - 320 - 16 = 304, clamped at 0.
                int iMapYPixelHome = ((sc.iMapTileHe - (iNearestHome * (sc.iMapTileHe / 5))) * sc.iTileSize) - SCREENHEIGHT - sc.iTileSize;
                if (iMapYPixelHome < 0)
                    iMapYPixelHome = 0;
                sc.setScrollerPos(0, iMapYPixelHome);
                iShipDamage = iShipDamageMax;
                iShipXFIX = (SCREENWIDTH << (FIX - 1));
                iShipYFIX = ((sc.iMapYTilePos * sc.iTileSize) + sc.iMapDYPos + SCREENHEIGHT + (I2Ship.dy << 1)) << FIX;
                bGetIn = true;
                iShipShadowHeight = iShadowDelta;
                bDie = false;
                iBullets = 0;
                for (int idx = 0; idx < MAX_BULLETS; idx++)
                    iBulletType[idx] = 0;
                // Moves the layer index to the first entry at or below the new top row, so entries
                // between the checkpoint and the place of death spawn again as the map scrolls.
                if (iEnemyLayerLeft < 0) iEnemyLayerLeft = 0;
                while ((iEnemyLayerLeft < sc.iNofLayer1 - 1) && (iEnemyLayerYTile[iEnemyLayerLeft] < sc.iMapYTilePos)) {
                    iEnemyLayerLeft++;
                }
                // Enemies, bonuses and explosions are cleared, stars are lost, the shield is
                // removed and the boss can be triggered again.
                iEnemies = 0;
                for (int idx = 0; idx < MAX_ENEMIES; idx++)
                    iEnemyType[idx] = 0;
                for (int idx = 0; idx < MAX_BONUSES; idx++)
                    iBonusType[idx] = -1;
                iBonuses = 0;
                for (int idx = 0; idx < MAX_EXPLOSIONS; idx++)
                    iExplosionType[idx] = 0;
                iExplosions = 0;
                iShipStar = 0;
                shield.removeShield();
                shield.setAllPos((iShipXFIX >> FIX), (iShipYFIX >> FIX));
                bBosseDoneThisLevel = false;
                bEnemyBoss = false;
                // Each death costs one weapon level, but ship 2 keeps at least weapon 1.
                iShipBullet--;
                if (iShipBullet < 0) iShipBullet = 0;
                if (iShipImage == 2 && iShipBullet < 1) iShipBullet = 1;
                iShipFuel = MAXFUEL;
            }
        }
        // Fly-in and fly-out move the ship up at top speed with vertical input disabled.
        if (bGetIn || bGetOut) {
            down = false;
            up = false;
            iShipYFIX -= iMaxSpeedMax;
            // The fly-in end test needs a painted frame. It ends 15 pixels above the screen bottom
            // and, on the first fly-in after load, opens message 1.
            if (iMapYPixelPos != 10000) {
                if (bGetIn && ((iShipYFIX >> FIX) - iMapYPixelPos) < (SCREENHEIGHT - 15)) {
                    bGetIn = false;
                    if (bShowFirstSign) {
                        bShowFirstSign = false;

                        bPause = true;
                        iPauseShowText = 1;
                    }
                }
            }

            // Fly-out ends when the ship reaches map row 0: the level is reported done and the
            // next one is loaded. Reaching LEVEL_COUNT wins the game, and the step from level 5
            // wraps to level 0.
            if (bGetOut && (iShipYFIX >> FIX) <= 0) {
                if (iLevel != 6)
                    cGscr.checklevelsdone(iLevel);
                iLevel++;
                if (iLevel == LEVEL_COUNT) {
                    bWonLastLevel = true;
                    return false;
                } else {
                    if (iLevel == 6) {
                        iLevel = 0;
                    }
                    load(iLevel);
                }
            }
        }

        int iOldX = iShipXFIX >> FIX;
        int iOldY = iShipYFIX >> FIX;

        // Opposite keys cancel each other.
        if (up && down) {
            down = false;
            up = false;
        }
        if (left && right) {
            right = false;
            left = false;
        }

        int idx;
        if (left || right) {
            if (left) {
                // Reversing halves the current speed before accelerating, and the speed is clamped
                // to iMaxSpeedMax; e.g. ship 0 from rest goes 90, 180, 270, 360, 384.
                if (iXSpeedFIX > 0) iXSpeedFIX >>= 1;
                iXSpeedFIX -= iAccFIX;
            }
            if (right) {
                if (iXSpeedFIX < 0) iXSpeedFIX >>= 1;
                iXSpeedFIX += iAccFIX;
            }
            if (iXSpeedFIX < -iMaxSpeedMax) {
                iXSpeedFIX = -iMaxSpeedMax;
            }
            if (iXSpeedFIX > iMaxSpeedMax) {
                iXSpeedFIX = iMaxSpeedMax;
            }
        }
        if (up || down) {
            if (up) {
                if (iYSpeedFIX > 0) {
                    iYSpeedFIX >>= 1;
                }
                iYSpeedFIX -= iAccFIX;
            }
            if (down) {
                if (iYSpeedFIX < 0) iYSpeedFIX >>= 1;
                iYSpeedFIX += iAccFIX;
            }
            if (iYSpeedFIX < -iMaxSpeedMax) iYSpeedFIX = -iMaxSpeedMax;
            if (iYSpeedFIX > iMaxSpeedMax) iYSpeedFIX = iMaxSpeedMax;
        }

        // Without input on an axis the speed halves each tick, e.g. 384, 192, 96.
        if (!left && !right)
            iXSpeedFIX >>= 1;
        if (!up && !down)
            iYSpeedFIX >>= 1;

        iShipXFIX += iXSpeedFIX;
        iShipYFIX += iYSpeedFIX;
        // shield.next is called only when the pixel position changed, with the y converted to a
        // screen row.
        if (((iShipXFIX >> FIX) != iOldX) || ((iShipYFIX >> FIX) != iOldY)) {
            shield.next((iShipXFIX >> FIX), (iShipYFIX >> FIX) - iMapYPixelPos);
        }
        // Bounds apply only after a frame has been painted; the top edge is ignored while flying
        // out and the bottom edge while flying in.
        if (iMapYPixelPos != 10000) {
            if ((iShipXFIX >> FIX) < 0) iShipXFIX = 0;
            if ((iShipXFIX >> FIX) > SCREENWIDTH) iShipXFIX = SCREENWIDTH << FIX;
            if (!bGetOut && ((iShipYFIX >> FIX) - iMapYPixelPos) < 0)
                iShipYFIX = (iMapYPixelPos << FIX);
            if (!bGetIn && ((iShipYFIX >> FIX) - iMapYPixelPos) > (SCREENHEIGHT))
                iShipYFIX = (SCREENHEIGHT + iMapYPixelPos) << FIX;
        }
        // cheat keys
        if (mu.key_num[7] && cheat) {
            mu.key_num[7] = false;
            bEnemyBoss = true;
            newEnemyBoss();
            shield.addShield();
        }
        if (mu.key_num[0] && cheat) {
            iShipStar = 12;
            iShipStar = 17;
            mu.key_num[0] = false;
            iLevel = (iLevel + 1) % LEVEL_COUNT;
            load(iLevel);
        }
        if (sc.iMapYTilePos == 0 && !bEnemyBoss && !bBosseDoneThisLevel) {
            bEnemyBoss = true;
            bBosseDoneThisLevel = true;
            newEnemyBoss();
            if (iLevel < 5) {
                bPause = true;
                iPauseShowText = 2;
            }
        }
        if (sc.iMapYTilePos == 0 && !bEnemyBoss && !bGetOut) {
            bGetOut = true;
            bPause = true;
            iPauseShowText = 3;
        }
        if (!bEnemyBoss) {
            sc.up(1);
            iShipYFIX -= 64;
            iShipFuel--;
            if (sc.iMapYTilePos == 0) {
                shield.next((iShipXFIX >> FIX), (iShipYFIX >> FIX) - iMapYPixelPos);
            }
        }
        int delta = BULLET_SPEED;
        if (!bSuperBullet) { // normal weapons
            iBulletTime--;
            if (iBulletTime <= 0) {
                if (!bGetIn && !bGetOut) {
                    iBulletTime = iShipBulletWaitTimeValue[iShipBullet];
                    int shieldIdx = shield.iPosPointer;
                    for (idx = 0; idx < shield.iShields; idx++) {
                        if (idx > 0) newBullet(1, 0, shield.iXPixPos[shieldIdx] << FIX, ((shield.iYPixPos[shieldIdx] + iMapYPixelPos) << FIX), false, 1, 0, -delta * 2);
                        shieldIdx = (shieldIdx + 4) % 28;
                    }

                    switch (iShipBullet) {
                        default:
                            break;

                        case 0: // single
                            newBullet(1, 0, iShipXFIX, iShipYFIX - 640, false, 1, 0, -delta * 2);
                            break;

                        case 1: // fan
                            newBullet(1, 0, iShipXFIX - 320, iShipYFIX - 320, false, 1, -delta / 4, -delta);
                            newBullet(1, 0, iShipXFIX, iShipYFIX - 640, false, 1, 0, -delta);
                            newBullet(1, 0, iShipXFIX + 320, iShipYFIX - 320, false, 1, delta / 4, -delta);
                            break;

                        case 2:
                            newBullet(1, 1, iShipXFIX, iShipYFIX - 640, false, 4, 0, -delta);
                            break;

                        case 3:
                            newBullet(1, 2, iShipXFIX, iShipYFIX - 640, false, 7, 0, -delta);
                            break;

                        case 4:
                            for (idx = -2; idx < 3; idx++)
                                newBullet(1, 3, iShipXFIX + ((idx * 4) << FIX), iShipYFIX - 640, false, 2, (idx) << 5, -delta);
                            break;

                        case 5:
                            if (iEnemies > 0) {
                                int iHelp;
                                if (bBulletFlip) {
                                    iHelp = 0;
                                    while (!(iHelp == MAX_ENEMIES || (iEnemyType[iHelp] != 0 && bEnemyTouchable[iHelp])))
                                        iHelp++;
                                } else {
                                    iHelp = MAX_ENEMIES - 1;
                                    while (!(iHelp == -1 || (iEnemyType[iHelp] != 0 && bEnemyTouchable[iHelp])))
                                        iHelp--;
                                }
                                bBulletFlip = !bBulletFlip;
                                if (iHelp < MAX_ENEMIES && iHelp >= 0 && bEnemyTouchable[iHelp] && iEnemyType[iHelp] != 0)
                                    newSeekerBullet(1, 4, iEnemyXFIX[iHelp], iEnemyYFIX[iHelp], false, 2, delta * 3);
                            }
                            newBullet(1, 0, iShipXFIX, iShipYFIX - 640, false, 1, 0, -delta * 2);
                            break;

                        case 6: // five-way fan
                            newBullet(1, 5, iShipXFIX - 320, iShipYFIX - 320, false, 3, -delta / 2, -(delta / 4) * 3);
                            newBullet(1, 6, iShipXFIX - 320, iShipYFIX - 320, false, 3, -delta / 4, -delta);
                            newBullet(1, 7, iShipXFIX, iShipYFIX - 640, false, 3, 0, -delta);
                            newBullet(1, 8, iShipXFIX + 320, iShipYFIX - 320, false, 3, delta / 4, -delta);
                            newBullet(1, 9, iShipXFIX + 320, iShipYFIX - 320, false, 3, delta / 2, -(delta / 4) * 3);
                            break;
                    }
                }
            }
        } else { // super shot
            if (iSuperBulletRunning == 1 && (iSuperBulletTime % 5) == 0) {
                delta = BULLET_SPEED;
                // fan variable X
                int dx = ((SCREENWIDTH / 5) << FIX) / delta;

                newBullet(5, 4, iShipXFIX, iShipYFIX + (I2Ship.dy << 5), false, 4, dx * 2, -delta);
                newBullet(5, 4, iShipXFIX, iShipYFIX + (I2Ship.dy << 5), false, 4, dx, -delta);
                newBullet(5, 4, iShipXFIX, iShipYFIX + (I2Ship.dy << 5), false, 4, 0, delta);
                newBullet(5, 4, iShipXFIX, iShipYFIX + (I2Ship.dy << 5), false, 4, dx, delta);
                newBullet(5, 4, iShipXFIX, iShipYFIX + (I2Ship.dy << 5), false, 4, dx * 2, delta);
            }
            if (iSuperBulletRunning == 2) {
                int shieldIdx = shield.iPosPointer;
                for (idx = 0; idx < shield.iShields; idx++) {
                    newBullet(4, 0, shield.iXPixPos[shieldIdx] << FIX, ((shield.iYPixPos[shieldIdx] + iMapYPixelPos) << FIX), false, 1, 1, 0);
                    shieldIdx = (shieldIdx + 4) % 28;
                }
                shieldIdx = (shieldIdx + 4) % 28;
            }
            if (iSuperBulletRunning == 3 && iEnemies > 0) {
                if ((iSuperBulletTime & 1) == 0) {
                    idx = 0;
                    int iHelp = rand(0, iEnemies) + 1;
                    boolean bDone = false;
                    while (!bDone) {
                        if (iEnemyType[idx] != 0) {
                            iHelp--;
                            if (iHelp <= 0)
                                bDone = true;
                        }
                        if (!bDone)
                            idx = (idx + 1) % MAX_ENEMIES;
                    }
                    if (iEnemyType[idx] != 0)
                        newSeekerBullet(1, 4, iEnemyXFIX[idx], iEnemyYFIX[idx], false, 5, delta * 3);
                }
            }
            if (iSuperBulletRunning == 4) { // flash
                if (iSuperBulletTime > iSuperBulletInitTime[4] >> 1) { // kill
                    for (idx = 0; idx < MAX_ENEMIES; idx++) {
                        if (bEnemyTouchable[idx] && iEnemyType[idx] != 0) {

                            iEnemyPower[idx]--;
                            if (iEnemyPower[idx] >= 0) {
                                newExplosion(iEnemyXFIX[idx], iEnemyYFIX[idx], 1);
                            }

                            if (iEnemyPower[idx] <= 0) {
                                iFormationNof[iEnemyFormation[idx]]--;
                                if (iFormationNof[iEnemyFormation[idx]] == 0) {
                                    if (iFormationBonus[iEnemyFormation[idx]] >= 0)
                                        newBonus(iEnemyXFIX[idx] >> FIX, iEnemyYFIX[idx] >> FIX, iFormationBonus[iEnemyFormation[idx]]);
                                } else
                                    newBonus(iEnemyXFIX[idx] >> FIX, iEnemyYFIX[idx] >> FIX, 1);
                                killEnemy(idx);
                            }
                        }
                    }
                } else { // second half: clear all bullets
                    iBullets = 0;
                    for (idx = 0; idx < MAX_BULLETS; idx++)
                        iBulletType[idx] = 0;
                }
                for (idx = 0; idx < MAX_FORMATIONS; idx++) {
                    iFormationNof[idx] = 0;
                    iFormationBonus[idx] = -1;
                }
            }
        }
        if (mu.key_num[9] && cheat) {
            mu.key_num[9] = false;
            iShipBullet = (iShipBullet + 1) % 7;
        }
        if (iShipDamage < 8) { // heavily damaged ship: random explosions
            if ((random.nextInt() % 15) == 1)
                newExplosion(iShipXFIX + (((random.nextInt() % (I2Ship.dx >> 1)) << FIX)), iShipYFIX + (((random.nextInt() % (I2Ship.dy >> 1)) << FIX)), 1);
            if (iShipDamage <= 0)
                bDie = true;
        }
        if (iShipFuel <= 0)
            bDie = true;
        if (mu.key_num[5] && !bSuperBullet && (iShipStar >= SUPER_SHOT_LEVEL || (cheat && !bSuperBullet))) {
            mu.key_num[5] = false;
            iSuperBulletRunning = (iShipStar / SUPER_SHOT_LEVEL) - 1;
            if (iSuperBulletRunning >= 5) iSuperBulletRunning = 4;
            if (iSuperBulletRunning < 0) iSuperBulletRunning = 0;

            iShipStar -= (iSuperBulletRunning * SUPER_SHOT_LEVEL);
            bSuperBullet = true;
            iSuperBulletTime = iSuperBulletInitTime[iSuperBulletRunning];
        }
        if (bSuperBullet)
            runSuperBullets();

        runEnemies();
        runBullets();
        runBonus();
        bRunDone = true;
        return true;
    }


    void runBonus() {
        for (int idx = 0; idx < MAX_BONUSES; idx++) {
            iBonusLifeTime[idx]--;
            if (iBonusLifeTime[idx] < 0)
                iBonusType[idx] = -1;

            if (iBonusType[idx] >= 0) {
                iBonusX[idx] += (random.nextInt() % 2);
                iBonusY[idx] += (random.nextInt() % 2);
                iBonusColorValue[idx] += iBonusColorDir[idx];
                if (iBonusColorValue[idx] >= COLOR_STEPS || iBonusColorValue[idx] <= 0)
                    iBonusColorDir[idx] = -iBonusColorDir[idx];

                if ((iBonusY[idx] - iMapYPixelPos) > (SCREENHEIGHT + 20)) {
                    // kill bonus item
                    iBonusType[idx] = -1;
                    iBonuses--;
                }

                if (checkShipContact(iBonusX[idx] << FIX, iBonusY[idx] << FIX, BONUSR2)) {
                    if (iBonusType[idx] >= 0 && iBonusType[idx] < BONUS_TYPE_FUEL) {
                        iShipBullet = iBonusType[idx];
                    } else {
                        if (iBonusType[idx] == BONUS_TYPE_FUEL) {
                            iShipFuel += 300;
                            iScore += 10;

                            if (iShipFuel > MAXFUEL)
                                iShipFuel = MAXFUEL;
                            if (bTutorial && !bTutorialGasDone) {
                                bPause = true;
                                bTutorialGasDone = true;
                                bTutorialGas = true;
                                iPauseShowTextPart = 0;
                                if (bTutorialStarDone)
                                    bTutorial = false;
                            }

                        }
                        if (iBonusType[idx] == 8) {
                            iShipLife++;
                            iScore += 1000;
                            if (iShipDamage > iShipDamageMax) iShipDamage = iShipDamageMax;
                        }
                        if (iBonusType[idx] == 9) {
                            shield.addShield();
                            iScore += 700;
                        }
                        if (iBonusType[idx] == 10) {
                            iShipDamage += 2;
                            iScore += 10;
                            if (iShipDamage > iShipDamageMax) iShipDamage = iShipDamageMax;
                        }
                        if (iBonusType[idx] == BONUS_TYPE_POINTS) {
                            iShipStar++;
                            iScore += 5;
                            if (bTutorial && !bTutorialStarDone) {
                                bPause = true;
                                bTutorialStarDone = true;
                                bTutorialStar = true;
                                iPauseShowTextPart = 0;
                                if (bTutorialGasDone)
                                    bTutorial = false;
                            }
                        }
                    }
                    iBonusType[idx] = -1;
                    iBonuses--;
                }
            }
        }
    }

    void runBullets() {
        int iBulleten = 0;

        for (int idx = 0; idx < MAX_BULLETS; idx++) {
            int iBulletY = 20;
            if (bBulletEnemy[idx]) iBulletY = 100;
            if (iBulletXFIX[idx] < -1280) iBulletType[idx] = 0;
            if (iBulletXFIX[idx] > ((20 + SCREENWIDTH) << FIX)) iBulletType[idx] = 0;
            if (iBulletYFIX[idx] < ((-iBulletY + iMapYPixelPos) << FIX)) iBulletType[idx] = 0;
            if (iBulletYFIX[idx] > ((iBulletY + SCREENHEIGHT + iMapYPixelPos) << FIX)) iBulletType[idx] = 0;

            if (iBulletType[idx] != 0) {
                iBulleten++;
                switch (iBulletType[idx]) {
                    case 1:
                        iBulletXFIX[idx] += iBulletVar1[idx];
                        iBulletYFIX[idx] += iBulletVar2[idx];
                        break;

                    case 2:
                        iBulletXFIX[idx] += random.nextInt() % (iBulletVar1[idx] + 1);
                        iBulletYFIX[idx] += Math.abs(random.nextInt() % (iBulletVar2[idx] + 1));
                        break;

                    case 3: // heat-seeker
                        int iNewVar1 = iBulletVar1[idx];
                        int iNewVar2 = iBulletVar2[idx];

                        int distX = iShipXFIX - iBulletXFIX[idx];
                        int distY = iShipYFIX - iBulletYFIX[idx];

                        iNewVar1 += distX >> 8;
                        iNewVar2 += distY >> 8;

                        iBulletXFIX[idx] += iNewVar1;
                        iBulletYFIX[idx] += iNewVar2;
                        iBulletVar1[idx] = iNewVar1;
                        iBulletVar2[idx] = iNewVar2;
                        break;

                    case 4: // rays
                        iBulletVar1[idx]--;
                        if (iBulletVar1[idx] < 0)
                            iBulletType[idx] = 0;
                        break;

                    case 5: // super auto bullet
                        if (iBulletVar1[idx] > 0) {
                            iBulletXFIX[idx] += iBulletVar2[idx];
                            iBulletVar1[idx]--;
                        } else {
                            iBulletYFIX[idx] -= 880;
                        }
                }

                int dx;
                int dy;
                int idx2;

                if (!bBulletEnemy[idx]) {
                    // is player's bullet
                    idx2 = 0;
                    for (int idx3 = 0; idx3 < MAX_ENEMIES; idx3++) {
                        if (iEnemyType[idx3] != 0 && iEnemyPower[idx3] > 0 && iBulletType[idx] > 0 && bEnemyTouchable[idx3]) {
                            if (iBulletType[idx] == 4) { // ray hits everything above it
                                if (Math.abs(iEnemyXFIX[idx3] - iBulletXFIX[idx]) < 8 << FIX && iEnemyYFIX[idx3] <= iBulletYFIX[idx]) {
                                    newExplosion(iBulletXFIX[idx], iEnemyYFIX[idx3], 1);
                                    iEnemyPower[idx3]--;

                                    if (iEnemyPower[idx3] <= 0) {
                                        iFormationNof[iEnemyFormation[idx3]]--;
                                        if (iFormationNof[iEnemyFormation[idx3]] == 0) {
                                            if (iFormationBonus[iEnemyFormation[idx3]] >= 0)
                                                newBonus(iEnemyXFIX[idx3] >> FIX, iEnemyYFIX[idx3] >> FIX, iFormationBonus[iEnemyFormation[idx3]]);
                                        } else
                                            newBonus(iEnemyXFIX[idx3] >> FIX, iEnemyYFIX[idx3] >> FIX, 1);
                                    }
                                }
                            } else {
                                dx = Math.abs(iEnemyXFIX[idx3] - iBulletXFIX[idx]) - (iBulletRadius[iBulletType[idx] - 1] << FIX);
                                dy = Math.abs(iEnemyYFIX[idx3] - iBulletYFIX[idx]) - (iBulletRadius[iBulletType[idx] - 1] << FIX);
                                if (((dx >> FIX) * dx + (dy >> FIX) * dy) < iEnemyR2[idx3]) {
                                    iEnemyPower[idx3] -= iBulletPower[idx];
                                    newExplosion(iBulletXFIX[idx], iBulletYFIX[idx], 1);
                                    iBulletType[idx] = 0;
                                    if (iEnemyPower[idx3] <= 0) {
                                        iFormationNof[iEnemyFormation[idx3]]--;
                                        if (iFormationNof[iEnemyFormation[idx3]] == 0) {
                                            if (iFormationBonus[iEnemyFormation[idx3]] >= 0)
                                                newBonus(iEnemyXFIX[idx3] >> FIX, iEnemyYFIX[idx3] >> FIX, iFormationBonus[iEnemyFormation[idx3]]);
                                        } else
                                            newBonus(iEnemyXFIX[idx3] >> FIX, iEnemyYFIX[idx3] >> FIX, 1);
                                    }
                                    iBulleten--;
                                    iBullets--;
                                }
                            }
                        }
                        if (idx2 == iEnemies)
                            idx3 = MAX_ENEMIES;
                    }
                } else {
                    // enemy bullet
                    if (bulletHitsShip(iBulletXFIX[idx], iBulletYFIX[idx])) {
                        iShipDamage -= iBulletPower[idx];
                        newExplosion(iBulletXFIX[idx], iBulletYFIX[idx], 1);
                        iBulletType[idx] = 0;
                        iBulleten--;
                        iBullets--;
                    }
                }
            }
            if (iBulleten == iBullets)
                return;
        }
    }

    // ------------------------------------------------------------------------------------------

    void runEnemies() {
        int helpType = 0;
        int helpGroup = 0;
        int idx2;
        for (int idx3 = 0; idx3 < MAX_ENEMIES; idx3++) {
            if (iEnemyType[idx3] == 0)
                continue;

            {
                helpType = iEnemyType[idx3];
                helpGroup = (iEnemyType[idx3] - 1) / SHOT_TYPES;
                if (iEnemyType[idx3] >= 100)
                    helpGroup = iEnemyType[idx3];
                switch (helpGroup) {
                    case 0: // fixed turrets
                    {
                        iEnemyVar1[idx3]--;
                        if (iEnemyVar1[idx3] <= 0) {
                            int spd = 256;
                            if (iEnemyVar3[idx3] == 0) iEnemyVar1[idx3] = iEnemyVar2[idx3];
                            if (iEnemyVar3[idx3] == 1) {
                                if (iEnemyVar4[idx3] == 0) iEnemyVar1[idx3] = 4;
                                else iEnemyVar1[idx3] = iEnemyVar2[idx3];

                                iEnemyVar4[idx3] = 1 - iEnemyVar4[idx3];
                            }
                            if (iEnemyVar3[idx3] == 2) iEnemyVar1[idx3] = iEnemyVar2[idx3] / 2;
                            if (iEnemyVar3[idx3] == 3) iEnemyVar1[idx3] = iEnemyVar2[idx3] / 4;
                            if (iEnemyVar3[idx3] == 4) {
                                iEnemyVar1[idx3] = iEnemyVar2[idx3];
                                spd = 512;
                            }
                            if (iEnemyVar3[idx3] == 5) {
                                iEnemyVar1[idx3] = iEnemyVar2[idx3];
                                spd = 768;
                            }
                            newSeekerBullet(1, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 2, spd);
                        }
                        if (iEnemyPower[idx3] <= 0) {
                            newExplosion(iEnemyXFIX[idx3], iEnemyYFIX[idx3], 2);
                            killEnemy(idx3);
                        }
                    }
                    break;

                    case 1:
                    case 2: // greenies
                    {
                        if (helpGroup == 2) helpType -= SHOT_TYPES;

                        iEnemyYFIX[idx3] += ENEMY_STEP;
                        iEnemyXFIX[idx3] += iEnemyVar1[idx3];
                        if (helpType == 10 || helpType == 11) {
                            iEnemyYFIX[idx3] += ENEMY_STEP;
                            iEnemyXFIX[idx3] += iEnemyVar1[idx3];
                        }
                        if (checkShipContact(iEnemyXFIX[idx3], iEnemyYFIX[idx3], iEnemyR2[idx3]))
                            if (bEnemyTouchable[idx3]) {
                                iEnemyPower[idx3]--;
                                iShipDamage--;
                                newExplosion((iEnemyXFIX[idx3] + iShipXFIX) >> 1, (iEnemyYFIX[idx3] + iShipYFIX) >> 1, 1);
                            }

                        if (iEnemyPower[idx3] <= 0)
                            newExplosion(iEnemyXFIX[idx3], iEnemyYFIX[idx3], 1);
                        if (((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > SCREENHEIGHT >> 1)
                            if (iEnemyVar2[idx3] == 0) {
                                iEnemyVar2[idx3] = 1;
                                iEnemyVar1[idx3] = (ENEMY_STEP * (random.nextInt() % 2)) >> 1;
                            }
                        if (helpType == 8) { // normal shoot
                            if ((random.nextInt() % 50) == 0)
                                newBullet(2, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 1, 0, 110);
                        }
                        if (helpType == 9) { // shoot at player
                            if ((random.nextInt() % 70) == 0)
                                newSeekerBullet(1, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 1, 256);
                        }
                        if (helpType == 11) { // shoot at random angles
                            if ((random.nextInt() % 4) == 1) {
                                int a = (iEnemyVar3[idx3] * (random.nextInt() & 63)) >> 6;
                                newBullet(1, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 2, a, 64);
                            }
                        }
                        // pair linked by a beam
                        if (helpType == 12) {
                            if (iEnemyVar3[idx3] > -1) {
                                int nextEnemyNr = iEnemyVar3[idx3];
                                if (helpType == 12 && iEnemyPower[nextEnemyNr] > 0 && iEnemyFormation[idx3] == iEnemyFormation[nextEnemyNr]) {
                                    // the beam between the two enemies hurts the ship
                                    int x1 = iEnemyXFIX[idx3] - (I2Ship.dx << FIX - 1);
                                    int x2 = iEnemyXFIX[nextEnemyNr] + (I2Ship.dx << FIX - 1);
                                    int y1 = iEnemyYFIX[idx3] - (I2Ship.dy << FIX - 1);
                                    int y2 = y1 + (I2Ship.dy << FIX);
                                    if (iShipXFIX > x1 && iShipXFIX < x2 && iShipYFIX > y1 && iShipYFIX < y2) {
                                        newExplosion(iShipXFIX, iShipYFIX, 1);
                                        iShipDamage--;
                                    }
                                }
                            }
                        }
                    }
                    break;

                    case 3:
                        if (checkShipContact(iEnemyXFIX[idx3], iEnemyYFIX[idx3], iEnemyR2[idx3]))
                            if (bEnemyTouchable[idx3]) {
                                iEnemyPower[idx3]--;
                                iShipDamage--;
                                newExplosion((iEnemyXFIX[idx3] + iShipXFIX) >> 1, (iEnemyYFIX[idx3] + iShipYFIX) >> 1, 1);
                            }
                        if (iEnemyVar1[idx3] < 4)
                            if (iEnemyVar2[idx3]-- <= 0) {
                                iEnemyVar2[idx3] = 4;
                                iEnemyVar1[idx3]++;
                            }
                        switch (iEnemyVar1[idx3]) {
                            default:
                                break;

                            case 0: // move down
                                iEnemyYFIX[idx3] += iEnemyVar4[idx3];
                                break;

                            case 1: // slow down
                                iEnemyYFIX[idx3] += iEnemyVar4[idx3] >> 2;
                                break;

                            case 2: // shoot a spread of bullets down
                                if (iEnemyVar3[idx3] > 0) {
                                    for (idx2 = 0; idx2 < iEnemyVar3[idx3]; idx2++) {
                                        int lag = rand(-(I2EnemyYellow.dx >> 1) << 1, (I2EnemyYellow.dx >> 1));
                                        newBullet(1, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 1, lag, 110);
                                    }
                                    iEnemyVar3[idx3] = 0;
                                }
                                break;

                            case 3: // move up slowly
                                iEnemyYFIX[idx3] -= iEnemyVar4[idx3] >> 2;
                                break;

                            case 4: // move up
                                iEnemyYFIX[idx3] -= iEnemyVar4[idx3];
                                break;

                            case 5: // move up and maybe shoot
                                iEnemyYFIX[idx3] -= iEnemyVar4[idx3];
                                if (rand(0, 15) == 0)
                                    newBullet(1, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 3, 0, -BULLET_SPEED);
                                break;
                        }
                        if (helpType == 23)
                            iEnemyXFIX[idx3] -= iEnemyVar4[idx3] >> 1;
                        if (helpType == 24)
                            iEnemyXFIX[idx3] += iEnemyVar4[idx3] >> 1;
                        if (iEnemyVar1[idx3] >= 2) {
                            if (iEnemyVar5[idx3] > 0) {
                                if (rand(0, 4) == 0) {
                                    iEnemyVar5[idx3]--;
                                    newSeekerBullet(1, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 1, 256);
                                }
                            }
                        }
                        break;

                    case 4: // rotating
                        if (checkShipContact(iEnemyXFIX[idx3], iEnemyYFIX[idx3], iEnemyR2[idx3]))
                            if (bEnemyTouchable[idx3]) {
                                iEnemyPower[idx3]--;
                                iShipDamage--;
                                newExplosion((iEnemyXFIX[idx3] + iShipXFIX) >> 1, (iEnemyYFIX[idx3] + iShipYFIX) >> 1, 1);
                            }
                        iEnemyVar2[idx3]--;
                        if (iEnemyVar2[idx3] <= 0) {
                            iEnemyVar2[idx3] = iEnemyVar3[idx3];
                            iEnemyVar1[idx3] = (iEnemyVar1[idx3] + 1) % 8;
                        }
                        idx2 = iEnemyVar1[idx3];
                        int enemySpeed = ENEMY_STEP;
                        if (helpType > 27) {
                            enemySpeed *= 2;
                            iEnemyVar2[idx3]--;
                        }

                        if (Math.abs(DIR_X[idx2]) + Math.abs(DIR_Y[idx2]) == 2) {
                            enemySpeed = enemySpeed * 2 / 3;
                        }

                        iEnemyXFIX[idx3] += DIR_X[idx2] * (enemySpeed);
                        iEnemyYFIX[idx3] += DIR_Y[idx2] * (enemySpeed);

                        iEnemyVar4[idx3]--;
                        if (iEnemyVar4[idx3] <= 0) {
                            iEnemyVar4[idx3] = iEnemyVar5[idx3];
                            int nx = (helpType - 25) % 3;
                            if (nx == 0) {
                                newBullet(1, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 4, DIR_X[idx2] * (enemySpeed) << 1, DIR_Y[idx2] * (enemySpeed) << 1);
                            }
                            if (nx == 1)
                                newBullet(1, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 4, 0, 64);
                            if (nx == 2) {
                                newSeekerBullet(1, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 3, BULLET_SPEED);
                            }
                        }
                        break;

                    case 5: // turning
                        if (helpType >= 31 || helpType <= 36) {
                            iEnemyYFIX[idx3] += ENEMY_STEP / 4;
                            if (iEnemyVar1[idx3] == 0)
                                iEnemyYFIX[idx3] += 2 * ENEMY_STEP;
                        }
                        if (helpType == 31) { // stop
                            if (((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > SCREENHEIGHT >> 3)
                                iEnemyVar1[idx3] = 1;
                            if (((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > SCREENHEIGHT >> 1)
                                iEnemyVar1[idx3] = 0;
                        }
                        if (iEnemyVar1[idx3] == 0) { // keep turning
                            if (iEnemyVar2[idx3] != 0)
                                if (++iEnemyVar3[idx3] == 3) {
                                    iEnemyVar2[idx3] = (iEnemyVar2[idx3] + 1) % I2EnemyTurn.px;
                                    iEnemyVar3[idx3] = 0;
                                }
                        }
                        if (iEnemyVar1[idx3] == 1) { // firing
                            if (++iEnemyVar3[idx3] == 2) {
                                iEnemyVar2[idx3] = (iEnemyVar2[idx3] + 1) % I2EnemyTurn.px;
                                iEnemyVar3[idx3] = 0;
                                if (++iEnemyVar4[idx3] == 2) {
                                    iEnemyVar4[idx3] = rand(0, 1);
                                    int c = 2 - iEnemyVar2[idx3] % 5;
                                    c = (c * 3) / 2;

                                    int dx = c * I2EnemyTurn.dx << 3;
                                    int addSpeed = BULLET_SPEED / 8;
                                    newBullet(1, 10, iEnemyXFIX[idx3] + dx, iEnemyYFIX[idx3] + (I2EnemyTurn.dy << 5), true, 1, c * addSpeed, BULLET_SPEED - c * addSpeed);
                                    if (c != 0)
                                        newBullet(1, 10, iEnemyXFIX[idx3] - dx, iEnemyYFIX[idx3] + (I2EnemyTurn.dy << 5), true, 1, -c * addSpeed, BULLET_SPEED - c * addSpeed);
                                }
                            }
                        }
                        break;

                    case 6: // miner carrying its mines
                    {
                        if (helpType == 39 || helpType == 40)
                            iEnemyYFIX[idx3] -= 65;
                        if (helpType == 41 || helpType == 42)
                            iEnemyYFIX[idx3] -= 65 * 2;
                        iEnemyYFIX[idx3] -= 65 * 2;
                        idx2 = iEnemyVar1[idx3];
                        if (idx2 >= 0) {
                            if (iEnemyType[idx2] == 43) {
                                if (iEnemyPower[idx2] > 0) {
                                    iEnemyXFIX[idx2] = iEnemyXFIX[idx3] + iEnemyVar2[idx2];
                                    iEnemyYFIX[idx2] = iEnemyYFIX[idx3] + iEnemyVar3[idx2];
                                    if (((iEnemyYFIX[idx2] >> FIX) - iMapYPixelPos) < 0) {
                                        iEnemyVar1[idx2] = 1;
                                        iEnemyVar1[idx3] = -1;
                                    }
                                }
                            }
                        }
                        idx2 = iEnemyVar2[idx3];
                        if (idx2 >= 0) {
                            if (iEnemyType[idx2] == 43) {
                                if (iEnemyPower[idx2] > 0) {
                                    iEnemyXFIX[idx2] = iEnemyXFIX[idx3] + iEnemyVar2[idx2];
                                    iEnemyYFIX[idx2] = iEnemyYFIX[idx3] + iEnemyVar3[idx2];
                                    if (((iEnemyYFIX[idx2] >> FIX) - iMapYPixelPos) < ((SCREENHEIGHT) >> 3)) {
                                        iEnemyVar1[idx2] = 1;
                                        iEnemyVar2[idx3] = -1;
                                    }
                                }
                            }
                        }
                        idx2 = iEnemyVar3[idx3];
                        if (idx2 >= 0) {
                            if (iEnemyType[idx2] == 43) {
                                if (iEnemyPower[idx2] > 0) {
                                    iEnemyXFIX[idx2] = iEnemyXFIX[idx3] + iEnemyVar2[idx2];
                                    iEnemyYFIX[idx2] = iEnemyYFIX[idx3] + iEnemyVar3[idx2];
                                    if (((iEnemyYFIX[idx2] >> FIX) - iMapYPixelPos) < ((SCREENHEIGHT) >> 3)) {
                                        iEnemyVar1[idx2] = 1;
                                        iEnemyVar3[idx3] = -1;
                                    }
                                }
                            }
                        }
                    }
                    break;

                    case 7: // armed mine explodes near the ship
                        if (helpType == 43 || helpType == 44) {
                            if (iEnemyVar1[idx3] != 0) {
                                if (checkShipContact(iEnemyXFIX[idx3], iEnemyYFIX[idx3], I2EnemyMine.dx * I2EnemyMine.dx << FIX)) {
                                    for (idx2 = 0; idx2 < 8; idx2++) {
                                        int delta2 = 1 + (Math.abs(DIR_X[idx2]) + Math.abs(DIR_Y[idx2]) << 1);
                                        if (delta2 == 5)
                                            delta2 = 2;
                                        newBullet(1, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 3, delta2 * BULLET_SPEED * DIR_X[idx2] >> 2, delta2 * BULLET_SPEED * DIR_Y[idx2] >> 2);
                                    }
                                    killEnemy(idx3);
                                }
                            }
                        }
                        break;

                    case 8: // tanks
                    {
                        if (iEnemyVar1[idx3] == 0) {
                            int dx = 32;
                            int dy = -33;
                            if (helpType == 49 || helpType == 50) dy = 0;
                            if (helpType == 50 || helpType == 51) dx = -dx;
                            if (helpType == 53 || helpType == 54) dx = 0;
                            if (helpType == 53) dy = -dy;
                            if (helpType == 54) dy <<= 2;
                            if (helpType == 51 || helpType == 52) dy = -dy;
                            iEnemyXFIX[idx3] += dx;
                            iEnemyYFIX[idx3] += dy;
                            if ((helpType == 49 || helpType == 52) && iEnemyXFIX[idx3] >> FIX > SCREENWIDTH >> 1) iEnemyVar1[idx3] = 1;
                            if ((helpType == 50 || helpType == 51) && iEnemyXFIX[idx3] >> FIX < SCREENWIDTH >> 1) iEnemyVar1[idx3] = 1;
                            if (helpType == 53 && ((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > SCREENHEIGHT >> 1) iEnemyVar1[idx3] = 1;
                            if (helpType == 54 && ((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) < SCREENHEIGHT >> 1) iEnemyVar1[idx3] = 1;
                        }
                        if (iEnemyVar1[idx3] == 1) { // wait before shooting
                            if (--iEnemyVar2[idx3] <= 0)
                                iEnemyVar1[idx3] = 2;
                        }
                        if (iEnemyVar1[idx3] == 2) { // shoot with delay
                            if (--iEnemyVar2[idx3] <= 0) {
                                iEnemyVar2[idx3] = iEnemyVar3[idx3];
                                newBullet(3, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 5, 40, 0);

                                if (--iEnemyVar4[idx3] <= 0) {
                                    iEnemyVar1[idx3] = 3;
                                }
                            }
                        }
                    }
                    break;

                    case 100: // helicopter boss
                    {
                        if (iEnemyVar1[idx3] == 0) {
                            iEnemyYFIX[idx3] += ENEMY_STEP;
                            if (((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > SCREENHEIGHT >> 1) {
                                iEnemyVar2[idx3] = 0;
                                iEnemyVar1[idx3] = 1;
                            }
                        }
                        if (iEnemyVar1[idx3] == 1) {
                            int helpx = Math.abs(iEnemyXFIX[idx3] - ((SCREENWIDTH >> 1) << FIX) + (ENEMY_STEP * DIR_X[iEnemyVar2[idx3]]));
                            int helpy = Math.abs(iEnemyYFIX[idx3] - (((SCREENHEIGHT >> 1) + iMapYPixelPos) << FIX) + (ENEMY_STEP * DIR_Y[iEnemyVar2[idx3]]));
                            if (helpx < BOSSMOVEAROUNDX << FIX && helpy < BOSSMOVEAROUNDY << FIX) {
                                iEnemyXFIX[idx3] += ENEMY_STEP * DIR_X[iEnemyVar2[idx3]];
                                iEnemyYFIX[idx3] += ENEMY_STEP * DIR_Y[iEnemyVar2[idx3]];
                            } else
                                iEnemyVar2[idx3] = rand(0, 7);
                            iBossVar1--;
                            if (iBossVar1 <= 0) {
                                iBossVar1 = 200;
                                newEnemy(3, iMapYPixelPos / sc.iTileSize - 1, rand(6 + 1, 11 + 1));
                            }
                            if (iEnemies == 1) iEnemyVar1[idx3] = 2;
                        }
                        if (iEnemyVar1[idx3] == 2) { // boss leaves at the bottom
                            iEnemyYFIX[idx3] += ENEMY_STEP / 2;
                            if (((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > (SCREENHEIGHT * 3) >> 1) {
                                bEnemyBoss = false;
                                killEnemy(idx3);
                                iFormationNof[iEnemyFormation[idx3]]--;
                                I2EnemyBoss[0] = null;
                                I2EnemyBoss[1] = null;
                            }
                        }
                    }
                    break;

                    case 101: // helices
                    {
                        if (checkShipContact(iEnemyXFIX[idx3], iEnemyYFIX[idx3], iEnemyR2[idx3])) {
                            iEnemyPower[idx3]--;
                            iShipDamage--;
                            newExplosion(iEnemyXFIX[idx3], iEnemyYFIX[idx3], 1);
                        }
                    }
                    break;

                    case 110: // boss on level 1
                    {
                        if (iEnemyVar1[idx3] == 0) {
                            iEnemyYFIX[idx3] += ENEMY_STEP;
                            if (((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > SCREENHEIGHT >> 1) {
                                iEnemyVar2[idx3] = 0;
                                iEnemyVar1[idx3] = 1;
                            }
                        }
                        if (iEnemyVar1[idx3] == 1) {
                            int helpx = Math.abs(iEnemyXFIX[idx3] - ((SCREENWIDTH >> 1) << FIX) + (ENEMY_STEP * DIR_X[iEnemyVar2[idx3]]));
                            int helpy = Math.abs(iEnemyYFIX[idx3] - (((SCREENHEIGHT >> 1) + iMapYPixelPos) << FIX) + (ENEMY_STEP * DIR_Y[iEnemyVar2[idx3]]));
                            if (helpx < BOSSMOVEAROUNDX << FIX && helpy < BOSSMOVEAROUNDY << FIX) {
                                iEnemyXFIX[idx3] += ENEMY_STEP * DIR_X[iEnemyVar2[idx3]];
                                iEnemyYFIX[idx3] += ENEMY_STEP * DIR_Y[iEnemyVar2[idx3]];
                            } else
                                iEnemyVar2[idx3] = rand(0, 7);
                            iBossVar1--;
                            if (iBossVar1 <= 0) {
                                iBossVar1 = 200;
                                newEnemy(3, iMapYPixelPos / sc.iTileSize - 1, rand(6 + 1, 11 + 1));
                            }
                            if (iEnemies == 1) iEnemyVar1[idx3] = 2;
                        }
                        if (iEnemyVar1[idx3] == 2) { // boss leaves at the bottom
                            iEnemyYFIX[idx3] += ENEMY_STEP / 2;
                            if (((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > (SCREENHEIGHT * 3) >> 1) {
                                bEnemyBoss = false;
                                killEnemy(idx3);
                                iFormationNof[iEnemyFormation[idx3]]--;
                                I2EnemyBoss[0] = null;
                                I2EnemyBoss[1] = null;
                            }
                        }
                    }
                    break;

                    case 111: // turrets of the level 1 boss
                        iEnemyVar3[idx3]--;
                        if (iEnemyVar3[idx3] <= 0) {
                            iEnemyVar3[idx3] = iEnemyVar4[idx3];
                            newSeekerBullet(1, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 1, 880);
                        }
                        break;

                    case 120: // boss on level 2
                    {
                        if (iEnemyVar1[idx3] == 0) {
                            iEnemyYFIX[idx3] += ENEMY_STEP / 2;
                            if (((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > SCREENHEIGHT >> 1) {
                                iEnemyVar2[idx3] = 0;
                                iEnemyVar1[idx3] = 1;
                                iEnemyVar4[idx3] = 48;
                            }
                        }
                        if (iEnemyVar1[idx3] == 1) {
                            int helpx = Math.abs(iEnemyXFIX[idx3] - ((SCREENWIDTH >> 1) << FIX) + (ENEMY_STEP * DIR_X[iEnemyVar2[idx3]]));
                            int helpy = Math.abs(iEnemyYFIX[idx3] - (((SCREENHEIGHT >> 1) + iMapYPixelPos) << FIX) + (ENEMY_STEP * DIR_Y[iEnemyVar2[idx3]]));
                            if (helpx < BOSSMOVEAROUNDX << FIX && helpy < BOSSMOVEAROUNDY << FIX) {
                                iEnemyXFIX[idx3] += (ENEMY_STEP * DIR_X[iEnemyVar2[idx3]]) / 2;
                                iEnemyYFIX[idx3] += (ENEMY_STEP * DIR_Y[iEnemyVar2[idx3]]) / 2;
                                if (rand(0, 100) == 0) {
                                    bEnemyTouchable[0] = true;
                                    iEnemyVar1[idx3] = 3;
                                    iEnemyVar5[0] = 1;
                                }
                            } else
                                iEnemyVar2[idx3] = rand(0, 7);
                            if (iEnemies == 1) iEnemyVar1[idx3] = 2;
                        }
                        if (iEnemyVar1[idx3] != 2) {
                            iBossVar1--;
                            if (iBossVar1 <= 0) {
                                iBossVar1 = 100;
                                int huelle = rand(0, 3);
                                if (huelle == 0) {
                                    newEnemy(0, iMapYPixelPos / sc.iTileSize - 1, 24);
                                    newEnemy(1, iMapYPixelPos / sc.iTileSize - 1, 24);
                                }
                                if (huelle == 1) {
                                    newEnemy(sc.iMapTileWi - 1, iMapYPixelPos / sc.iTileSize - 1, 23);
                                    newEnemy(sc.iMapTileWi - 2, iMapYPixelPos / sc.iTileSize - 1, 23);
                                }
                                if (huelle == 2) newEnemy(rand(0, sc.iMapTileWi - 1), iMapYPixelPos / sc.iTileSize - 1, 22);
                                if (huelle == 3) newEnemy(rand(0, sc.iMapTileWi - 1), iMapYPixelPos / sc.iTileSize - 1, 21);
                            }
                        }
                        if (iEnemyVar1[idx3] == 3 && (iEnemyType[0] != 121 || iEnemyPower[0] <= 0)) iEnemyVar1[idx3] = 2;

                        if (iEnemyVar1[idx3] == 2) { // boss leaves
                            iEnemyYFIX[idx3] += 48;
                            if (((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > (SCREENHEIGHT * 3) >> 1) {
                                bEnemyBoss = false;
                                killEnemy(idx3);
                                iFormationNof[iEnemyFormation[idx3]]--;
                                I2EnemyBoss[0] = null;
                                I2EnemyBoss[1] = null;
                            }
                        }
                    }
                    break;

                    case 121: // turret of the level 2 boss
                    {
                        if (iEnemyVar5[idx3] >= 0) {
                            iEnemyVar3[idx3]--;
                            if ((iEnemyVar3[idx3] % 10) == 0) newSeekerBullet(1, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 1, 880);
                            if (iEnemyVar3[idx3] <= 0) {
                                iEnemyVar3[idx3] = iEnemyVar4[idx3];
                                iEnemyVar1[iBossEnemyNr] = 1;
                                iEnemyVar5[idx3] = -1;
                                newBullet(3, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 5, 40, 0);
                                bEnemyTouchable[idx3] = false;
                            }
                        }
                    }
                    break;

                    case 130: // fortress boss
                    {
                        if (iEnemyVar1[idx3] == 0) {
                            iEnemyYFIX[idx3] += ENEMY_STEP;
                            if (((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > SCREENHEIGHT >> 1) {
                                iEnemyVar2[idx3] = 0;
                                iEnemyVar1[idx3] = 1;
                            }
                        }
                        if (iEnemyVar1[idx3] == 1) {
                            int helpx = Math.abs(iEnemyXFIX[idx3] - ((SCREENWIDTH >> 1) << FIX) + (ENEMY_STEP * DIR_X[iEnemyVar2[idx3]]));
                            int helpy = Math.abs(iEnemyYFIX[idx3] - (((SCREENHEIGHT >> 1) + iMapYPixelPos) << FIX) + (ENEMY_STEP * DIR_Y[iEnemyVar2[idx3]]));
                            if (helpx < BOSSMOVEAROUNDX << FIX && helpy < BOSSMOVEAROUNDY << FIX) {
                                iEnemyXFIX[idx3] += (ENEMY_STEP * DIR_X[iEnemyVar2[idx3]]) / 2;
                                iEnemyYFIX[idx3] += (ENEMY_STEP * DIR_Y[iEnemyVar2[idx3]]) / 2;
                            } else
                                iEnemyVar2[idx3] = rand(0, 7);
                            iBossVar1--;
                            if (iBossVar1 <= 0) {
                                iBossVar1 = 100 * 2;
                                newEnemy(3, iMapYPixelPos / sc.iTileSize - 1, rand(12 + 1, 17 + 1));
                            }
                            if (iEnemies == 1 || iEnemyType[0] != 131) iEnemyVar1[idx3] = 2;
                            iEnemyVar3[idx3]--;
                            if (iEnemyVar3[idx3] <= 0) iEnemyVar3[idx3] = iEnemyVar4[idx3];
                            if (iEnemyVar3[idx3] > (iEnemyVar4[idx3] >> 1)) {
                                if ((iEnemyVar3[idx3] % 4) == 0) {
                                    newBullet(1, 10, iEnemyXFIX[idx3] + (iForteress[4] - (I2EnemyBoss[0].dx >> 1) << FIX), iEnemyYFIX[idx3] + (iForteress[5] - (I2EnemyBoss[0].dy >> 1) << FIX), true, 3, 0, 440);
                                    newBullet(1, 10, iEnemyXFIX[idx3] + (iForteress[6] - (I2EnemyBoss[0].dx >> 1) << FIX), iEnemyYFIX[idx3] + (iForteress[7] - (I2EnemyBoss[0].dy >> 1) << FIX), true, 3, 0, 440);
                                }
                            } else {
                                if (iEnemyVar3[idx3] > (iEnemyVar4[idx3]) / 6 && iEnemyVar3[idx3] < (iEnemyVar4[idx3]) / 3) {
                                    int x = iEnemyXFIX[idx3] + (iForteress[2] - (I2EnemyBoss[0].dx >> 1) - I2DeathRay.dx << FIX);
                                    int x1 = iEnemyXFIX[idx3] + (iForteress[2] - (I2EnemyBoss[0].dx >> 1) + I2DeathRay.dx << FIX);
                                    int dY = iEnemyYFIX[idx3] + (-(I2EnemyBoss[0].dy >> 1) + iForteress[3] << FIX);
                                    if (iShipXFIX > x && iShipXFIX < x1 && iShipYFIX > dY) {
                                        int dist = I2Ship.dx << 5;
                                        newExplosion(iShipXFIX + dist, iShipYFIX, 1);
                                        newExplosion(iShipXFIX - dist, iShipYFIX, 1);
                                        newExplosion(iShipXFIX, iShipYFIX + dist, 1);
                                        newExplosion(iShipXFIX, iShipYFIX - dist, 1);
                                        iShipDamage -= 4;
                                    }
                                }
                            }
                        }
                        if (iEnemyVar1[idx3] == 2) { // boss leaves
                            iEnemyYFIX[idx3] += ENEMY_STEP / 2;
                            if (((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > (SCREENHEIGHT * 3) >> 1) {
                                bEnemyBoss = false;
                                killEnemy(idx3);
                                iFormationNof[iEnemyFormation[idx3]]--;
                                I2EnemyBoss[0] = null;
                                I2EnemyBoss[1] = null;
                            }
                        }
                    }
                    break;

                    case 131: // core of the fortress boss
                        break;

                    case 140: // goose boss body
                    {
                        if (iEnemyVar1[idx3] == 0) {
                            iEnemyYFIX[idx3] += ENEMY_STEP + ENEMY_STEP;
                            if (((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > (SCREENHEIGHT >> 1) - (SCREENHEIGHT << 2 >> FIX)) {
                                iEnemyVar2[idx3] = 0;
                                iEnemyVar1[idx3] = 1;
                            }
                        }
                        if (iEnemyVar1[idx3] == 1) {
                            int helpx = Math.abs(iEnemyXFIX[idx3] - ((SCREENWIDTH >> 1) << FIX) + (ENEMY_STEP * DIR_X[iEnemyVar2[idx3]]));
                            int helpy = Math.abs(iEnemyYFIX[idx3] - (((SCREENHEIGHT >> 1) + iMapYPixelPos) << FIX) + (SCREENHEIGHT << 2) + (ENEMY_STEP * DIR_Y[iEnemyVar2[idx3]]));
                            if (helpx < BOSSMOVEAROUNDX << FIX && helpy < BOSSMOVEAROUNDY << FIX) {
                                iEnemyXFIX[idx3] += ENEMY_STEP * DIR_X[iEnemyVar2[idx3]];
                                iEnemyYFIX[idx3] += ENEMY_STEP * DIR_Y[iEnemyVar2[idx3]];
                            } else {
                                iEnemyVar2[idx3] = rand(0, 7);
                            }

                            iBossVar1--;
                            if (iBossVar1 <= 0) {
                                iBossVar1 = 200;
                            }

                            if ((iEnemyType[iGooseLeftArmNr] != 141 || iEnemyPower[iGooseLeftArmNr] <= 0) && (iEnemyType[iGooseRightArmNr] != 141 || iEnemyPower[iGooseRightArmNr] <= 0) && (iEnemyType[iGooseHeadNr] != 141 || iEnemyPower[iGooseHeadNr] <= 0)) iEnemyVar1[idx3] = 2;
                        }
                        if (iEnemyVar1[idx3] == 2) { // boss leaves at the bottom
                            iEnemyYFIX[idx3] += ENEMY_STEP / 2;
                            if (((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > (SCREENHEIGHT * 3) >> 1) {
                                bEnemyBoss = false;
                                killEnemy(idx3);
                                iFormationNof[iEnemyFormation[idx3]]--;
                                for (int i2 = 0; i2 < 6; i2++)
                                    I2EnemyBoss[i2] = null;
                            }
                        }
                        if (iEnemyType[iGooseLeftArmNr] == 141) {
                            iEnemyXFIX[iGooseLeftArmNr] = iEnemyXFIX[idx3] + (iGoose[0] << FIX) - (I2EnemyBoss[0].dx << 5);
                            iEnemyYFIX[iGooseLeftArmNr] = iEnemyYFIX[idx3] + (iGoose[1] << FIX) - (I2EnemyBoss[0].dy << 5);
                        }
                        if (iEnemyType[iGooseRightArmNr] == 141) {
                            iEnemyXFIX[iGooseRightArmNr] = iEnemyXFIX[idx3] + (iGoose[4] << FIX) - (I2EnemyBoss[0].dx << 5);
                            iEnemyYFIX[iGooseRightArmNr] = iEnemyYFIX[idx3] + (iGoose[5] << FIX) - (I2EnemyBoss[0].dy << 5);
                        }
                        if (iEnemyType[iGooseHeadNr] == 141) {
                            iEnemyXFIX[iGooseHeadNr] = iEnemyXFIX[idx3] + (iGoose[2] << FIX) - (I2EnemyBoss[0].dx << 5);
                            iEnemyYFIX[iGooseHeadNr] = iEnemyYFIX[idx3] + (iGoose[3] << FIX) - (I2EnemyBoss[0].dy << 5);
                        }
                        if (checkShipContact(iEnemyXFIX[idx3], iEnemyYFIX[idx3], iEnemyR2[idx3])) {
                            iShipDamage--;
                            newExplosion(iShipXFIX, iShipYFIX, 1);
                        }
                    }
                    break;

                    case 141:
                    {
                        if (iEnemyVar5[idx3] >= 0) {
                            idx2 = iEnemyVar5[idx3];
                            if (iEnemyType[idx2] == 141 && iEnemyPower[idx2] > 0) {
                                int iTargetX = 0;
                                int iTargetY = 0;
                                int iDist = iEnemyVar2[iBossEnemyNr];
                                int dX = DIR_X[iDist];
                                int dY = DIR_Y[iDist];
                                if (iEnemyVar1[iBossEnemyNr] == 0) {
                                    dX = 0;
                                    dY = 2;
                                }
                                dX *= 5;
                                dY *= 5;
                                iTargetX = iEnemyXFIX[idx3] + (iEnemyVar1[idx3] >> 1) + ((Math.abs(iEnemyVar1[idx3]) * dX) >> 3);
                                iTargetY = iEnemyYFIX[idx3] + (iEnemyVar2[idx3] >> 1) + ((Math.abs(iEnemyVar2[idx3]) * dY) >> 3);
                                iEnemyXFIX[idx2] += (iTargetX - iEnemyXFIX[idx2]) >> 2;
                                iEnemyYFIX[idx2] += (iTargetY - iEnemyYFIX[idx2]) >> 2;
                            } else {
                                iEnemyVar5[idx3] = -1;
                                bEnemyTouchable[idx3] = true;
                            }
                        } else {
                            if (rand(0, 40) == 0) newBullet(1, 10, iEnemyXFIX[idx3], iEnemyYFIX[idx3], true, 1, 0, 220);
                            if (checkShipContact(iEnemyXFIX[idx3], iEnemyYFIX[idx3], iEnemyR2[idx3])) {
                                iShipDamage--;
                                newExplosion(iShipXFIX, iShipYFIX, 1);
                            }
                        }
                    }
                    break;
                }
                if (iEnemyPower[idx3] <= 0)
                    killEnemy(idx3);
                else {
                    if (helpGroup < 100) {
                        if (((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) > (SCREENHEIGHT + SCREENHEIGHT)
                                || ((iEnemyYFIX[idx3] >> FIX) - iMapYPixelPos) < -SCREENHEIGHT) {
                            killEnemy(idx3);
                            // the formation no longer gives its bonus
                            iFormationNof[iEnemyFormation[idx3]]--;
                            iFormationBonus[iEnemyFormation[idx3]] = -1;
                        }
                    }
                }
            }
        }
    }

    void runExplosions() {
    }

    // ------------------------------------------------------------------------------------------

    void runSuperBullets() {
        iSuperBulletTime--;
        if (iSuperBulletTime <= 0) {
            bSuperBullet = false;
            return;
        }
        switch (iSuperBulletRunning) {
            case 0:
                if ((iSuperBulletTime & 1) == 0) {
                    newBullet(1, 0, iShipXFIX, iShipYFIX - 640, false, 1, 0, -BULLET_SPEED);
                }
                break;
        }
    }

    void setColor(Graphics graphics, int colorSet, int level) {
        if (level < 0) {
            level = 0;
        }

        if (level >= COLOR_STEPS) {
            level = COLOR_STEPS - 1;
        }

        colorSet *= 2;

        graphics.setColor(
                (iBonusColor[colorSet + 0][0] * level + iBonusColor[colorSet + 1][0] * (COLOR_STEPS - level)) / COLOR_STEPS,
                (iBonusColor[colorSet + 0][1] * level + iBonusColor[colorSet + 1][1] * (COLOR_STEPS - level)) / COLOR_STEPS,
                (iBonusColor[colorSet + 0][2] * level + iBonusColor[colorSet + 1][2] * (COLOR_STEPS - level)) / COLOR_STEPS
        );
    }

    void sortEnemies() {
        int idx = 0;

        for (boolean bSorted = false; !bSorted; ) {
            bSorted = true;

            for (int idx2 = 0; idx2 < MAX_ENEMIES - 1; idx2++) {
                if (iEnemySortOrderValue[iEnemySortOrder[idx2]] > iEnemySortOrderValue[iEnemySortOrder[idx2 + 1]]) {
                    bSorted = false;

                    idx = iEnemySortOrder[idx2];
                    iEnemySortOrder[idx2] = iEnemySortOrder[idx2 + 1];
                    iEnemySortOrder[idx2 + 1] = idx;
                }
            }
        }
    }

    // integer square root, built bit by bit
    public int sqrt(int i) {
        int result = 0;
        int sqrrt;
        int startBit;

        if (i < 0) {
            return -1;
        } else if (i == 0) {
            return 0;
        }

        if (i <= (1 << sqrtShiftLow)) {
            startBit = 1 << sqrtShiftLow;
        } else {
            startBit = 1 << ((sqrtShiftHigh - 2 + sqrtShiftLow) >> 1);
        }
        for (int bit = startBit; bit != 0; bit >>= 1) {
            sqrrt = (result + bit) * (result + bit);

            if (sqrrt <= i) {
                result += bit;
            }
            if (sqrrt == i) {
                break;
            }
        }
        return result;
    }

}
