/*
 * Runs the life of a form. load builds the field widgets and their panel through the two abstract
 * hooks, gives each widget a full reload and connects it to one shared change listener. An edit in
 * any widget is passed on to the registered listeners on the event dispatch thread and causes
 * every widget to refresh without reload. enableAll and revertChanges reload all widgets, and both
 * need load to have run because they read widgets and entries.
 */
package unnamed;

import jaltatia.javalog.Log;
import jaltatia.javalog.LogManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class FormBase extends BaseForm
{
	private static final Log log = LogManager.getLogger("jaltatia.config.form.ConfigForm");
	
	/**
	 * Null until load runs; refreshAll walks this array.
	 */
	public FormField widgets[];
	public JPanel panel;
	/**
	 * ChangeListener objects that fireChanged notifies, each on the event dispatch thread.
	 */
	public Vector listeners = new Vector();
	public RuleContainer[] entries;
	
    /**
     * One instance is added to every widget by registerListener.
     */
    public ChangeListener changeListener = new ChangeListener() 
    {
		public void stateChanged(ChangeEvent event)
		{
			fireChanged(event);
			// After any edit every field is refreshed without a reload: typed text stays, and each
			// field shows whether it is read-only or inactive now. enableAll and revertChanges
			// reload the values, for example after the device responds.
			refreshAll( false );
		}
	};

	public Hashtable valueMap = new Hashtable();

	/**
	 * Replaces entries, widgets and panel on each call, and runs the hooks in this order because
	 * createPanel needs the fields that createFields returns.
	 */
	public void load(RuleContainer[] entries) throws Exception
	{
		this.entries = entries;
		widgets = createFields(this.entries);
        panel = createPanel(widgets);
        panel.setRequestFocusEnabled( true );

		// A press on the panel itself moves keyboard focus to the panel.
		panel.addMouseListener( 
    		new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					panel.requestFocus();
				}
			});

		for(int i = 0; i < widgets.length; i++)
        {
			// Each widget is reloaded and only then gets the shared listener.
			widgets[i].refresh(true);
            registerListener(widgets[i]);
        }


    }


    /**
     * Wraps one container in a one-element array, so subclasses that read entries[0] see it.
     */
    public void loadOne(RuleContainer entry) throws Exception
	{
		load( new RuleContainer[]{entry});
	}

	public abstract FormField[] createFields(RuleContainer[] entries);

	public abstract JPanel createPanel(FormField[] fields);

	public void fireChanged(final ChangeEvent event)
	{
		// listeners are notified in registration order on the event dispatch thread
		SwingUtilities.invokeLater(
        	new Runnable()
            {
     			public void run()
     			{
					for(int i = 0; i < listeners.size(); i++)
						((ChangeListener)listeners.elementAt(i)).stateChanged(event);

                 }
			});
	 }

	 public void fireStateChanged()
	 {
		fireChanged(new ChangeEvent(this));
     }

	 public void registerListener(FormField field)
	 {
		field.addChangeListener(changeListener);
     }

	 
    public JPanel getPanel()
	{
		return panel;
	}
     
	 public void refreshAll(final boolean reload)
	 {
		Runnable runnable = 
	     	new Runnable()
			{
				public void run()
				{
					for(int i = 0; i < widgets.length; i++)
						widgets[i].refresh(reload);
				}

			};



		// Runs at once on the event dispatch thread and is queued to it from any other thread, so
		// widgets are only touched there.
		if(SwingUtilities.isEventDispatchThread())
            runnable.run();
        else
            SwingUtilities.invokeLater(runnable);
	}


	public void enableAll()
	{
		refreshAll(true);
	}

	public void revertChanges()
	{
        // Each entry applies and then re-initializes its children, and the fields reload from the
        // children as these calls leave them.
        for(int i = 0; i < entries.length; i++)
        {
			entries[i].applyChildren();
          	entries[i].initChildren();
        }

        refreshAll(true);
        // Listeners hear of the revert after the reload has run or been queued.
        fireStateChanged();

	}

}
