package unnamed;

/**
 * The security options a session is opened with (communities, or a USM user).
 */
public interface SecurityInfo {
}
