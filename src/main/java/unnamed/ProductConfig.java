/*
 * Exposes the key names of product texts as static fields. On construction it takes the shared
 * StringLoader instance and loads the "oem.map" mapping into it.
 */
package unnamed;

import lucent.util.StringLoader;

public class ProductConfig implements ProductTexts {
   public static String suiteName = "suite_name";
   public static String productName = "product_name";
   public static String copyright = "copyright";
   public static String version = "version";
   public static String splash = "splash";

   public StringLoader loader = null;

   public ProductConfig() {
      loader = StringLoader.getInstance();
      loader.loadMap("oem.map");
   }
}
