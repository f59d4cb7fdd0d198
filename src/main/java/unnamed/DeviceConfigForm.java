/*
 * Shows one entry form for a device's policy group inside a bordered panel of fixed maximum size,
 * with Apply and Cancel buttons below it. load wraps the Entity Info in a new PolicyGroupNode,
 * builds the EntryForm from it and fills the configInfo descriptor. Apply sends that node through
 * the controller using the single request object, and Cancel only reverts the form. reset detaches
 * and empties the panels so the same instance can be loaded again.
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
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import lucent.util.ViewUtils;

/**
 * Form for the device configuration view. It is filled by load after initialize, and the
 * controller reports the result of Apply back through handle.
 */
public class DeviceConfigForm implements Configurable, EventHandler
{
	/**
	 * Set by initialize; only the controller entry is read from it.
	 */
	public Map params = null;
    /**
     * Set by load and read again by handle for the Policy Version.
     */
    public Map policyData = null;
    public PolicyController controller = null;
    /**
     * One request object is reused for every Apply; initialize fixes its depth at 2, and Apply
     * sets its owner again on each press.
     */
    public SequenceState request = new SequenceState();
    /**
     * Filled by load with address, version and attributes; Apply sets its target to the current
     * session node.
     */
    public SnmpDescriptor configInfo = new SnmpDescriptor(null, null, "device configuration", null);
    
	public EntryForm form = new EntryForm();
    
	public String title;
    public boolean active = false;
    /**
     * Replaced by a new node on each load; handle reverts it when the device reports failure.
     */
    public PolicyGroupNode sessionData = null;

	public JPanel outerPanel = new JPanel();
    public JPanel formPanel = new JPanel();
    
	public static final Border emptyBorder = new EmptyBorder(0,0,0,0);
    public static final Color backgroundColor = new Color(255,255,204);

    public JScrollPane scrollPane = null;

    /**
     * Must run before load. load reads controller, which is set here from the "policy main
     * controller" entry.
     */
    public void initialize(Map p)
    {
    	params = p;
        request.setDepth( 2 );
        request.setOwner( configInfo );
        // If the map lacks this entry, controller stays null and load fails when it calls
        // getMainWindow.
        controller = (PolicyController)params.get("policy main controller");
        
		setTitle("Device Configuration");

		formPanel.setBackground(backgroundColor);
	  	formPanel.setForeground(Color.black);
	  	formPanel.setOpaque( false );
	  	formPanel.setLayout(new BorderLayout(10, 10));
	    formPanel.setBorder( new LabeledRoundBorder(20, "Device Configuration"));
      	// The maximum size stops the BoxLayout in outerPanel from stretching the bordered form
      	// beyond 350x210.
      	formPanel.setMaximumSize( new Dimension( 350, 210 ) );
      
      	outerPanel.setPreferredSize( new Dimension(350, 230));
	  	outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.Y_AXIS ));
	  	// 20-pixel struts above and below leave vertical space around the form.
	  	outerPanel.add(Box.createVerticalStrut(20));
	  	outerPanel.add(formPanel);
      	outerPanel.add(Box.createVerticalStrut(20));
      
      	// The pane stays empty until load sets outerPanel as its view, so getComponent shows
      	// nothing before then.
      	scrollPane = new JScrollPane();
    }
    
    public boolean hasChanges()
    {
		// Always reports no unsaved changes, whatever has been edited in the form.
		return false;
    }
    
    public JComponent getComponent()
    {
		return scrollPane; 
    }
    
    public void setTitle( String title )
    {
         this.title = title;
    }
    
    public String getTitle()
    {
		return title;
    }
    
    public boolean isActive()
    {
		return active; 
    }
    
    public void setActive(boolean newActive)
    {
		active = newActive;
    }
    
    /**
     * Builds a new panel with new buttons on each call, and load calls it each time.
     */
    public JPanel createButtonPanel()
    {
		JPanel panel = new JPanel();
        panel.setOpaque( false );
        JButton button = null;
        // GridBagLayout with default constraints places the two buttons side by side, centred.
        panel.setLayout(new GridBagLayout());
	    
		ImageIcon imageIcon = new ImageIcon(ViewUtils.loadImage("apply.gif"));
        button = new JButton( "Apply", imageIcon );
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				request.setOwner(configInfo);
				// The request carries the current session node, so Apply must not be pressed
				// before load has created it.
				configInfo.setTarget(getData());
	            // The same request object is registered again on each press; its owner and the
	            // descriptor's target are set just above.
	            controller.registerHandler( request, DeviceConfigForm.this);

			}
		});
		panel.add(button);
		button.setOpaque( false );
		
		imageIcon = new ImageIcon(ViewUtils.loadImage("revert.gif"));
		button = new JButton( "Cancel", imageIcon );
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel only reverts the form's fields; nothing is sent to the device.
				form.revertChanges();
			}
		});
		panel.add(button);
		button.setOpaque(false);
		return panel;
    }

    /**
     * The payload must be a Boolean, or the cast throws. On FALSE the user sees an error, the
     * session node is reverted and every field is reloaded. On success the fields are left as they
     * are for Policy Version V3 or V4 and reloaded for any other version; for example, a TRUE
     * result with V2 calls enableAll. Only failure returns false.
     */
    public boolean handle(SequenceState state)
    {
    	if (( (Boolean)(state.getPayload()) ).equals(Boolean.FALSE) )
		{
			JOptionPane.showMessageDialog( controller.getMainWindow().getPanel()
									,"Failed to update device"
                                    ,"Error"
                                    ,JOptionPane.ERROR_MESSAGE );
			sessionData.revert();
			form.enableAll();
			return false;
		} else
			{	

				String version = (String)policyData.get( "Policy Version" );
				if( version.equals( "V3" ) )
				{
					return true;
        		} 
				else
					if( version.equals("V4") )
					{
						return true;
					}
				else
				{
					form.enableAll();
					return true;
				}
			}
    }
    
    public Object getData()
    {
		return sessionData; 
    }
    
    public void load(Map params)
    {
		this.policyData = params;
		String version = (String)policyData.get("Policy Version");
		
        EntityInfo entityInfo = (EntityInfo)params.get("Entity Info");
        MainWindow window = controller.getMainWindow();

		// The status bar is made writable first and then read-only only for V4, so an earlier V4
		// load does not carry over.
		window.getStatusBar().setReadOnly(false);
        if (version.equals("V4"))
			window.getStatusBar().setReadOnly(true);

		// A new node is made on each load, so a later Apply sends the node built from the latest
		// Entity Info.
		sessionData = new PolicyGroupNode(entityInfo);

        configInfo.setAddress((String)params.get("IP"));        
        configInfo.setPolicyVersion( (String)params.get("Policy Version") );
        configInfo.setAttributes( params );

        try
        {
			// A failure while building the fields is only logged, and load goes on to add the
			// form's panel and buttons.
			form.loadOne(sessionData);
        } catch( Exception exc)
		{
			PolicyBooter.log.error("Failed in method : requestForData ", exc );
        }

        JPanel panel = form.getPanel();
        panel.setBorder(new EtchedBorder());
        // formPanel's BorderLayout holds the fields in the centre and the buttons below them;
        // reset removes both.
        formPanel.add(panel, BorderLayout.CENTER);
        formPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		formPanel.revalidate();
        formPanel.repaint();

        scrollPane.setViewportView( outerPanel );
    }
    
    public void reset()
    {
        // The view is detached and the panels are cleared, so the next load starts from an
        // empty formPanel.
        scrollPane.setViewportView(null);
		setActive(false);
		formPanel.removeAll();
		formPanel.revalidate();
		formPanel.repaint();
     }
     
}
