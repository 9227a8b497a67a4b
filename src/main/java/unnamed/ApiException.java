package unnamed;

/**
 * A failure reported by the SMS service; message is the text shown to the user.
 */
public class ApiException extends Exception {

    public String message;

    public ApiException(String message) {
        super(message);
        this.message = message;
    }
}
