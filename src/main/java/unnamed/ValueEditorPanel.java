package unnamed;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Highlighter;

public class ValueEditorPanel extends FormView {
  public JTextField textField;
  public JLabel label;
  /**
   * While false, document edits are not applied, so text set by update() is not treated as user
   * input.
   */
  public boolean autoUpdate = true;
  public boolean invalid = false;
  public boolean valid = true;
  public Color errorColor = new Color( 255, 125, 125 );
  public Highlighter defaultHighlighter = null;
  public Border defaultBorder = null;

  public ValueEditorPanel() {
    initLayout();
  }

  public void initLayout() { 
    setLabel( new JLabel( "Uninitialized" ) );
    setTextField( new JTextField() );
    setLayout( new GridLayout(1,0) );
    setOpaque( false );
    label.setOpaque( false );
    add( label );
    add( textField );
  }


  public synchronized void setLabel( JLabel l ) {
    label = l;
  }

  /** 
   * Accepts the text field and adds a listener to it to apply changes as the value changes.
   */
  public synchronized void setTextField( JTextField t ) {
    textField = t;
    // The current highlighter and border are kept so update() can restore them after a nullable
    // value hides them.
    defaultHighlighter = textField.getHighlighter();
    defaultBorder = textField.getBorder();
    // Every insert, remove or attribute change applies the whole text again, once per keystroke.
    t.getDocument().addDocumentListener( new DocumentListener() {
	public void changedUpdate( DocumentEvent e ) { 
	  if ( autoUpdate ) { 
	    applyValue( getTextValue() );
	  }
	}

	public void insertUpdate( DocumentEvent e ) { 
	  if ( autoUpdate ) { 
	    applyValue( getTextValue() );
	  }
	}

	public void removeUpdate( DocumentEvent e ) { 
	  if ( autoUpdate ) { 
	    applyValue( getTextValue() );
	  }
	}
      });
  }

  public void setAutoUpdate ( boolean v ) { 
    this.autoUpdate = v;
  }

  /** 
   * Applies the value specified by the value object.  if the given
   * value is not acceptable, invalidates the panel.
   */
  public synchronized void applyValue( Object value ) { 
    // The old state is read before setInvalid overwrites it, so a change in validity can be
    // detected.
    boolean prevValidity = !isInvalid();
    boolean valueReady = setFieldValue( value );
    setInvalid( !( valueReady ) );
    setValid( valueReady );
    // If validity changed, refresh the field. 
    if ( prevValidity != valueReady ) { 
      // The field is refreshed only when validity flips, not on every edit.
      getField().refresh(false);
    }
  }


  public synchronized Object getTextValue() { 
    return textField.getText();
  }

  public synchronized void setInvalid( boolean v ) {
    invalid = v;
  }

  public synchronized boolean isInvalid() {
    return invalid;
  }

  public void setValid( boolean v ) { 
    // The white background is set first and replaced by the error color when invalid; the field is
    // opaque only when invalid, so valid fields show no background.
    textField.setBackground( Color.white );
    if ( ! v ) { 
      textField.setBackground( errorColor );
    } 
    textField.setOpaque( ! v );
    valid = v;
  }

  public String getText() { 
    return textField.getText();
  }

  public String getLabelText() { 
    return label.getText();
  }

  public synchronized void update( String label,
				   Object value,
				   Object[] choices,
				   boolean nullable,
				   boolean disabled,
				   boolean forceRefresh
				   ) {
    if ( forceRefresh || 
	 nullable || 
	 disabled 
	 ) { 
      // A forced, nullable or disabled update clears the invalid state, so the new value
      // overwrites the text.
      setInvalid( false );
    }
    // While the text is invalid, the user's input is checked again and the incoming value is
    // ignored.
    if ( isInvalid() ) { 
      applyValue( getTextValue() );
      return;
    }
    setAutoUpdate( false );
    Object displayValue = value;
    this.label.setText( label );
    this.label.setEnabled( true );
    this.textField.setEnabled( true );
    if ( displayValue == null ) { 
      // A null value shows the title instead of empty text.
      displayValue = getTitle();
    }
    textField.setEditable( !nullable );
    textField.setBorder( nullable ? null : defaultBorder );
    textField.setHighlighter( nullable ? null : defaultHighlighter );
    // The text is replaced only when it differs, so the caret and selection are not reset without
    // need.
    if ( ! displayValue.toString().equals( textField.getText() ) ) {
      textField.setText( displayValue.toString() );
    } 
    // The caret moves to the end only when the user is not typing in this field.
    if ( ! textField.hasFocus() ) { 
      textField.setCaretPosition( textField.getText().length() );
    }
    if ( disabled ) { 
      this.label.setEnabled( false );
      this.textField.setEnabled( false );
    } 
    this.label.setToolTipText( getLabelText() );
    this.textField.setToolTipText( getText() );
    // This local is true when the model rejects its current value, so passing its negation marks
    // the field invalid.
    boolean valid = value != null && ! nullable && ! disabled && ! getField().getItem().isLegal( getField().getItem().getValue() );
    setValid( ! valid );
    setAutoUpdate( true );
  }
}
