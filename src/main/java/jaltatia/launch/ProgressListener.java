package jaltatia.launch;

/**
 * Receives the progress of an applet's start-up; handed through init to the module it starts.
 */
public interface ProgressListener {
}
