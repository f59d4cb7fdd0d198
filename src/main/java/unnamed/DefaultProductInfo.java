/*
 * Supplies product strings and the splash image by looking up fixed keys in a StringLoader, either
 * the shared instance loaded from oem.map or one passed in.
 */
package unnamed;

import java.awt.Image;

import lucent.util.StringLoader;
import lucent.util.ViewUtils;

public class DefaultProductInfo implements ProductInfo {
    public StringLoader stringLoader;

    /**
     * These keys are static and not final, so reassigning one changes the lookups of every
     * instance.
     */
    public static String suiteNameKey = "suite_name";
    public static String productNameKey = "product_name";
    public static String copyrightKey = "copyright";
    public static String versionKey = "version";
    public static String splashKey = "splash";
    public static String helpPathKey = "help_path";

    public DefaultProductInfo() {
        stringLoader = StringLoader.getInstance();

        stringLoader.load("oem.map");
    }


    /**
     * Uses the given loader as it is; nothing is loaded here.
     */
    public DefaultProductInfo(StringLoader stringLoader) {
        this.stringLoader = stringLoader;
    }


    public String getProductName() {
        return stringLoader.getString(productNameKey);
    }


    public Image getSplashImage() {
        // splash.gif is passed to getStringOrDefault as the fallback image name.
        return ViewUtils.loadImage(stringLoader.getStringOrDefault(splashKey, "splash.gif"));
    }
}
