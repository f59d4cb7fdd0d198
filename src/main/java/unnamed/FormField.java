/*
 * Binds one Property to one FormView. refresh sends the property's value and legal values,
 * formatted by a ValueConverter, to the view. applyValue parses view input, checks it with the
 * property and stores it. Registered ChangeListeners are told on the Swing event thread when an
 * applied input changes the property's value. A null property is replaced by a shared inactive,
 * read-only dummy item, so the field can still be shown.
 */
package unnamed;

import jaltatia.javalog.LogManager;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FormField
{
    public Property item;
      public FormView view = null;
      public String label;
      public ValueConverter converter = ValueConverter.identity;
      public Vector listeners = new Vector();

      /**
       * Has no value and is never active, so refresh always shows it disabled.
       */
      public static Property dummyItem = new ReadOnlyProperty()
      {
          public String getName()
          {
              return "Dummy";
          }

          public Object getBaseValue()
          {
              return null;
          }

          public boolean isActive()
          {
              return false;
          }




      };

      public boolean changed = false;

     public FormField(String label, Property item, ValueConverter converter, FormView view)
     {
         this.item = item;
         if(item == null)
         {
             LogManager.getDefaultLog().warn((new StringBuffer()).append("item is null (for Field with title: ").append(label).append(") !").toString());
             this.item = dummyItem;
         }
        this.label = label;
         if(converter != null)
             this.converter = converter;
        if(view != null)
            setView(view);
     }

     public FormField(String label, Property item, FormView view)
     {
         this(label, item, null, view);
     }

     public void setView( FormView view )
     {
         this.view = view;
         // Also sets the view's back reference, through which the view reaches this field and its
         // item.
         view.setField(this);
     }

 public void addChangeListener( ChangeListener l )
 {
     listeners.addElement(l);
 }

        public String getLabel()
        {
            return label;
        }

     public FormView getView()
     {
         return view;
     }

     public Property getItem()
     {
         return item;
     }

     public void refresh( boolean reload )
     {
         Object values[] = convertValues(item.getLegalValues());
         Object value = item.getValue();
         // A null value is passed to the view without formatting; every other value goes through
         // the converter.
         if(value != null)
             value = converter.format(item.getValue());
         RuleContainer owner = item.getOwner();
         // The item is also treated as read-only when it has an owner that reports isEnabled() as
         // true.
         boolean readOnly = item.isReadOnly() || owner != null && owner.isEnabled();
         boolean inactive = !item.isActive();
         // Read-only and inactive items always reload, so the view cannot keep stale typed text.
         if(readOnly || inactive)
             reload = true;
        view.update(getLabel(), value, values, readOnly, inactive, reload);
     }

     public Object[] convertValues( Object values[] )
     {
         if(values == null)
             return null;
         // With the identity converter the same array is returned, not a copy.
         if(converter == ValueConverter.identity)
             return values;
         Object newValues[] = new Object[values.length];
         for(int i = 0; i < newValues.length; i++)
             newValues[i] = converter.format(values[i]);

         return newValues;
     }

     public boolean applyValue( Object input)
     {
         Object parsed = null;
         Object old = item.getValue();
         boolean valid = true;
         try {
             parsed = parseValue(input);
         } catch (Exception ex) {

             // A rejected input clears the property's value, so the check below can still fire.
             // For example, with old value 5 and input "x" the value becomes null, 5 and null
             // differ, listeners are told, and false is returned.
             item.clearValue();
             valid = false;
         }

         if (valid)
           item.setValue(parsed);
         if(!valuesEqual(old, item.getValue()))
             fireChange();
        return valid;
     }

     public boolean valuesEqual( Object a, Object b )
     {
         if(a == b)
             return true;
         if(a == null || b == null)
             return false;
         else
             return a.equals(b);
     }

     public Object parseValue( Object valueString ) throws Exception
     {
         // The same exception, with the label and the raw input in its message, is thrown whether
         // the converter fails or the property rejects the parsed value.
         Exception badValueExc =new Exception((new StringBuffer()).append("Illegal Value For ").append(getLabel()).append(": ").append(valueString).toString());
         Object resultValue = null;
         try

         {
             resultValue =converter.parse(valueString);
         }
         catch (Exception ex)
         {
             throw badValueExc;
         }
        if(!item.isLegal(resultValue))
            throw badValueExc;
        else
        return resultValue;
     }

     public void fireChange()
     {
         // Runs later on the Swing event thread. Each listener gets its own ChangeEvent with this
         // field as source, and listeners added before the runnable runs are included.
         javax.swing.SwingUtilities.invokeLater(new Runnable() {


          public void run()
          {
              for(int i = 0; i < listeners.size(); i++) {
                  ChangeListener l = (ChangeListener)listeners.elementAt(i);
                  l.stateChanged(new ChangeEvent(FormField.this));
              }

          }
      });
     }






}
