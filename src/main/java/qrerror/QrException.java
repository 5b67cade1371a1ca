package qrerror;

/**
 * Unchecked failure to turn text into a QR image; the cause is the encoder's exception.
 */
public class QrException extends RuntimeException {
    public QrException(String message, Throwable cause) {
        super(message, cause);
    }
}
