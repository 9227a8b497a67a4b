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

    public String phoneNumber = "";
    // the password; save() keeps it only while the box is ticked
    public String password = "";
    // the "save password" box
    public boolean savePassword;
    // the server typed on the registration form
    public String serverHost = "";
    public String userName = "";
    public int sentCount;
    public int bytesSent;
    public int bytesReceived;

    /**
     * Reads the settings back; throws RecordStoreNotFoundException when they were never saved.
     */
    public void load() throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            phoneNumber = in.readUTF();
            password = in.readUTF();
            savePassword = in.readBoolean();
            serverHost = in.readUTF();
            userName = in.readUTF();
            sentCount = in.readInt();
            bytesSent = in.readInt();
            bytesReceived = in.readInt();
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
            out.writeUTF(phoneNumber);
            out.writeUTF(savePassword ? password : "");
            out.writeBoolean(savePassword);
            out.writeUTF(serverHost);
            out.writeUTF(userName);
            out.writeInt(sentCount);
            out.writeInt(bytesSent);
            out.writeInt(bytesReceived);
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

    public void incrementSentCount() {
        sentCount++;
    }
}
