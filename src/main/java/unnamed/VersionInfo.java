/*
 * Reads a project's version string from a properties resource named after the project and can
 * normalise its numeric parts. getVersion and getVersionWithLoader look up the projectVersion key
 * through getProperty. getProperty builds a new StringLoader through loadProperties on every call,
 * so nothing is cached.
 */
package unnamed;

import java.util.Properties;
import java.util.StringTokenizer;

import lucent.util.StringLoader;

 public class VersionInfo {
   public final static Properties loadProperties(final String projectName, final ClassLoader objectLoader) {
      final String propertyFile = "ProjectVersion"+"."+ projectName +".properties";
      // The file name takes the form ProjectVersion.<project>.properties, loaded through the given
      // class loader.
      return new StringLoader( propertyFile, objectLoader );

   }

   public final static String getProperty(final String projectName,final ClassLoader objectLoader,final String propertyKey) {
        Properties p = loadProperties(projectName,objectLoader);
        // Keys are prefixed with the project name.
        return p.getProperty(projectName+propertyKey);
   }

   public final static String getVersion(final String projectName,final boolean useVersion){
       return getVersionWithLoader(projectName,useVersion,null);
   }

   public final static String getVersionWithLoader(final String projectName, final boolean useVersion, final ClassLoader objectLoader){
        // For project "core" the key read is "core.projectVersion". A missing key gives null, and
        // formatVersion passes null straight through.
        String version = getProperty(projectName,objectLoader,".projectVersion");
        return  useVersion ? formatVersion(version) : version;
    }

    /**
     * Numeric parts are reparsed, which drops leading zeros, so "01.002.3" becomes "1.2.3".
     * Non-numeric parts stay as they are, so "1.0b" is unchanged. Empty parts vanish, so "1..2"
     * becomes "1.2".
     */
    public final static String formatVersion(final String value){
        if(null==value) return null;
        StringBuffer sb = new StringBuffer();
        // The tokenizer skips a leading dot, so it is added back here; ".5" stays ".5".
        if(value.startsWith("."))sb.append(".");
        StringTokenizer st = new StringTokenizer(value,".");
        while(st.hasMoreTokens()){
            String s = st.nextToken();
            try{
                int x = Integer.parseInt(s);
                sb.append(x).append(".");
            }catch(NumberFormatException nfe){
                sb.append(s).append(".");
            }
        }
        String result = sb.toString();
        // The dot added after the last part is removed unless the input itself ended with a dot,
        // so "1.2." keeps its trailing dot.
        if(!value.endsWith(".") && result.length() > 0)result = result.substring(0,result.length()-1);
        return result;
    }

}
