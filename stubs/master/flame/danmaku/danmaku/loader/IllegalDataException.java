package master.flame.danmaku.danmaku.loader;

/**
 * Stand-in for the danmaku renderer's loader error (not served here): the data could not be loaded.
 */
public class IllegalDataException extends Exception {

    public IllegalDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
