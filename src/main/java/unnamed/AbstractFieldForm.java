/*
 * Builds the vertical column of field views that concrete forms display, using FormBase's load
 * cycle. Subclasses supply the FormField array through createFields. createPanel then sizes and
 * stacks each field's view with layoutFields and puts the column into a transparent scroll pane
 * whose viewport keeps it at the viewport's width. Last, it wraps the pane in a BorderLayout
 * panel. The static helpers use no instance state, so other forms can reuse them; only createPanel
 * reads getFieldSize and the bordered flag.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.ViewportLayout;
import javax.swing.border.EmptyBorder;

/**
 *	Base implementation for forms built from a column of fields.
 */
public abstract class AbstractFieldForm extends FormBase
{
	
	
	/**
	 * Default insets for panel
	 */
    public static final Insets defaultInsets = 
	    new Insets(3, 3, 3, 3);

    /**
	 * Default Space between Component
	 */
	public static final Dimension spacerSize = 
    	new Dimension( 1, 5 );

    /**
	 * Default size of a field
	 */
	public static final Dimension fieldSize = 
    	new Dimension( 300, 20 );
    
    /**
     * When false, createPanel replaces the scroll pane's border with an empty one; the no-argument
     * constructor leaves it true.
     */
    public boolean bordered = true;
    
    
    public AbstractFieldForm( boolean bordered )
    {
		this.bordered = bordered;
    }
    

    /**
	 * Default Constructor
	 */
    public AbstractFieldForm()
    {
		this( true );
    }


    /**
	 * Each concrete form must have its
	 * own method for creating field objects
	 */
    public abstract FormField[] createFields(RuleContainer[] entries);


	/**
	 * get the size used for each field component
	 */
	public Dimension getFieldSize()
	{
		// Returns a new 500x20 Dimension on each call, which createPanel uses as the fixed size of
		// every field view; a subclass can override it to change the field width.
		return new Dimension( 500, 20 );
	}

	/**
	 * Create and return a {@link JPanel JPanel} of
	 * Fields
	 * @return the panel of fields.
	 */
    public JPanel createPanel(FormField[] fields)
    {
        // The same Insets object is returned by every getInsets call, giving the column a 5-pixel
        // margin on each side.
        Insets margin = new Insets(5, 5, 5, 5 );
        JPanel fPanel =
        	new JPanel()
			{
				public Insets getInsets()
				{
					return margin;
				}
			};

         JScrollPane scrollPane = 
	         new JScrollPane( );
         // The pane and its viewport are made transparent so the form's background shows through;
         // attachToScrollPane sets this again.
         scrollPane.setOpaque( false );
         scrollPane.getViewport().setOpaque( false );
         
         Dimension fieldSize = getFieldSize();
         layoutFields(fPanel, fields, fieldSize);
         // Besides setting the view, this installs the viewport layout that makes the column track
         // the viewport's width.
         attachToScrollPane(scrollPane, fPanel);

		// With bordered false the pane shows no border; otherwise it keeps the look-and-feel
		// default.
		if ( bordered == false )
			scrollPane.setBorder( new EmptyBorder( 0,0,0,0 ) );
			

         // Zero insets, so the wrapper adds no margin of its own around the scroll pane.
         return wrapWithInsets(scrollPane, new Insets(0, 0, 0, 0));
    }
    
    
    /**
     * Uses the class spacerSize, 1x5, as the gap after each field.
     */
    public static JPanel layoutFields(
				    	JPanel panel
				    ,FormField[] fields
					,Dimension fieldSize)
	{
		return layoutFields(panel
						,fields
						,fieldSize
						,spacerSize);
	}

    
    /**
     * Stacks each field's view top to bottom with a spacer after each one, the last included.
     * Every view gets the same minimum, maximum and preferred size, so BoxLayout neither stretches
     * nor shrinks it. With three 20-pixel fields and 1x5 spacers, the content height is 3*20 + 3*5
     * = 75 pixels plus insets. Views are appended, so a reused panel keeps the components it
     * already had, and an empty array adds nothing.
     */
    public static JPanel layoutFields(
    					JPanel panel
    					,FormField[] fields
						,Dimension fieldSize
						,Dimension spacerSize)
	{
        // A null panel is replaced by a new one, which the caller gets only through the return
        // value.
        if(panel == null)
            panel = new JPanel();

        panel.setOpaque( false );
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JComponent component = null;
        for(int i = 0; i < fields.length; i++)
		{
			// A null entry stops the layout with a NullPointerException naming its index, such as
			// fields[2] is null!, and views added for earlier entries stay in the panel.
			if(fields[i] == null)
            	throw new NullPointerException(
	               new StringBuffer().append("fields[").append(i).append("] is null!").toString());

			component = fields[i].getView();
            // All views are centred on the X axis, and since they share one fixed width they line
            // up in a single column.
            component.setAlignmentX(0.5F);
            component.setMinimumSize(fieldSize);
            component.setMaximumSize(fieldSize);
            component.setPreferredSize(fieldSize);
            panel.add(component);
            panel.add(new Box.Filler( spacerSize, spacerSize, spacerSize));
        }

        return panel;
    }

    
    /**
     * Places child in the centre of a transparent BorderLayout panel whose insets are fixed to
     * margin.
     */
    public static JPanel wrapWithInsets(
    					Component child
						,Insets margin)
	{
        JPanel panel
		= new JPanel(new BorderLayout())
		{
			private final Insets insets;

			{
				// The instance initializer keeps margin in a field, and getInsets returns that
				// same object on every call.
				insets = margin;
			}

			public Insets getInsets()
			{
				return insets;
			}

		};

		panel.setOpaque( false );
		panel.add(child, BorderLayout.CENTER);
		return panel;
	}

    
    /**
     * The panel becomes the viewport view before configureViewport runs, because the custom layout
     * reads the view whenever the viewport is laid out.
     */
    public static void attachToScrollPane(
    					JScrollPane scrollPane
    					,JPanel panel)
	{
		scrollPane.setViewportView(panel);
        scrollPane.setOpaque( false );
        scrollPane.getViewport().setOpaque( false );
		configureViewport(scrollPane);
	}


    /**
     * Replaces the viewport's layout so its view matches the viewport's width and scrolls only
     * vertically. The view must be set, and must be a JComponent, by the time the viewport is laid
     * out; otherwise the calls and casts below fail.
     */
    public static void configureViewport(JScrollPane scrollPane)
    {
		final JViewport viewport = scrollPane.getViewport();
        viewport.setLayout(
        		new ViewportLayout()
				{
					private final JViewport target;
                     
					{
				         target = viewport;
					}

					public void layoutContainer( Container c )
                    {
						// After the standard layout, the view is set to the viewport's width while
						// keeping its current height, and its preferred height is recomputed for
						// that width.
						Component component = target.getView();
                        super.layoutContainer( c );
                        Dimension size = new Dimension( target.getSize().width,
                            component.getSize().height );
                        
                        ((JComponent)component).setPreferredSize( null );
                        // Clearing the preferred size first lets getPreferredSize compute it from
                        // the view's own layout. For a 400-pixel viewport and a 75-pixel column
                        // the result is 400x75, so the scroll pane is never asked for extra width.
                        Dimension preferred = new Dimension(target.getSize().width,
	                        component.getPreferredSize().height );
                        
                        ((JComponent)component).setPreferredSize( preferred );
                        component.setSize( size );
					}
                     
				});

         scrollPane.setOpaque( false );
         scrollPane.getViewport().setOpaque( false );
         // Horizontal scrolling is off because the layout above holds the view at the viewport's
         // width.
         scrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
	}


}
