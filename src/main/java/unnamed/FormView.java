/*
 * Abstract panel base for views bound to one FormField. Subclasses draw it through update. Loading
 * the class registers a glass-pane click listener that logs the description of the property behind
 * a clicked view.
 */
package unnamed;

import jaltatia.javalog.LogManager;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPanel;

public abstract           class FormView extends JPanel
{

    public FormField field;
    public String title = "N/A";

    public abstract void update( String label, Object value, Object options[], boolean readOnly, boolean inactive, boolean reload );

    public void setField( FormField field )
    {
   
        this.field = field;
    }

    public FormField getField()
    {
        return field;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean setFieldValue(Object value)
    {
        // Returns whether the field accepted the value.
        return getField().applyValue(value);
    }

   
    // logs the description of the item behind the clicked form view
    public static ClickListener INSPECTOR = new ClickListener() {
         public void onClick( Component cmp, Point p )
         {
             // Walks from the clicked component up through its parents to the nearest FormView,
             // which may be the component itself.
             for(; cmp != null && !( cmp instanceof FormView ); cmp = cmp.getParent());
             if(cmp instanceof FormView)
                 LogManager.getDefaultLog().info(((FormView)cmp).getField().getItem().describe());
         }
     };

   static
    {
        // Runs once, when the FormView class is initialized.
        GlassPaneDispatcher.getInstance().addListener(INSPECTOR);
    }
}
