/*
 * List node wrapping one policy entry of a device module. render picks the row icon from the
 * entry's state, while toString and getText build labels from the entry's label and type. The list
 * field can be replaced through setList. Every other method except the constructor dereferences
 * list, so it must be set before the entry is rendered or labelled.
 */
package unnamed;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import lucent.util.ViewUtils;

public class ListEntry extends ListSource
{
    public PbrEntry list = null;
    public EntityInfo module = null;

    public ListEntry(String viewName, EntityInfo module, PbrEntry list)
    {
        super(viewName, null);
        this.list = list;
        this.module = module;
    }


    /**
     * The metric picks the icon: 0 and 1 valid, 2 partial, 3 not valid, anything else in progress.
     * An enabled entry shows active.gif instead. list must not be null.
     */
    public void render(JLabel c)
    {
        String file = "";
        switch (list.getMetricValue())
        {
            case 0:
            case 1:
                file = "valid.gif";
            break;
            case 2:
                file  = "partial.gif";
            break;
            case 3:
                file  = "not_valid.gif";
            break;
            default:
                file  = "valid_prog.gif";
            break;

        }
        c.setIcon(new ImageIcon(ViewUtils.loadImage(file)));
        if (list.isEnabled())
            c.setIcon(new ImageIcon(ViewUtils.loadImage("active.gif")));
        
        super.render(c);
    }

    public String toString()
    {
        if (module instanceof ConfigurablePolicy)
            return  getProperties().get("IP") + " Module "+module.getNumber() +
                    " - "+list.getLabel() + " ("+ list.getType() + ")";

        if (module instanceof Endpoint)
            return  getProperties().get("IP") + " Expansion - "+
                    list.getLabel() + " ("+ list.getType() + ")";

        return  getProperties().get("IP") + " - "+list.getLabel() + " ("+ list.getType() + ")";
    }


    public String getText()
    {
        return list.getLabel() + " ("+ list.getType() + ")";
    }

    public void setList(PbrEntry list)
    {
        this.list = list;
    }


    public String getErrorMessage()
    {
        String err = list.getDetail();
        if(err == null)
            return null;
        // Either spelling of the no-error text, in any letter case, counts as no error and yields
        // null; any other detail is returned as the message.
        if ((err.compareToIgnoreCase("No_Error") != 0)  && (err.compareToIgnoreCase("No Error") != 0))
            return err;
        return null;
    }



}
