package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

import lucent.util.ViewUtils;

/**
 * Binds a menu item and a toolbar button to one key, with behaviour given by a swappable handler.
 */
public class MenuAction implements ActionListener {
  
  public JMenuItem menuItem = new JMenuItem();
  public AbstractButton button;

  public String key;
  public String tooltip;
  public Icon rolloverIcon = null;
  public Icon buttonIcon = null;
  public Icon menuIcon = null;

  public PolicyHandler handler = null;

  public HandlerRegistry owner = null;

  /**
   * 
   *  Constructor for the MenuAction object. 
   */
  public MenuAction(String inKey, String iconName, String rolloverIconName,
      String tooltip, boolean canBeChecked) {
    
    this(inKey,
	 loadIcon(iconName),
	 loadIcon(rolloverIconName),
	 tooltip,
	 canBeChecked );
  }
  
  
  
  /**
   * 
   *  Constructor for the MenuAction object. 
   */
  public MenuAction(String inKey, ImageIcon icon, ImageIcon rolloverIcon,
      String inTooltip, boolean inCheckBox) {
    // The rollover icon is also used as the menu icon.
    this(inKey, icon, rolloverIcon, rolloverIcon, inTooltip, inCheckBox);
  }

  /**
   *  Constructor for the MenuAction object. 
   */
  public MenuAction(String inKey, ImageIcon normalIcon,
      ImageIcon rolloverIcon, ImageIcon menuIcon, String inTooltip,
      boolean inCheckBox) {

    // Get a checkbox menu item
    if (inCheckBox) {
      menuItem = new JCheckBoxMenuItem();
    }

    // If tooltip was not set, use key
    if (inTooltip == null) {
      inTooltip = inKey;
    }

    // If rollover and menu icons weren't set, default.
    if (rolloverIcon == null) {
      rolloverIcon = normalIcon;
    }

    if (menuIcon == null) {
      menuIcon = rolloverIcon;
    }

    // Set up menu item
    menuItem.setHorizontalTextPosition(SwingConstants.RIGHT);
    menuItem.setRolloverEnabled(true);
    menuItem.addActionListener(this);
    
    // Created before the setters below, which all write to the button.
    button = createButton(inKey, normalIcon, rolloverIcon);

    setKey(inKey);
    setText(inKey);
    setButtonIcon(normalIcon);
    setMenuIcon(menuIcon);
    setRolloverIcon(rolloverIcon);
    setTooltip(inTooltip);

    button.addActionListener(this);

    // With no handler yet, the action starts unchecked; enabled state is set once a handler is
    // given.
    setSelected(false);
  }

  /**
   *  Sets the tooltip for the MenuAction
   *
   * @param  inTooltip The tooltip to set
   */
  public void setTooltip(String inTooltip) {
    tooltip = inTooltip;
    button.setToolTipText(inTooltip);
    menuItem.setToolTipText(inTooltip);
  }

  /**
   *  Sets the buttonIcon attribute of the MenuAction
   *
   * @param  inIcon The new buttonIcon 
   */
  public void setButtonIcon(Icon inIcon) {
    buttonIcon = inIcon;
    button.setIcon(inIcon);
  }

  /**
   * Sets the menuIcon attribute of the MenuAction
   *  
   * @param  inIcon The new menuIcon value
   */
  public void setMenuIcon(Icon inIcon) {
    menuIcon = inIcon;
    menuItem.setIcon(inIcon);
  }

  /**
   * Sets the rolloverIcon attribute of the MenuAction
   *  
   * @param  inIcon The new rolloverIcon 
   */
  public void setRolloverIcon(Icon inIcon) {
    rolloverIcon = inIcon;
    button.setRolloverIcon(inIcon);
  }

  /**
   * Sets the text for the MenuAction object
   *  
   * @param  inText The text 
   */
  public void setText(String inText) {
    button.setText(inText);
    menuItem.setText(inText);
  }

  /**
   * Sets the key for the MenuAction object
   *  
   * @param  inKey The key 
   */
  public void setKey(String inKey) {
    key = inKey;
  }

  /**
   *  Creates and returns an image icon from the given location
   *
   * @param  location The location of the file
   * @return The ImageIcon 
   */
  public static ImageIcon loadIcon(String location) {
    
    ImageIcon icon = null;
    
    // Null location means no image
    if (location == null) {
      // Do nothing
    } else {
      icon = new ImageIcon( ViewUtils.getImageLocation(location));
    }

    return icon;
  }

  /**
   * 
   *  Factory method to create button 
   *
   * @return The button 
   */
  public AbstractButton createButton(String inText, Icon normalIcon, Icon rolloverIcon) {
    return new RolloverButton(inText, normalIcon, rolloverIcon);
  }

  /**
   *  Gets the associated button for the MenuAction
   *
   * @return The button 
   */
  public AbstractButton getButton() {
    return button;
  }

  /**
   * Gets the associated menu item for the MenuAction
   *  
   * @return The menuItem 
   */
  public JMenuItem getMenuItem() {
    return menuItem;
  }

  /**
   *  Sets the enabled attribute for the MenuAction
   *
   * @param  inVal The new enabled value
   */
  public void setEnabled(boolean inVal) {

    // Set enabled on menu item
    if (menuItem != null) {
      menuItem.setEnabled(inVal);
    }

    // Set enabled on button
    if (button != null) {
      button.setEnabled(inVal);
    }
  }

  /**
   *  Sets the selected attribute for the MenuAction
   * 
   * @param  inVal The new selected value 
   */
  public void setSelected(boolean inVal) {

    if (menuItem != null) {
      menuItem.setSelected(inVal);
    }

    if (button != null) {
      button.setSelected(inVal);
    }
  }

  /**
   *  Sets the owner of the MenuAction object
   *
   * @param inOwner The new owner 
   */
  public void setOwner(HandlerRegistry inOwner) {

    // The early return stops recursion with register, which calls setOwner back.
    if(owner == inOwner) {
	return;
    }

    owner = inOwner;

    if (owner.find(getKey()) != this) {
      owner.register(this);
    }
  }

  /**
   *  Sets the handler for the MenuAction object
   *
   * @param inHandler The new handler value
   */
  public void setHandler(PolicyHandler inHandler) {
    handler = inHandler;
    refresh();
  }

  /**
   *  Refresh the current state of the MenuAction
   */
  public void refresh() {
    if (handler == null) {
      setEnabled(false);
      setSelected(false);
    } else {
      setEnabled(handler.isEnabled());

      boolean checked = false;

      if (handler.getState() != null) {
        // A non-null state whose key is null makes this comparison throw.
        checked = handler.getState().getKey().equals(handler.getKey());
      } else {
        checked = handler.isChecked();
      }

      setSelected(checked);
    }
  }

  /**
   *  Gets the key associated with the MenuAction object
   *
   * @return The key value
   */
  public String getKey() {
    return key;
  }

  /**
   * 
   *  Response to action. 
   */
  public void actionPerformed(ActionEvent ae) {
    if (handler != null) {
      handler.execute();
      // Refreshing every action lets a change in one, such as a radio-like choice, update the
      // rest.
      if (owner != null) {
	owner.refreshAll();
      } else {
	refresh();
      }
    }
  }
}
