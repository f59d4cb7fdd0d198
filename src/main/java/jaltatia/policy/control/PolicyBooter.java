/*
 * Starts the Policy Based Routing application: the static block sets up logging before any
 * instance exists, and the applet hooks supply the title, the splash image and a new
 * PolicyController as the module; main runs it standalone through launchStandAlone.
 */
package jaltatia.policy.control;

import jaltatia.javalog.Log;
import jaltatia.javalog.LogManager;

import java.awt.Image;
import java.util.Map;

import lucent.util.ViewUtils;

import unnamed.AppModule;
import unnamed.ConfigApplet;
import unnamed.PolicyController;

public class PolicyBooter extends ConfigApplet {

    public static final Log log;
    
    static {
        // A log4j.configuration property that is already set wins; otherwise the default file name
        // is stored as the property, so later readers see the same value.
        String file = System.getProperty("log4j.configuration");
        if(file == null) {
            file = "log4j.PolicyBasedRouting.properties";
            System.setProperty("log4j.configuration", file);
        }
        LogManager.init(file, LogManager.DEBUG);
        LogManager.setRootName("PolicyBasedRouting");
        log = LogManager.getLogger("PolicyBasedRouting");
    }
    
    public String getTitle(){
        return "Policy Based Routing";
    }
    
    public Image getSplashImage(){
        return ViewUtils.loadImage("PBR_splash.gif");
    }
    
    public AppModule createApp(Map map){
        return new PolicyController();
    }
    
    public static void main(String argv[]){
        PolicyBooter booter = new PolicyBooter();
        booter.launchStandAlone(argv);
    }
    
}
