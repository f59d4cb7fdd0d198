package unnamed;

import jaltatia.launch.CancelException;
import jaltatia.launch.LApplet;
import jaltatia.launch.ProgressListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.util.Map;

import javax.swing.SwingUtilities;

import lucent.util.StringLoader;
import lucent.util.ViewUtils;

/**
 * Applet shell that builds one AppModule, shows its view and passes the lifecycle calls on to it.
 */
public abstract class ConfigApplet extends LApplet {

    public AppModule currentApp = null;
    public Map settings = null;
    public Component mainComponent = null;

    /** Creates a new instance of ConfigApplet */
    public ConfigApplet() {
        setLayout(new BorderLayout());
    }

    public void init(final Map settings, final Component parent, final ProgressListener progress) throws CancelException, Exception {
        // The new module is made before the old one is destroyed, so a failed start keeps the
        // current module.
        final AppModule appModule = createApp(settings);

        // start the app module; a failure is kept and rethrown below
        final Exception[] errors = {null};
        // Any Throwable is caught and kept, because a Runnable cannot throw checked exceptions;
        // non-Exception throwables keep only their message.
        Runnable r = new Runnable() {
            public void run() {
                try {
                    appModule.start(ConfigApplet.this, settings, parent, progress);
                } catch (Throwable t) {
                    errors[0] = t instanceof Exception ? (Exception) t : new Exception(t.getMessage());
                }
            }
        };
        // On the event dispatch thread the start goes through ViewUtils.runWithWaitCursor; on any other thread it
        // runs directly.
        if (SwingUtilities.isEventDispatchThread())
            ViewUtils.runWithWaitCursor(r,this);
        else
            r.run();

        // Rethrown before the view is swapped, so on failure settings and the current module stay
        // as they were.
        if (errors[0] != null)  // this ugly because we can't throw checked exceptions from within a runnable.
            throw errors[0];    // rethrow whatever exceptions we encountered.



        this.settings = settings;

        removeAll();
        add(appModule.getView().getCenter(), BorderLayout.CENTER);
        if (appModule.getView().getNorth() != null)
            add(appModule.getView().getNorth(), BorderLayout.NORTH);
        repaint();

        // The old module is destroyed only after the new view is shown; a failure there is
        // ignored.
        if (currentApp != null) try {
            currentApp.onDestroy();
        } catch (Exception e) {
        }

        currentApp = appModule;
        mainComponent = this;
    }

    /**
     * Throws no exception if init never completed: the NullPointerException from a null currentApp
     * is swallowed.
     */
    public void start() {
        try {
            currentApp.onStart();
        } catch (Exception e) {
        }
    }

    public void stop() {
        try {
            currentApp.onStop();
        } catch (Exception e) {
        }
    }

    public void destroy() {
        try {
            currentApp.onDestroy();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other lifecycle calls this is not guarded and throws if no module has been
     * started.
     */
    public boolean confirmDestroy() {
        return currentApp.canDestroy();
    }

    public Map getSettings() {
        return settings;
    }

    /**
     * Create an app.
     *
     * @param settings the settings that were passed to init()
     */
    public abstract AppModule createApp(Map settings);

    // manage displayed strings
    public StringLoader createStringLoader() {
        return StringLoader.fromFile("oem.map");
    }

    public ProductInfo resourceProvider = new DefaultProductInfo(createStringLoader());

    public ProductInfo getResourceProvider() {
        return resourceProvider;
    }
    // end manage resources

    public Image getSplashImage() {
        try {
            return getResourceProvider().getSplashImage();
        } catch (Exception e) {
            return null;
        }
    }

    public static String TITLE_KEY = "Title";

    /**
     * The string loader's title with the product name is returned only when no Title setting
     * exists; otherwise the Title setting is returned.
     */
    public String getTitle() {
        String title = null;
        try {
            title = (String) getSettings().get(TITLE_KEY);
        } catch (Exception e) {
        }
        String productName = "";
        try {
            productName = getResourceProvider().getProductName();
        } catch (Exception e) {
        }
        if (title == null)
            try {
                return createStringLoader().format("title", productName);
            } catch (Exception e) {
                return "";
            }
        else
            return title;
    }
}
