/*
 * Renders a cell as a panel whose content comes from the DataColumn rather than from the row: the
 * column's tooltip, either the value text or the icon mapped to its icon key, and a sort arrow
 * chosen from its state. One instance is reused for every cell, so each call resets whatever text,
 * icon, arrow and sizes an earlier call may have changed.
 */
package unnamed;

import jaltatia.table.edit.EditableRowStateColumn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

import lucent.util.ViewUtils;

public class RowStateRenderer
                       extends JPanel
                       implements TableCellRenderer
{
  public JLabel arrowLabel        = new JLabel();
  public JLabel iconLabel         = new JLabel();
  public JTextArea textArea       = new JTextArea();
  public BorderLayout layout      = new BorderLayout();
  
  public ImageIcon  upArrowIcon   = new ImageIcon(ViewUtils.getImage("upArrow.gif"));
  public ImageIcon  downArrowIcon = new ImageIcon(ViewUtils.getImage("downArrow.gif"));
  
  public ColumnModel model;
  public Map icons;
  public boolean arrowShown = false;

  /** 
   * Constructor
   */
  public RowStateRenderer(ColumnModel columnModel, Map iconMap)
  {
    model = columnModel;
    icons = iconMap;
    // Layout failures are printed and the renderer is still created.
    try
    {
      buildLayout();
    }
    catch (Exception e) {e.printStackTrace();}
  }
    
  // Private
  private void buildLayout() throws Exception
  {
    setLayout(layout);
    
    // Sort icons
    arrowLabel.setPreferredSize(new Dimension(12,0));
    
    // Read-Only Border
    setBorder(BorderFactory.createEtchedBorder());
    
    // Text Area
    textArea.setOpaque(false);
    textArea.setEditable(false);
    
    // Icon Label
    iconLabel.setBackground(Color.lightGray);
    iconLabel.setForeground(Color.black);
    iconLabel.setOpaque(false);
    
    // Add Widgets
    add(textArea, BorderLayout.CENTER);
    add(iconLabel, BorderLayout.WEST);
  }
  /**
   * Shows the text or icon of the column, its tooltip and its sort arrow.
   */
  public Component getTableCellRendererComponent(JTable table,Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,int column)
  {
    int mappedColumn = table.convertColumnIndexToModel(column);

    DataColumn tableColumn = model.getColumn(mappedColumn);
    
    setToolTipText(tableColumn.getTooltip());
    
    // Set the icon key
    if (tableColumn.getIconKey() == null)  // characters
    {
      // Without an icon key the value must be non-null; with one, a key missing from the icon map
      // shows no icon.
      textArea.setText(value.toString());
      iconLabel.setIcon(null);
    } else  // image
    {
      textArea.setText(null);
      iconLabel.setIcon((ImageIcon)icons.get(tableColumn.getIconKey()));   
    }
    
    // Set the sort arrows: 0 unsorted, 1 up arrow, -1 down arrow
    switch (tableColumn.getState())
    {
      // arrowShown records whether arrowLabel is in the panel, so the label is added once and
      // removed only for state 0; any other state leaves the arrow as it was.
      case 0 : remove(arrowLabel); arrowShown = false; break;
      case 1 : arrowLabel.setIcon(upArrowIcon); 
                                                  if (!arrowShown) {add(arrowLabel, BorderLayout.EAST); arrowShown = true;} break;
      case -1 : arrowLabel.setIcon(downArrowIcon); 
                                                   if (!arrowShown) {add(arrowLabel, BorderLayout.EAST); arrowShown = true;} break;
    }
    
    // If this is a state column, it must be far more narrow than its siblings.
    setMinimumSize(null);
    setPreferredSize(null);
    setMaximumSize(null);
    if (tableColumn instanceof EditableRowStateColumn)
    {
      // The sizes were cleared above, so getPreferredSize comes from the current layout rather
      // than a size fixed on an earlier call; state columns then get a fixed size at least 22
      // pixels wide, e.g. width 15 becomes 22 and 30 stays 30.
      int width = Math.max(getPreferredSize().width, 22);
      int height = getPreferredSize().height;
      Dimension narrow = new Dimension(width, height);
      setMinimumSize(narrow);
      setPreferredSize(narrow);
      setMaximumSize(narrow);
    }
    
    return this;
  } // getTableCellRendererComponent(table,object,isSelected,hasFocus,row,column)
} // class RowStateRenderer
