package unnamed;

public class FeatureFlags {

  /**
   * Always false, so every caller takes the disabled path.
   */
  public static boolean isEnabled() {
    return false;
  }
}
