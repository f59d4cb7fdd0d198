/*
 * Table renderer that shows an icon picked by an Integer code in the cell.
 */
package unnamed;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;

import lucent.util.ViewUtils;

public class IconCellRenderer extends DefaultTableCellRenderer {
    public ImageIcon newIcon = new ImageIcon(ViewUtils.getIconResource("New16.gif"));
    public ImageIcon deleteIcon = new ImageIcon(ViewUtils.getIconResource("Delete16.gif"));
    public ImageIcon editIcon = new ImageIcon(ViewUtils.getIconResource("Edit16.gif"));
    public ImageIcon blankIcon = null;
    public ImageIcon invalidIcon = new ImageIcon(ViewUtils.getIconResource("not_valid.gif"));

    public void setValue(Object value)
    {
       // With a null cell the early return leaves the renderer's icon unchanged, so it keeps the
       // icon set for the previous cell.
       if (value ==  null)
           return;

       // Non-null values must be Integers. Codes 3, 4 and 2 give the new, delete and edit icons, 1
       // gives blankIcon, which is null and clears the icon, and any other code gives invalidIcon.
       // super.setValue is never called, so no text is set.
       switch (((Integer)value).intValue())
       {
              case 3 :
                  this.setIcon(newIcon);
                  break;
                case 4 :
                  this.setIcon(deleteIcon);
                  break;
                  case 2 :
                    this.setIcon(editIcon);
                    break;
              case 1 :
                    this.setIcon(blankIcon);
                    break;
              default :
                this.setIcon(invalidIcon);

       }
    }
}
