package unnamed;

public class FeatureFlags2 {

    /**
     * Static and mutable, so a change affects every reader in the JVM.
     */
    public static boolean enabled = true;

    public FeatureFlags2() {
    }
}
