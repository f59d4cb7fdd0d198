/*
 * Status bar with three bevelled cells in a GridBagLayout: a stretching status label, a progress
 * bar with custom text placement, and an access label showing read-write or read-only.
 * layoutComponents rebuilds the whole row and runs again on every setProgressMax call, which puts
 * the progress bar back after setProgress(0) removed it. The public setters hand their work to the
 * Swing event thread through invokeLater, so they may be called from any thread and take effect
 * later, in call order.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.basic.BasicProgressBarUI;

import lucent.util.ViewUtils;

public class StatusPanel extends JPanel {
  public JLabel statusLabel = new JLabel();
  public JLabel extraLabel = new JLabel();
  public JLabel accessLabel = new JLabel();
  
  /**
   * Fixed 4-pixel insets on every side leave room between the bevel border and the bar.
   */
  public JProgressBar progressBar = 
    new JProgressBar()  {
      public Insets getInsets() {
        return new Insets(4, 4, 4, 4);
      }
    };

  /**
   * Both icons are loaded once; the read-write icon's height plus 4 sets the preferred height of
   * all three cells so they line up.
   */
  public static final ImageIcon readWriteIcon = new ImageIcon(ViewUtils.getImageLocation("read_write16.gif"));
  public static final ImageIcon readOnlyIcon = new ImageIcon(ViewUtils.getImageLocation("read_only16.gif"));

  /**
   *  Constructor for the StatusPanel object
   */
  public StatusPanel() {

    // init status bar
    layoutComponents();

  }

  /**
   *  Lays out the status label, progress bar and access label
   */
  public void layoutComponents() {

    // Removing everything first lets this method run again, from setProgressMax, without adding
    // the components twice.
    removeAll();

    // status label panel; its text and the access label are set on the first layout only, so a
    // new progress run keeps them
    setLayout(new GridBagLayout());
    if (statusLabel.getText().length() == 0)
      statusLabel.setText("Ready.");
    statusLabel.setBorder(new BevelBorder(BevelBorder.LOWERED, Color.white, Color.lightGray, Color.gray, Color.lightGray));
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    // Only the status label has a nonzero weight, so it takes all extra width while the other two
    // keep their preferred widths.
    c.weightx = 1.0;

    statusLabel.setPreferredSize(new Dimension(100,
        readWriteIcon.getIconHeight() + 4));

    add(statusLabel, c);

    // create progress bar
    BasicProgressBarUI progressBarUI = new BasicProgressBarUI() {
      // Centres the percentage text: horizontally at x + (w - width) / 2 with its baseline at y +
      // (h + ascent) / 2 - 2, so for w 200, text width 40, h 20 and ascent 12 it is drawn at x +
      // 80, y + 14.
      public Point getStringPlacement(Graphics g, String s, int x, int y,
          int w, int h) {
        FontMetrics fontSizer = progressBar.getFontMetrics(progressBar
            .getFont());
        int stringWidth = fontSizer.stringWidth(s);
        int stringHeight = fontSizer.getAscent() + fontSizer.getDescent();

        if (progressBar.getOrientation() == JProgressBar.HORIZONTAL)
          return new Point(x + Math.round((w - stringWidth) / 2), y
              + Math.round((h + fontSizer.getAscent()) / 2) - 2);

        return new Point(x + Math.round(w / 2 - stringWidth / 2), y
            + Math.round(h / 2 + stringHeight / 2));
      }
    };

    // configure progress bar
    progressBar.setUI(progressBarUI);
    progressBar.setForeground(Color.blue.darker().darker());
    progressBar.setBorder(new BevelBorder(BevelBorder.LOWERED, Color.white,
        Color.lightGray, Color.gray, Color.lightGray));
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.EAST;

    progressBar.setPreferredSize(new Dimension(200, readWriteIcon.getIconHeight() + 4));

    progressBar.setMinimum(0);
    progressBar.setStringPainted(true);

    add(progressBar, c);

    // access label
    if (accessLabel.getIcon() == null) {
      accessLabel.setText("Read/Write");
      accessLabel.setIcon(readWriteIcon);
    }
    accessLabel.setBorder(new BevelBorder(BevelBorder.LOWERED, Color.white,
        Color.lightGray, Color.gray, Color.lightGray));
    c = new GridBagConstraints();
    c.anchor = GridBagConstraints.EAST;

    accessLabel.setPreferredSize(new Dimension(90, readWriteIcon
        .getIconHeight() + 4));

    add(accessLabel, c);

    revalidate();
    repaint();
  }

  public void setProgressMax(final int newMaximum) {

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Rebuilding the layout first puts the progress bar back if setProgress(0) removed it,
        // before the new maximum is applied.
        layoutComponents();
        progressBar.setMaximum(newMaximum);
        progressBar.revalidate();
        progressBar.repaint();
      }
    });
  }

  public void setProgress(final int newValue) {

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // A value of zero hides the progress bar
        if (newValue == 0) {
          // Removing the bar changes the panel's layout, so the panel itself is revalidated; a
          // nonzero value only repaints the bar.
          remove(progressBar);
          progressBar.setValue(0);
          revalidate();
          repaint();
        } else {
          progressBar.setValue(newValue);
          progressBar.revalidate();
          progressBar.repaint();
        }
      }
    });
  }

  public void setLabelText(final int index, final String text) {

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Index 1 is the status label, 2 the extra label and 3 the access label; any other index
        // is ignored.
        switch (index) {
          case 3:
            accessLabel.setText(text);
            break;
          case 2:
            extraLabel.setText(text);
            break;
          case 1:
            statusLabel.setText(text);
        }
      }
    });
  }

  public void setReadOnly(final boolean newReadOnly) {

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Swaps both text and icon, replacing the Read/Write default set during layout.
        if (newReadOnly) {
          accessLabel.setText("Read Only");
          accessLabel.setIcon(readOnlyIcon);
        } else {
          accessLabel.setText("Read/Write");
          accessLabel.setIcon(readWriteIcon);
        }
      }
    });
  }
}
