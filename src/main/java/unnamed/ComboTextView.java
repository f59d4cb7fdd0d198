/*
 * Shows a label next to a combo box and passes edits to the bound FormField. A combo selection
 * calls the field's applyValue directly. Typing in the editable combo's text editor goes through
 * this view's applyValue, which also records whether the text was accepted. update rebuilds the
 * combo from model data with listening switched off, so these programmatic changes are not sent
 * back as input. A rejected entry sets ignoreEvents, and until an update is forced, read-only or
 * inactive, later updates keep the typed text instead of overwriting it.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This formview implements a view which contains a
 * JComboBox that may be editable. The combo
 * is a companion to a label. When a value is
 * applied which the field's Property reports as not legal
 * (Property.isLegal()) it is shown on an error
 * colored background.
 */
public class ComboTextView extends FormView {

    public JComboBox comboBox;
    public JLabel label;
    public JTextField editorField = null;

    public PopupComboBoxUI comboUI;
    public boolean ignoreEvents = false;
    public boolean valid = true;
    public boolean editable =  false;
    public Color invalidColor = new Color(255,125,125);
    public boolean listening = false;


    
     public ComboTextView()
     {
        this(false);
     }

     public ComboTextView(boolean _editable)
     {
        initialize(_editable);
     }

     public void initialize(boolean _editable) 
     {
         editable =  _editable;
         this.setLayout(new GridLayout(1, 0));
         this.setOpaque(false);
         setLabel(new JLabel("Uninitialized"));
         setComboBox(new JComboBox());
         label.setOpaque(false);
         add(label);
         add(comboBox);
    }

    public synchronized void applyValue( Object value )
    {
        // Fires only when acceptance flips. If the previous input was accepted (needFire true) and
        // this one is rejected (ignoreEventsNext true), it fires. Two accepted inputs in a row do
        // not fire here, because FormField.applyValue already fires when the value changes.
        boolean needFire = !isIgnoreEvents();
        boolean ignoreEventsNext = !this.setFieldValue(value);
        setIgnoreEvents(ignoreEventsNext);
        setValid(!ignoreEventsNext);
        if(needFire == ignoreEventsNext)
            getField().fireChange();
    }

    public synchronized Object getValue()
    {
        // Uses the editor's text when no item is selected.
        return comboBox.getSelectedItem() != null ? comboBox.getSelectedItem() : editorField.getText();
    }

   
     public synchronized void setValid( boolean _valid )
     {
         editorField.setBackground(Color.white);
         if (!_valid)
                editorField.setBackground(invalidColor);
         // The editor is opaque only while invalid, so the error color shows. Otherwise it stays
         // transparent like the rest of the view.
         editorField.setOpaque(!_valid);
         valid = _valid;

    }

    public synchronized void setIgnoreEvents( boolean _ignoreEvents )
    {
        ignoreEvents = _ignoreEvents;
    }

    public synchronized boolean isIgnoreEvents()
    {
        return ignoreEvents;
    }

    public synchronized void setLabel( JLabel _label )
    {
        label = _label;
    }

    public synchronized void setComboBox( JComboBox _comboBox )
    {
        // Listening stays off until update has filled the new combo, so building it pushes nothing
        // to the field.
        listening = false;

        
        comboBox = _comboBox;

        comboUI = new PopupComboBoxUI();
        comboBox.setUI(comboUI);
        comboUI.setPopupOpaque(false);
        comboBox.setOpaque(false);
        comboBox.setRenderer(new ComboItemRenderer());
        // This path skips the view's applyValue, so a combo selection leaves ignoreEvents and the
        // error color unchanged.
        comboBox.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
        if (!listening)
                 return;
            getField().applyValue(getValue());
        }

        });
        comboBox.setEditable(editable);
        // The cast requires the combo's editor component to be a JTextField.
        editorField = (JTextField)(comboBox.getEditor().getEditorComponent());

        editorField.getDocument().addDocumentListener(new DocumentListener(){
        public void changedUpdate(DocumentEvent e){
        if (listening)
             applyValue(editorField.getText());
        }
        public void insertUpdate(DocumentEvent e){
                    if (listening)
             applyValue(editorField.getText());
        }

        public void removeUpdate(DocumentEvent e){
                    if (listening)
             applyValue(editorField.getText());
        }

        });

    }

    public JComboBox getComboBox() {
        return comboBox;
    }

    public void setListening(boolean listen)
    {
        listening = listen;
    }

    public String getSelectedText()
    {
        return getComboBox().getSelectedItem().toString();
    }

    public String getLabelText()
    {
        return label.getText();
    }

    public synchronized void update(String newTitle, Object newValue, Object[] options, boolean isReadOnly, boolean isInactive,  boolean forced )
    {   
        // A forced, read-only or inactive update clears the rejected state, so the model value
        // replaces the typed text.
        if(forced || isReadOnly || isInactive)
            this.setIgnoreEvents(false);

      // While the last typed text is rejected, it is applied again and left in place instead of
      // being overwritten by the model value.
      if(this.isIgnoreEvents())
      {
          applyValue(editorField.getText());
          return;
      }

      int pos = editorField.getCaretPosition();

      setListening(false);

      // A popup that was open is reopened after the model swap, except on a forced update.
      boolean wasVisible = comboBox.isPopupVisible() && !forced;



      comboBox.setEnabled(true);
      label.setText(newTitle);
      label.setEnabled(true);

      if(options == null)
          options = EMPTY_ITEMS;

      String curr = editorField.getText();
      DefaultComboBoxModel cbModel= new DefaultComboBoxModel(options);

      comboBox.setModel(cbModel);
      // With no value the view's title is selected instead, and FormView sets the title to "N/A".
      Object sel =  newValue != null ? newValue : getTitle();
      this.comboBox.getModel().setSelectedItem(sel);

      comboUI.setArrowEnabled(!isReadOnly);
      
      // The caret keeps its position only when the text is unchanged. An unfocused editor is then
      // moved to the start anyway, so the beginning of the text shows.
      if (sel.equals(curr))
           editorField.setCaretPosition(pos);

       if(!editorField.hasFocus())
           editorField.setCaretPosition(0);


      if(isInactive)
      {
          label.setEnabled(false);
          comboBox.setEnabled(false);
      }

      if(wasVisible)
           comboBox.showPopup();

      label.setToolTipText(getLabelText());
      comboBox.setToolTipText(getSelectedText());
  
      // The view is marked invalid only when it is editable, has a value, is neither read-only nor
      // inactive, and its item's current value fails isLegal. In every other case it shows as
      // valid.
      setValid(!((editable && newValue != null && !isReadOnly && !isInactive && !getField().getItem().isLegal(getField().getItem().getValue()))));
      this.setListening(true);

    }

    /**
     * Shared empty option list, used when update receives null options.
     */
    public static Object EMPTY_ITEMS[] = {

        }

;
}
