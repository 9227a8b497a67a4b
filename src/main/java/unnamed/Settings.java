package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The settings of CheapSmS, kept as one record in the phone's record store.
 */
public class Settings {

    private static final String STORE_NAME = "CheapSmS";

    // the phone number
    public String sessionKey = "";
    // the password; save() keeps it only while the box is ticked
    public String email = "";
    // the "save password" box
    public boolean hasEmail;
    // the server typed on the registration form
    public String serverHost = "";
    public String userName = "";
    // SMS sent
    public int attempts;
    // bytes sent
    public int bonusPoints;
    // bytes received
    public int extraLives;

    /**
     * Reads the settings back; throws RecordStoreNotFoundException when they were never saved.
     */
    public void load() throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            sessionKey = in.readUTF();
            email = in.readUTF();
            hasEmail = in.readBoolean();
            serverHost = in.readUTF();
            userName = in.readUTF();
            attempts = in.readInt();
            bonusPoints = in.readInt();
            extraLives = in.readInt();
        } catch (IOException ex) {
            throw new RecordStoreException(ex.toString());
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * Writes the settings into the record store, creating it.
     */
    public void save() throws RecordStoreException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF(sessionKey);
            out.writeUTF(hasEmail ? email : "");
            out.writeBoolean(hasEmail);
            out.writeUTF(serverHost);
            out.writeUTF(userName);
            out.writeInt(attempts);
            out.writeInt(bonusPoints);
            out.writeInt(extraLives);
        } catch (IOException ex) {
            throw new RecordStoreException(ex.toString());
        }
        byte[] data = bytes.toByteArray();
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    public void incrementAttempts() {
        attempts++;
    }
}
