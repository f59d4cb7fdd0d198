/*
 * Shows a form for one list entry and sends its edits to a device through the policy controller.
 * initialize builds the panels and takes the controller from the settings map, so it must run
 * before load. load fills the form from the entry's rule fields and adds the Apply and Cancel
 * buttons. Apply registers the shared request with this tab as handler, and handle receives the
 * device's reply. reset empties the panel so that the next load can add the form again.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

import lucent.util.ViewUtils;

public class ConfigurationTab implements Configurable,
EventHandler {

  public final static Color backgroundColor = new Color( 0xFF,0xFF,0xCC );
  
  public Map settings = null;
  public Map configMap = null;

  public PolicyController controller = null;
  /**
   * Reused for every Apply; its owner is the descriptor, and initialize sets its depth to 2.
   */
  public SequenceState request = new SequenceState();
  
  /**
   * Carries the device address, policy version and list attributes set by load, plus the rule
   * container that Apply sets as its target.
   */
  public SnmpDescriptor descriptor = new SnmpDescriptor(null,null,"list configuration",null);
  
  public EntryForm entryForm = new EntryForm();

  public JPanel outerPanel = new JPanel();
  public JPanel listPanel = new JPanel();

  public String title = null;
  
  public RuleContainer ruleContainer;    
  
  public JPanel buttonPanel = null;
  public boolean active = false;

  public JScrollPane scrollPane = null;

  public void initialize(Map settings) {

    setTitle("Configuration");
    request.setDepth(2);
    request.setOwner(descriptor);

    // Cast without a check, so the settings map must hold a PolicyController under this key.
    controller = (PolicyController)settings.get("policy main controller");

    listPanel.setBackground(backgroundColor);
    listPanel.setForeground(Color.black);
    listPanel.setOpaque(false);
    listPanel.setLayout( new java.awt.BorderLayout(10,10) );
    
    listPanel.setBorder( new LabeledRoundBorder( 20, "List Configuration" ) );

    listPanel.setMaximumSize( new Dimension( 440, 380 ) );
		
    outerPanel.setPreferredSize( new Dimension(440,400) );
     
    outerPanel.setLayout( new BoxLayout( outerPanel, BoxLayout.Y_AXIS ) );
      
    outerPanel.add( Box.createVerticalStrut( 20 ) );
    outerPanel.add( listPanel );
    outerPanel.add( Box.createVerticalStrut( 20 ) );
    
    // Created here, so getComponent returns null until initialize has run.
    scrollPane = new JScrollPane();

  }//initialize()
  

  public void load( Map listInfo) {
    
    configMap = listInfo;
    
    // The map must hold a PbrEntry under this key; its rule fields become the form's data.
    PbrEntry entry = (PbrEntry) listInfo.get("List Info");
    
    ruleContainer = new RuleFieldSet( entry );
 
    this.descriptor.setAddress( (String)listInfo.get("IP") );
    this.descriptor.setPolicyVersion( (String)listInfo.get("Policy Version") );
    this.descriptor.setAttributes( listInfo );

    // A failure here is only logged; the panel is still built and shown.
    try {
	entryForm.loadOne( ruleContainer );
    }
    catch ( Exception e ) { 
	
	PolicyBooter.log.error("Failed in method : requestForData ",e); }
    
    JPanel panel = entryForm.getPanel(); // create panel
 
    panel.setBorder( new EtchedBorder() );
    
    MainWindow mainWindow = controller.getMainWindow();

    // The entry is shown read-only when it is predefined or when its type is 0, 300 or 400.
    boolean locked = entry.isPredefined() || (entry.getType() == 0) || (entry.getType() == 300)
	|| (entry.getType() == 400);
    
    mainWindow.getStatusBar().setReadOnly( locked );
     
    // reset removes both children again; the button panel itself is built once and reused across
    // loads.
    listPanel.add( panel, BorderLayout.CENTER );
    listPanel.add( buildButtonPanel(), BorderLayout.SOUTH );
    
    listPanel.revalidate();
    listPanel.repaint();
    
    scrollPane.setViewportView( outerPanel );

  }//load()


  public Object getData() {

    return ruleContainer;
	
  }//getData()


  public void reset() {
    
    scrollPane.setViewportView( null );

    setActive( false );
      
    listPanel.removeAll();
    
    listPanel.revalidate();
    listPanel.repaint();

  }//reset()


  public boolean handle(SequenceState request) {
       
    // Only a Boolean reply is acted on, and any other payload is accepted with true. A true reply
    // asks the current panel, cast to PolicyRoutingPanel, to request the list info again.
    if ( request.getPayload() instanceof Boolean ) {

	if( ((Boolean)request.getPayload()).equals(Boolean.FALSE) ) {

	    JOptionPane.showMessageDialog(
		controller.getMainWindow().getPanel(), "Failed to update device", "Error", JOptionPane.ERROR_MESSAGE);

	    // The error dialog always shows, but changes are rolled back only while the tab is active.
	    if ( isActive() ) entryForm.revertChanges();
	    return false;

   	}//if

	  ((PolicyRoutingPanel)controller.getMainWindow().getCurrentPanel()).requestListInfo();

    } //if

    return true;

  }//handle()
    

  // ---------------------------------------------

  public void setTitle( String text) { title = text; }
  
  public String getTitle() { return title;  } 
  
  public JComponent getComponent() {
    return scrollPane;
  }//getComponent()

  public boolean isActive() { return active; }
  
  public void setActive( boolean value ) { active = value; }

  public boolean hasChanges()
  {
    // Always false, so this tab never reports unsaved edits.
    return false;
  }
  
  public JPanel buildButtonPanel() {

    // Built once and cached, so later loads reuse the same buttons and listeners.
    if ( buttonPanel != null ) return buttonPanel;
  
    buttonPanel = new JPanel();
    buttonPanel.setOpaque(false);    

    // add buttons to panel
    

    buttonPanel.setLayout( new GridBagLayout() );
   
    //apply
    
    ImageIcon image = new ImageIcon(
      ViewUtils.loadImage("apply.gif"));
      
    final JButton button = new JButton( "Apply", image );

    button.addActionListener( new ActionListener () {
      public void actionPerformed(ActionEvent e) {
	request.setOwner( descriptor );
  	// The target is the rule container from the last load, read at click time.
  	descriptor.setTarget( getData() );
	// This tab is given as the handler, so the device's reply comes back through handle.
	controller.registerHandler( request, ConfigurationTab.this ); 
      }//actionPerformed

    });

    buttonPanel.add( button );
    
    button.setOpaque(false);

    //cancel
    
    image = new ImageIcon(
      ViewUtils.loadImage("revert.gif"));
    
    final JButton clearButton = new JButton( "Cancel", image );

    clearButton.addActionListener( new ActionListener () {
      public void actionPerformed(ActionEvent e) {

	// Cancel only reverts the form; nothing is sent.
	entryForm.revertChanges();

      }//actionPerformed
    }
    );

    buttonPanel.add( clearButton );
    
    clearButton.setOpaque(false);

    return buttonPanel;
    
  } // buildButtonPanel()

  // --------------------------------------- 


}// class
