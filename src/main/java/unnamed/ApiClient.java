/*
 * Sends each service request as a URL-encoded form POST to settings.serverHost plus a path
 * segment, and returns the reply body decoded as UTF-8. Every public method builds its body from
 * encode()d fields, with the number and password read from the shared Settings at call time, and
 * hands it to post(). post() adds the body and reply byte counts to the Settings counters, so a
 * later change to any Settings field takes effect on the next request.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The client of the SMS web service: each call POSTs its form fields to settings.serverHost and
 * returns the reply text. The bytes sent and received are added to the settings' traffic counters.
 */
public class ApiClient {

    /**
     * Hex digits indexed by nibble value 0 to 15, used by encode().
     */
    private static final String HEX = "0123456789ABCDEF";

    /**
     * post() writes the traffic counters into this same object; nothing in this class saves them.
     */
    private Settings settings;

    public ApiClient(Settings settings) {
        this.settings = settings;
    }

    public String register() throws IOException {
        return post("register", "number=" + encode(settings.phoneNumber));
    }

    public String resendPassword() throws IOException {
        return post("resend", "number=" + encode(settings.phoneNumber));
    }

    // forgotten password: a new one is sent
    public String recoverPassword() throws IOException {
        return post("recover", "number=" + encode(settings.phoneNumber));
    }

    public String login(String version) throws IOException {
        // The password is always sent from settings.password, whether or not savePassword is
        // ticked.
        return post("login", "number=" + encode(settings.phoneNumber) + "&password=" + encode(settings.password) + "&version=" + encode(version));
    }

    public String sendMessage(String session, String number, String text) throws IOException {
        return post("send", "session=" + encode(session) + "&number=" + encode(number) + "&text=" + encode(text));
    }

    public String fetchNumberInfo(String session, String number) throws IOException {
        return post("info", "session=" + encode(session) + "&number=" + encode(number));
    }

    public String fetchLatestVersion(String session) throws IOException {
        return post("version", "session=" + encode(session));
    }

    private String post(String path, String body) throws IOException {
        byte[] data = body.getBytes("UTF-8");
        HttpConnection connection = (HttpConnection) Connector.open(settings.serverHost + "/" + path);
        try {
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.openOutputStream();
            out.write(data);
            // The body is written and its stream closed before openInputStream, which sends the
            // request and waits for the reply.
            out.close();
            // Only the body bytes are counted, not the headers, and only once the write has
            // returned without throwing.
            settings.bytesSent += data.length;
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int read;
            // Reads to end of stream in 256-byte pieces, so a reply of any length is kept whole in
            // memory.
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            // Counts raw bytes, so each Cyrillic letter in a reply adds 2.
            settings.bytesReceived += reply.size();
            return new String(reply.toByteArray(), "UTF-8");
        } finally {
            // Runs even when writing or reading throws; the IOException still reaches the caller,
            // and counters already added stay.
            connection.close();
        }
    }

    // percent-encodes the UTF-8 bytes of a form value
    private static String encode(String value) throws IOException {
        byte[] bytes = value.getBytes("UTF-8");
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The mask turns the signed byte into 0..255, so b >> 4 indexes HEX from 0 to 15
            // instead of going negative.
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.' || b == '~') {
                result.append((char) b);
            } else {
                // Every other byte is escaped, with a space becoming "%20" rather than "+": "+"
                // gives "%2B", and "П" (UTF-8 bytes 0xD0 0x9F) gives "%D0%9F".
                result.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0xF));
            }
        }
        return result.toString();
    }
}
