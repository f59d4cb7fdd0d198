package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class TriStateCheckBoxEditor extends FormView {
  public JCheckBox checkBox;
  public JLabel label;
  public boolean forwardChanges = false;
  public GridLayout layout = new GridLayout( 1, 0 );
  /**
   * null stands for the third, undecided state.
   */
  public Boolean value = Boolean.FALSE; //TriState value
  public boolean nullable = false; //allows the null state
  public ActionListener actionListener = new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      Boolean		bool	= getValue();
      Boolean		toggle;

      // The null state is cycled through only when both this editor and the field's model allow
      // null.
      if ( nullable && getField().getItem().isLegal(null) )
      {
        // if nullable=true
        // say true --> false --> null --> true
        // say false --> null --> true --> false

        if (Boolean.FALSE.equals(bool))
        { toggle = null; }
        else if ( bool == null)
        { toggle = Boolean.TRUE; }
        else
        { toggle = Boolean.FALSE; }
      }
      else
      {
        // Without null, a null value counts as not TRUE, so it becomes TRUE.
        if ( Boolean.TRUE.equals(bool))
        { toggle =  Boolean.FALSE; }
        else
        { toggle =  Boolean.TRUE; }
      }

      setValue( toggle );
      // forwardChanges is true only after update() finishes, so toggles made during update() are
      // not sent to the field.
      if ( forwardChanges )  	//notify base field, if on
      {
        setFieldValue(getRawValue());
      }
      checkBox.repaint();
    }
  };



  /**
   * @param nullable whether the value may also be null
   */
  public TriStateCheckBoxEditor( boolean nullable ) {
    initialize( nullable );
  }

  /**
   * Default constructor builds a component for a non-nullable boolean.
   */
  public TriStateCheckBoxEditor() {
    this(false);
  }

  public void initialize( boolean nullable ) {
    this.nullable = nullable;
    setLayout( layout );
    setOpaque( false );
    setLabel( new JLabel( "Uninitialized" ) );
    setCheckBox( new JCheckBox() );
    label.setOpaque( false );
    checkBox.setOpaque( false );

    add( label );
    add( checkBox );
  }

  /**
   * accesor for valueobject
   */
  public Boolean getValue() {
    return value;
  }


  /**
   * Sets the tri-state value and repaints the check box.
   */
  public void setValue( Boolean v ) {
    value = v;
    checkBox.repaint();
  }

  public void setLabel( JLabel label ) {
    this.label = label;
  }

  public void setCheckBox( JCheckBox checkBox ) {
    this.checkBox = checkBox;
    this.checkBox.setIcon( new CheckIcon() );
    this.checkBox.addActionListener( actionListener );
  }

  /**
   * Returns user selected value
   */
  public Object getRawValue() {
    return value;
  }


  public String getLabelText() {
    return label.getText();
  }


  //--------------------
  // FormView methods
  //--------------------
  public synchronized void update( String 	label,
				   Object 	value,
				   Object[] 	choices,
				   boolean 	readOnly,
				   boolean 	disabled,
				   boolean 	forceRefresh
				   ) {
    forwardChanges = false;
    this.label.setText( label );
    this.label.setEnabled( true );

    // Throws ClassCastException when value is not a Boolean.
    Boolean checkBoxValue = (Boolean)value;

    // Put the field we're managing in a valid state. 
    if ( this.nullable || value != null ) {
      ; // Do nothing. 
    }
    else { 
      // Treat this case as false. 
      checkBoxValue = Boolean.FALSE;
    }

    setValue( checkBoxValue );

    checkBox.setEnabled( ! readOnly );
    if ( disabled ) {
      this.label.setEnabled( false );
      this.checkBox.setEnabled( false );
    }
    // From here on, user toggles are sent to the field.
    forwardChanges = true;
    this.label.setToolTipText( getLabelText() );
    checkBox.repaint();
  }

  /**
   * Check box icon that also draws the null state.
   */
  protected class CheckIcon implements Icon, UIResource, Serializable {
    public int getIconSize() { 
      // The icon is 13 by 13 pixels.
      return 13;
    }
    
    public CheckIcon(){};
    
    /**
     * Paints check box icon
     */
    public void paintIcon(Component c, Graphics g, int x, int y){
      JCheckBox cb = (JCheckBox)c;
      ButtonModel model = cb.getModel();
      int w = getIconSize();
      int h = getIconSize();
      if (cb.isEnabled()) {
        if (model.isPressed() && model.isArmed()) {
          g.setColor(MetalLookAndFeel.getControlShadow());
          g.fillRect(x, y, w-1, h-1);
          paintPressedBox(g, x, y, w, h);
          
        } else {
          paintBox(g, x, y, w, h);
        }
        
        g.setColor(MetalLookAndFeel.getControlInfo());
      } else {
        g.setColor(MetalLookAndFeel.getControlShadow());
        g.drawRect(x, y, w-1, h-1);
      }
      
      // A check is drawn for TRUE and for null; null also gets a light grey fill and a grey check.
      if (!Boolean.FALSE.equals(value) ) {
        Color savedColor = g.getColor();
  	// This reads the editor's value field, not the button model, so the icon follows the tri-state
  	// value.
  	if (value == null) {
  	  g.setColor(new Color(210,210,210));
  	  g.fillRect(x+1, y+1, w-2, h-2);
  	  g.setColor(Color.GRAY);
  	}
        g.fillRect(x+3,y+5,2,h-8);
        g.drawLine(x+(w-4),y+3,x+5,y+(h-6));
        g.drawLine(x+(w-4),y+4,x+5,y+(h-5));   
        g.setColor(savedColor);
      }
    }
    
    /**
     * Paints box
     */
    public void paintBox(Graphics g, int x, int y, int w, int h) {
      // Drawing uses coordinates relative to the icon's corner and undoes the translation
      // afterwards.
      g.translate( x, y);
      g.setColor(MetalLookAndFeel.getControlDarkShadow());
      g.drawRect(0, 0, w-2, h-2);
      g.setColor(MetalLookAndFeel.getControlHighlight());
      g.drawRect(1, 1, w-2, h-2);
      g.setColor(MetalLookAndFeel.getControl());
      g.drawLine(0, h-1, 1, h-2);
      g.drawLine(w-1, 0, w-2, 1);

      g.translate( -x, -y);
    }
    
    /** 
     * Paints pressed box
     */	
    public void paintPressedBox(Graphics g, int x, int y, int w, int h) {	
      g.translate( x, y );
      // Draw button
      paintBox( g, 0, 0, w, h);	    
      g.setColor( MetalLookAndFeel.getControlShadow() );
      // Draw pressed border
      g.drawLine( 1, 1, 1, h - 2);
      g.drawLine( 1, 1, w - 2, 1);
      g.translate( -x, -y );
    }
    
    /**
     * Returns width of icon.
     */
    public int getIconWidth(){
      return getIconSize();
    }
    
    /**
     * Returns height of icon.
     */
    public int getIconHeight(){
      return getIconSize();
    }
  } // end of CheckIcon

}
