/*
 * Works out once, when the class loads, which browser hosts the JVM. It matches lowercase
 * substrings of the java.vendor and browser system properties and stores a code that the two
 * static getters read.
 */
package unnamed;

/**
 * Used to determine what browser is hosting the pages.
 */

public class HostEnvironment {

   // 0 = unknown, 1 = Netscape, 2 = Microsoft, 3 = Sun Java plugin
   static private int environment = 0;

   static {
      try {
         String vendor    = System.getProperty("java.vendor");
         String browser   = System.getProperty("browser");

         // If either property is missing, environment stays 0.
         if ((vendor != null) && (browser != null)) {
            // Vendor and browser must match the same host. A Netscape vendor with an ActiveX
            // browser matches no branch and leaves 0.
            if (vendor.toLowerCase().indexOf("netscape") != -1 &&
                browser.toLowerCase().indexOf("netscape") != -1) {
               System.out.println("Host Environment: Netscape");
               environment = 1;
            } 
            else if (vendor.toLowerCase().indexOf("microsoft") != -1 &&
                     browser.toLowerCase().indexOf("activex") != -1) {
               System.out.println("Host Environment: Microsoft");
               environment = 2;
            } 
            else if (vendor.toLowerCase().indexOf("sun microsystems") != -1 &&
                     browser.toLowerCase().indexOf("sun.plugin") != -1) {
               System.out.println("Host Environment: Sun Microsystems Java Plugin");
               environment = 3;
            }
         }
      }
      catch (SecurityException se) {
         /*
          * If the system properties cannot be read, assume the Java plugin.
          */
         System.out.println("Host Environment: Sun Microsystems Java Plugin");
         environment = 3;
      }
   }

   public static int getEnvironment() {
      return environment;
   }

   public static boolean isKnownHost() {
      // True for codes 1 to 3. This includes the case where the properties could not be read and 3
      // was assumed.
      return (environment != 0);
   }
}
