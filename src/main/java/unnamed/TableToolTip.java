/*
 * Switches between a normal text tooltip and a panel view: setPanel with a panel uninstalls the
 * look-and-feel delegate and shows the panel centred in a BorderLayout at the panel's preferred
 * size, while null restores text mode.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JToolTip;

public class TableToolTip extends JToolTip
{
    public JPanel panel;
    public boolean panelShown;
    public BorderLayout panelLayout;

    public void setPanelShown(boolean shown)
    {
        panelShown = shown;
        removeAll();
        if(!panelShown)
        {
            setLayout(null);
            // updateUI reinstalls the delegate that panel mode removed.
            updateUI();
        } else
        {
            setLayout(panelLayout);
            getUI().uninstallUI(this);
        }
    }

    public void setPanel(JPanel panel)
    {
        this.panel = panel;
        setPanelShown(panel != null);
        if(panelShown)
        {
            add(this.panel, "Center");
            revalidate();
            repaint();
        }
    }

    public Dimension getPreferredSize()
    {
        return panelShown ? panel.getPreferredSize() : super.getPreferredSize();
    }

    public TableToolTip()
    {
        panelShown = false;
        panelLayout = new BorderLayout();
    }
}
