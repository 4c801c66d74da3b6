package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved state, in one record of the record store: the ints of iRec, then the high-score table
 * from its lowest entry (0) to its highest. Without a record store every value is 0 and the table
 * holds empty names with a score of 0.
 */
public class Record {
    final static int NOFHISCORES = 10;
    private final static String STORE_NAME = "game_2";
    int[] iRec = new int[5];
    private String[] sHiscorePseudo = new String[NOFHISCORES];
    private int[] iHiscoreScore = new int[NOFHISCORES];

    public Record() {
        for (int i = 0; i < NOFHISCORES; i++) {
            sHiscorePseudo[i] = "";
        }
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            for (int i = 0; i < iRec.length; i++) {
                iRec[i] = in.readInt();
            }
            for (int i = 0; i < NOFHISCORES; i++) {
                sHiscorePseudo[i] = in.readUTF();
                iHiscoreScore[i] = in.readInt();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // no saved state yet
        }
    }

    int loadInt(int i) {
        return iRec[i];
    }

    void saveInt(int i, int value) {
        iRec[i] = value;
    }

    void saveInfo() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < iRec.length; i++) {
                out.writeInt(iRec[i]);
            }
            for (int i = 0; i < NOFHISCORES; i++) {
                out.writeUTF(sHiscorePseudo[i]);
                out.writeInt(iHiscoreScore[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("ERROR: sauvegarde " + e);
        }
    }

    boolean entersHiscore(int score) {
        return score > iHiscoreScore[0];
    }

    /**
     * Drops the lowest entry and moves the lower ones down until the new score fits.
     */
    void addHiscore(int score, String name) {
        int i = 0;
        while (i < NOFHISCORES - 1 && iHiscoreScore[i + 1] < score) {
            iHiscoreScore[i] = iHiscoreScore[i + 1];
            sHiscorePseudo[i] = sHiscorePseudo[i + 1];
            i++;
        }
        iHiscoreScore[i] = score;
        sHiscorePseudo[i] = name;
    }

    String getHiscorePseudo(int j) {
        return sHiscorePseudo[j];
    }

    int getHiscoreScore(int j) {
        return iHiscoreScore[j];
    }
}
