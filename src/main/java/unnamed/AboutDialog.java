/*
 * Builds a modal about box with an optional image above centred version text and an OK button that
 * disposes it; show builds one and waits until it is closed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The about box: the product's splash image and version.
 */
public class AboutDialog extends JDialog {

    public AboutDialog(Frame owner, Image image, String version) {
        // The true flag makes the dialog modal, so setVisible in show blocks.
        super(owner, "About", true);
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // A null image adds no label, leaving only the version and the button.
        if (image != null)
            panel.add(new JLabel(new ImageIcon(image)), BorderLayout.NORTH);
        panel.add(new JLabel(version, SwingConstants.CENTER), BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);
        panel.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(panel);
        // Enter presses OK.
        getRootPane().setDefaultButton(ok);
        pack();
        setResizable(false);
        // Centred after pack, so the dialog's final size is used; a null owner centres it on the
        // screen.
        setLocationRelativeTo(owner);
    }

    /**
     * Shows the about box and returns when it is closed.
     */
    public static void show(Frame owner, Image image, String version) {
        new AboutDialog(owner, image, version).setVisible(true);
    }
}
