/*
 * Form view pairing a label with a text field whose edits are pushed to the managed field while
 * autoUpdate is on. applyValue records whether the field accepted the text, tints the background
 * red when it did not, and refreshes the field only when validity flips. update copies a model
 * value into the text field with autoUpdate off, so the change does not loop back through
 * applyValue. While the typed text is invalid, update keeps it instead of overwriting it.
 */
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


  public synchronized void setLabel( JLabel label ) {
    this.label = label;
  }

  /** 
   * Accepts the text field and adds a listener to it to apply changes as the value changes.
   */
  public synchronized void setTextField( JTextField field ) {
    textField = field;
    // The current highlighter and border are kept so update() can restore them after a read-only
    // update hides them.
    defaultHighlighter = textField.getHighlighter();
    defaultBorder = textField.getBorder();
    // Insert, remove and attribute changes all route the whole current text to applyValue.
    field.getDocument().addDocumentListener( new DocumentListener() {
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

  public void setAutoUpdate ( boolean autoUpdate ) { 
    this.autoUpdate = autoUpdate;
  }

  /** 
   * Applies the value specified by the value object.  if the given
   * value is not acceptable, invalidates the panel.
   */
  public synchronized void applyValue( Object value ) { 
    boolean prevValidity = !isInvalid();
    // True means the field accepted the value.
    boolean valueReady = setFieldValue( value );
    setInvalid( !( valueReady ) );
    setValid( valueReady );
    // If validity changed, refresh the field. 
    if ( prevValidity != valueReady ) { 
      // Refresh happens only on a transition, e.g. valid to invalid, not on every keystroke.
      getField().refresh(false);
    }
  }


  public synchronized Object getTextValue() { 
    return textField.getText();
  }

  public synchronized void setInvalid( boolean invalid ) {
    this.invalid = invalid;
  }

  public synchronized boolean isInvalid() {
    return invalid;
  }

  public void setValid( boolean valid ) { 
    textField.setBackground( Color.white );
    if ( ! valid ) { 
      textField.setBackground( errorColor );
    } 
    // A valid field is made non-opaque, so its white background is not painted; only the error
    // color shows.
    textField.setOpaque( ! valid );
    this.valid = valid;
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
				   boolean readOnly,
				   boolean disabled,
				   boolean forceRefresh
				   ) {
    if ( forceRefresh || 
	 readOnly || 
	 disabled 
	 ) { 
      // A forced, read-only or disabled update clears the invalid state, so the new value
      // overwrites the text.
      setInvalid( false );
    }
    // Pending invalid input is re-applied rather than replaced by the model value.
    if ( isInvalid() ) { 
      applyValue( getTextValue() );
      return;
    }
    // Turning autoUpdate off stops the setText below from firing applyValue.
    setAutoUpdate( false );
    Object displayValue = value;
    this.label.setText( label );
    this.label.setEnabled( true );
    this.textField.setEnabled( true );
    if ( displayValue == null ) { 
      // A null value displays the view's title.
      displayValue = getTitle();
    }
    textField.setEditable( !readOnly );
    textField.setBorder( readOnly ? null : defaultBorder );
    textField.setHighlighter( readOnly ? null : defaultHighlighter );
    // Text is replaced only when it differs, avoiding needless document events and caret moves.
    if ( ! displayValue.toString().equals( textField.getText() ) ) {
      textField.setText( displayValue.toString() );
    } 
    // Caret moves to the end only when the user is not typing in the field.
    if ( ! textField.hasFocus() ) { 
      textField.setCaretPosition( textField.getText().length() );
    }
    if ( disabled ) { 
      this.label.setEnabled( false );
      this.textField.setEnabled( false );
    } 
    this.label.setToolTipText( getLabelText() );
    this.textField.setToolTipText( getText() );
    // A value is marked rejected only when it is non-null, editable and enabled, and the item
    // reports its current value illegal.
    boolean rejected = value != null && ! readOnly && ! disabled && ! getField().getItem().isLegal( getField().getItem().getValue() );
    setValid( ! rejected );
    setAutoUpdate( true );
  }
}
