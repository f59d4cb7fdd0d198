package unnamed;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import lucent.util.ViewUtils;

/**
 * Singleton that turns one click on a root pane's glass pane into a call to every registered
 * ClickListener, with the clicked component and the point in its own coordinates.
 */
public class GlassPaneDispatcher {

    // define the event listener for the top level component's mouse events
    public MouseListener glassPaneListener = new MouseAdapter() {
        private final GlassPaneDispatcher dispatcher;

        {
            dispatcher = GlassPaneDispatcher.this;
        }

        public void mousePressed(MouseEvent mouseevent) {
            JRootPane rootpane = ViewUtils.getRootPane((Component) mouseevent.getSource());
            // get the hand cursor
            Cursor cursor = dispatcher.handCursor;
            // return if it is not a hand cursor
            if (rootpane.getGlassPane().getCursor() != cursor) return;
            // set the component where the mouse pressed to the default cursor
            ViewUtils.setCursor(mouseevent.getComponent(), Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // make the glass pane invisible and remove ourselves, no longer needed
            rootpane.getGlassPane().setVisible(false);
            // Removing the listener makes the dispatch one-shot: a second press is not reported
            // until the listener is added again.
            rootpane.getGlassPane().removeMouseListener(this);
            // find the deepest component in the gui at the mouse point
            Component component = SwingUtilities.getDeepestComponentAt(rootpane,
                    mouseevent.getPoint().x, mouseevent.getPoint().y);
            // convert the mouse point in the coordinates of the component where user clicked
            Point point = SwingUtilities.convertPoint(rootpane,
                    mouseevent.getPoint(), component);
            // notify the listeners, the component and point are passed along.
            Iterator iterator = dispatcher.listeners.iterator();
            // Listeners sit in a HashSet, so the call order is not defined and a listener added
            // twice is called once.
            while (iterator.hasNext()) {
                ClickListener clicklistener = (ClickListener) iterator.next();
                clicklistener.onClick(component, point);
            }
        }
    };
    // the instance
    private static GlassPaneDispatcher INSTANCE = new GlassPaneDispatcher();
    // the hand cursor
    public Cursor handCursor;
    // the listeners
    public HashSet listeners;

    public GlassPaneDispatcher() {
        handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        listeners = new HashSet();
    }


    /**
     * All callers share this one instance, but the constructor is public, so more instances can
     * still be made.
     */
    public static GlassPaneDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(ClickListener clicklistener) {
        listeners.add(clicklistener);
    }
}
