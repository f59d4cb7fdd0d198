/*
 * isEnabled always returns false, whatever the enabled field holds.
 */
package unnamed;

public class FeatureFlags {

    public static boolean enabled = true;

    public FeatureFlags() {
    }

  public static boolean isEnabled() {
    return false;
  }
}
