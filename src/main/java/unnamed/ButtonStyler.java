/*
 * Gives an AbstractButton a fixed size, a tooltip and border feedback driven by mouse events, then
 * applies one of three size and text layouts chosen by a mode number; styleButton is mode 1. A
 * per-button MouseAdapter keeps hovered and pressed flags, and its updateBorder maps them, plus
 * the button's enabled and selected state, to one of three borders. The border is refreshed once
 * after the layout is applied, so a button that starts selected is drawn lowered.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

public class ButtonStyler {

    public static void styleButton( AbstractButton button, String toolTip ){
        styleButtonMode(button, toolTip, 1);
    }


    public static void styleButtonMode( AbstractButton button, String toolTip, int modeType) {

        button.setFocusPainted(false);

        // A 35x30 size is set first; a modeType other than 1, 2 or 3 runs no layout helper and
        // keeps this size.
        Dimension buttonSize = new Dimension(35, 30);
        button.setPreferredSize(buttonSize);
        button.setMaximumSize(buttonSize);
        button.setMinimumSize(buttonSize);
        // Hover feedback comes only from the border swaps below, not from the look-and-feel's
        // rollover painting.
        button.setRolloverEnabled(false);

        button.setToolTipText(toolTip);

        // The adapter declares its own field named button, which hides the parameter inside the
        // anonymous class, so the initializer reaches the argument through this alias.
        final AbstractButton ab = button;

        var ml = new MouseAdapter(){
            public boolean hovered;
            public boolean pressed;
            public Border normalBorder = BorderFactory.createEmptyBorder();
            public Border hoverBorder = new SoftBevelBorder(SoftBevelBorder.RAISED, Color.lightGray, Color.gray);
            public Border pressedBorder = BorderFactory.createLoweredBevelBorder();
            public AbstractButton button = null;

            {
                // The instance initializer runs when the adapter is created, so the empty border
                // is installed before any mouse event arrives.
                button = ab;
                pressed = false;
                hovered = false;
                button.setBorder(normalBorder);
            }
            public void mousePressed( MouseEvent e) {
                if( ! button.isEnabled() ){ return; }

                pressed = true;
                updateBorder();
            }
            // Release is not gated on enabled, so a press flag set before the button was disabled
            // is still cleared.
            public void mouseReleased( MouseEvent e) {
                pressed = false;
                updateBorder();
            }
            public void mouseEntered( MouseEvent e) {
                if( ! button.isEnabled() ){ return; }

                hovered = true;
                updateBorder();
            }
            public void mouseExited( MouseEvent e) {
                if( ! button.isEnabled() ){ return; }

                hovered = false;
                updateBorder();

            }
            // Disabled buttons get the plain border and both flags reset. Otherwise, pressing and
            // then dragging off gives pressed=true, hovered=false, which falls through to the
            // plain border; returning over the button restores the lowered border.
            public void updateBorder(){
                if( ! button.isEnabled() ){
                    button.setBorder(normalBorder);
                    pressed = false;
                    hovered = false;

                }
                else{
                    if( button.isSelected() ){
                        System.err.println("button " +button+ " is selected");
                    }
                    // && binds tighter than ||, so a selected button is lowered whatever the mouse
                    // flags are.
                    if (button.isSelected() || pressed && hovered) {
                        button.setBorder(pressedBorder);
                    }
                    else if (hovered) {
                        button.setBorder(hoverBorder);
                    }
                    else {
                        button.setBorder(normalBorder);
                    }
                }

            }
        };
        button.addMouseListener(ml);
        if(modeType == 1){ 
            styleIconOnlyButton( button );
        }
        else if( modeType == 2 ){
            styleTextButton( button );
        }
        else if( modeType == 3 ){
            styleLargeButton( button );
        }

        ml.updateBorder();
    }

    public static void styleTextButton(AbstractButton button){
        button.setIcon(null);
        // Text comes from the tooltip, so the tooltip must be set before this is called;
        // styleButtonMode does that.
        button.setText( button.getToolTipText() );
        Dimension size = new Dimension(78, 20);
        button.setPreferredSize( size );
        button.setMaximumSize( size );
        button.setMinimumSize( size );
    }

    public static void styleIconOnlyButton( AbstractButton button ){
        button.setText( "" );
        Dimension size = new Dimension(35, 30);
        button.setPreferredSize( size );
        button.setMaximumSize( size );
        button.setMinimumSize( size );
    }

    public static void styleLargeButton(AbstractButton button){
        button.setText( button.getName() );
        button.setText( button.getToolTipText() );
        // Large buttons are 78x45, versus 78x20 for text buttons.
        Dimension size = new Dimension(78, 45);
        button.setPreferredSize( size );
        button.setMaximumSize( size );
        button.setMinimumSize( size );

    }
}
