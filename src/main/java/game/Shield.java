package game;

/**
 * The ship's last 28 positions in screen pixels, a ring along which the shield orbs fly. Entry
 * iPosPointer is the newest, and the entry 4k steps on is where the ship was 4k moves before.
 * Play reads iShields entries at a step of 4; entry 0 is the ship's own place.
 */
public class Shield {
    private static final int RING = 28, STEP = 4;
    int[] iXPixPos = new int[RING];
    int[] iYPixPos = new int[RING];
    int iPosPointer = 0;
    int iShields = 1;

    void next(int x, int y) {
        iPosPointer = (iPosPointer + RING - 1) % RING;
        iXPixPos[iPosPointer] = x;
        iYPixPos[iPosPointer] = y;
    }

    void setAllPos(int x, int y) {
        for (int i = 0; i < RING; i++) {
            iXPixPos[i] = x;
            iYPixPos[i] = y;
        }
    }

    void addShield() {
        if (iShields < RING / STEP) {
            iShields++;
        }
    }

    void removeShield() {
        if (iShields > 1) {
            iShields--;
        }
    }
}
