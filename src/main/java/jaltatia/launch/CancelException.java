package jaltatia.launch;

/**
 * Thrown when the start of an applet is cancelled.
 */
public class CancelException extends Exception {
}
