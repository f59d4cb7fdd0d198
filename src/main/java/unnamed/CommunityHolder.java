package unnamed;

/**
 * Credentials a session holds; the version keys the security model that handles them.
 */
public interface CommunityHolder extends SecurityInfo {

    public int getVersion();

    public boolean isSupportedVersion(int version);
}
