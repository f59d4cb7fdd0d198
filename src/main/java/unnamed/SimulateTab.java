/*
 * A Swing tab for describing an IP packet and testing it against a device policy. The packet
 * fields are addresses, protocol, application ports, the TCP established flag and optional QoS
 * values, plus interface, ICMP and fragment settings for some policy versions. initialize builds
 * the empty frame, and load(Map) fills it from the policy map and sets up requestInfo. The Test
 * button checks the Rules tab, puts getParameters() into requestInfo's target and registers the
 * shared request at depth 2. On success, handle re-registers at depth 1, and that reply reaches
 * showResult on the event thread, which selects the matched rule row and fills the result field.
 * reset returns the tab to its pre-load state so load can run again.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import lucent.util.ViewUtils;

/**
 * Registers itself as item listener on the protocol and both application combos, so
 * itemStateChanged sees every selection made in those three boxes.
 */
public class SimulateTab implements Configurable, EventHandler, ItemListener
{
    public String title = null;
    public PolicyController controller = null;
    /**
     * Owner of every request this tab sends: its kind is set in initialize, its address, policy
     * version and attributes in load, and its target on each Test press.
     */
    public SnmpDescriptor requestInfo = new SnmpDescriptor(null, null, null, null);
    /**
     * Map handed to load; buildSimulatePanel reads "Policy Version", "List Info" and "Entity Info"
     * from it, and load also reads "IP".
     */
    public Map policy = null;
    /**
     * A single SequenceState reused for both the depth 2 send and the depth 1 result request.
     */
    public SequenceState request = new SequenceState();
    public JPanel mainPanel = new JPanel();
    public JPanel wrapperPanel = new JPanel();
    public JLabel resultLabel = new JLabel("Result: ");
    public JTextField resultField = new JTextField();
    /**
     * The input components below stay null until buildSimulatePanel runs; icmpBox, fragmentsBox
     * and ipOptionBox exist only for "V4", priorityBox and dscpField only when QoS is not
     * disabled, and interfaceBox only for "V3" or "V4".
     */
    public JComboBox sourceAppBox = null;
    public JComboBox destAppBox = null;
    public AddressField srcIpField = null;
    public AddressField dstIpField = null;
    public JComboBox protocolBox = null;
    public PortNumberField srcPortField = null;
    public PortNumberField dstPortField = null;
    public JCheckBox establishedBox = null;
    public JCheckBox useQosBox = null;
    public JComboBox priorityBox = null;
    public DscpField dscpField = null;
    public JCheckBox ipOptionBox = null;
    public JComboBox fragmentsBox = null;
    public JComboBox interfaceBox = null;
    public JComboBox icmpBox = null;
    public JSplitPane splitPane = null;
    public JScrollPane scrollPane = null;
    public boolean active = false;
    public static final EmptyBorder EMPTY_BORDER = new EmptyBorder(0, 0, 0, 0);
    public static final Color BACKGROUND_COLOR = new Color(0xffffcc);    
    /**
     * -1 until showResult stores the selected rule row, and again after reset or a no-match
     * result.
     */
    private int ruleIndex = -1;
    private int selectedIndex = -1;
    /**
     * showResult appends the DSCP to the result text only while this holds 0..63; in this class
     * only reset writes it, with -1.
     */
    private int dscp = -1;
    
    /**
     * Must run before load, because load puts its panels into the scroll pane created here.
     */
    public void initialize(Map context)
    {
        setTitle("Simulate");
        
        // The context must hold the controller under this exact key; every later request, dialog
        // and tab lookup goes through it.
        controller = (PolicyController)context.get("policy main controller");

        mainPanel.setBackground(BACKGROUND_COLOR);
        mainPanel.setForeground(Color.black);
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new BorderLayout(10, 10));
		mainPanel.setBorder(new LabeledRoundBorder(20, "IP Simulate"));
        // The maximum size keeps the vertical BoxLayout of wrapperPanel from stretching mainPanel
        // beyond 500 by 800.
        mainPanel.setMaximumSize(new Dimension(500, 800));
        
		wrapperPanel.setLayout(new BoxLayout(wrapperPanel, BoxLayout.Y_AXIS));
		// Glue above and below mainPanel shares the spare height equally, keeping the panel
		// vertically centred.
		wrapperPanel.add(Box.createGlue());
		wrapperPanel.add(mainPanel);
		wrapperPanel.add(Box.createGlue());
		
		scrollPane = new JScrollPane();
		scrollPane.setBackground(BACKGROUND_COLOR);
		scrollPane.setOpaque(false);
	
		requestInfo.setKind("packet simulator configuration");
    }

    /**
     * Builds the simulation request map. Keys keep their exact spacing, because the receiving side
     * matches them as written. An empty port field is sent as port 0.
     */
    public Object getParameters()
    {
        Map simulate = new HashMap();
        simulate.put(" Src IP Address ", srcIpField.getText());
        simulate.put(" Dst IP Address ", dstIpField.getText());
        simulate.put(" Protocol", getSelectedProtocol());
        // getValue gives an int, so both ports are always present in the map, locked fields
        // included; a locked field holds 0 or the application's lowest port set by
        // itemStateChanged.
        simulate.put(" SrcPort", new Integer(srcPortField.getValue()));
        simulate.put(" DstPort", new Integer(dstPortField.getValue()));
        // establishedBox is enabled only while TCP is the selected protocol, so for other
        // protocols the " Established " key is left out rather than sent; checked gives 1 and
        // unchecked gives 2.
        if (establishedBox.isEnabled())
        {
            if (establishedBox.isSelected())
                simulate.put(" Established ", new Integer(1));
            else
                simulate.put(" Established ", new Integer(2));
        }
        if (useQosBox.isSelected())
        {
            // While QoS is checked, the "*" entry has been removed from the list, so the selected
            // index is one of 1..8.
            IndexedValue priority = (IndexedValue)priorityBox.getSelectedItem();
            simulate.put(" 802.1p Priority ", new Integer(priority.index));
            // The field's own check applies as when it loses focus: a DSCP other than "*" or
            // 0..63 is replaced by the last accepted value. "*" is the no-value marker 64.
            dscpField.focusLost(null);
            if (dscpField.getText().equals("*"))
                simulate.put(" DSCP            ", new Integer(64));
            else
                simulate.put(" DSCP            ", Integer.valueOf(dscpField.getText()));
        } else
        {
            // 99 is the index of the "*" entry, so a disabled QoS section sends the same priority
            // value as choosing "*".
            simulate.put(" 802.1p Priority ", new Integer(99));
            simulate.put(" DSCP            ", new Integer(64));
        }
        // These four components are built only in the "V4" layout, so their keys are added only
        // for that version.
        if (requestInfo.getPolicyVersion().equals("V4"))
        {
            simulate.put(" DirectedInterfaceInfo ", interfaceBox.getSelectedItem());
            simulate.put(" ICMP type/code ", icmpBox.getSelectedItem());
            simulate.put(" IP Fragments ", fragmentsBox.getSelectedItem());
            // isSelected is autoboxed, so this entry is a Boolean while the other flags in the map
            // are Integers.
            simulate.put(" IP Option ", ipOptionBox.isSelected());
        }
        // Example: a TCP packet with QoS off under "V3" yields both addresses, the protocol, two
        // ports, " Established ", priority 99 and DSCP 64.
        return simulate;
    }

    /**
     * Keep this order: the panel is built from the map, then requestInfo gets the address and policy
     * version, and only then does findProtocol select the default protocol. Selecting it can fire
     * itemStateChanged, which leads to refreshAppLists, and that reads requestInfo.getPolicyVersion().
     */
    public void load(Map simulate)
    {
        // buildSimulatePanel reads this field, so it has to be set before the panel is built.
        policy = simulate;
        JPanel simulatePanel = buildSimulatePanel();
        scrollPane.setViewportView(simulatePanel);
        
		// reset removes everything from mainPanel, which lets the next load add the scroll pane
		// and buttons again.
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		mainPanel.add(buildButtonPanel(), BorderLayout.SOUTH);
		mainPanel.revalidate();
        mainPanel.repaint();
        
        // A map without "IP" or "Policy Version" throws a NullPointerException here, after the
        // panel is already shown.
        requestInfo.setAddress(simulate.get("IP").toString());
        requestInfo.setPolicyVersion(simulate.get("Policy Version").toString());
        requestInfo.setAttributes(simulate);
        
        findProtocol(AclRecord.PROTOCOL_ANY);
    }

    public void reset()
    {
		// Returns the index fields and the active flag to the values they hold before the first
		// load.
		setRuleIndex(-1); 
		setDscp(-1); 
		setSelectedIndex(-1);
		setActive(false);

        // Drops the previous input panel, so the next load builds all components anew from its own
        // policy map.
        scrollPane.setViewportView(null);
		resultField.setText(null);
		mainPanel.removeAll();
		mainPanel.revalidate();
		mainPanel.repaint();
    }

    public void setTitle(String aTitle)
    {
        title = aTitle;
    }

    public String getTitle()
    {
        return title;
    }

    public JComponent getComponent()
    {
        return wrapperPanel;
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    /**
     * Depth 2 carries the device's answer to the parameter update, and depth 1 carries the
     * simulation result; every call reports true.
     */
    public boolean handle(final SequenceState request)
    {
        final Object payload = request.getPayload();
        // showResult changes Swing components, so it is queued onto the event dispatch thread
        // instead of running inside this call.
        if (request.getDepth() == 1)
        {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    showResult(payload);
                }
            });
        }
		if (request.getDepth() == 2)
		{
			// Only Boolean.TRUE counts as success; any other depth 2 payload shows the error
			// dialog, and no result is requested.
			if (payload.equals(Boolean.TRUE))
			{
				// This reuses the field request, not the method parameter, which has the same
				// name. The owner stays requestInfo, so the controller can tie the reply to this tab.
				this.request.setDepth(1);
				this.request.setOwner(requestInfo);
				controller.registerHandler(this.request, this);
			} else
			{
				JOptionPane.showMessageDialog(controller.getMainWindow().getPanel(), "Failed to update device", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		return true;
    }

    private JPanel buildSimulatePanel()
    {
        JPanel inputPanel = new JPanel();
        inputPanel.setBackground(BACKGROUND_COLOR);
        inputPanel.setBorder(new EmptyBorder(20, 20, 20, 20));
	
        inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.Y_AXIS));
        // Only "V3" and "V4" are tested below; any other value leaves out the ICMP, fragment and
        // interface sections.
        Object policyVersion = policy.get("Policy Version");
		
        JPanel ipPanel = new JPanel();
        ipPanel.setLayout(new GridLayout(2, 2, 5, 5));
        ipPanel.setOpaque(false);
        JLabel srcLabel = new JLabel("Source IP");
        JLabel dstLabel = new JLabel("Destination IP");
        srcIpField = new AddressField();
        dstIpField = new AddressField();
        srcLabel.setLabelFor(srcIpField);
        dstLabel.setLabelFor(dstIpField);
        ipPanel.add(srcLabel);
        ipPanel.add(srcIpField);
        ipPanel.add(dstLabel);
        ipPanel.add(dstIpField);
        // Preferred and maximum sizes are set equal so the vertical BoxLayout of inputPanel keeps
        // each section at 400 pixels wide.
        ipPanel.setPreferredSize(new Dimension(400, 50));
        ipPanel.setMaximumSize(ipPanel.getPreferredSize());
	
        JPanel icmpPanel = null;
        if (policyVersion.equals("V4"))
        {
			JLabel icmpLabel = new JLabel("ICMP type/code: ");
			icmpPanel = new JPanel();
			icmpPanel.setPreferredSize(new Dimension(400, 40));
			icmpPanel.setMaximumSize(icmpPanel.getPreferredSize());
			icmpPanel.setLayout(new BoxLayout(icmpPanel, BoxLayout.X_AXIS));
			icmpPanel.setOpaque(false);
			EtchedBorder eb = new EtchedBorder(2);
			EmptyBorder eb1 = new EmptyBorder(5, 5, 5, 5);
			icmpPanel.setBorder(new CompoundBorder(eb, eb1));
			icmpBox = new JComboBox(AclRecord.ICMP_TYPES);
			// Starts on the last ICMP_TYPES entry, the same default refreshAppLists restores when
			// a non-ICMP protocol is chosen.
			icmpBox.setSelectedItem(AclRecord.ICMP_TYPES[AclRecord.ICMP_TYPES.length - 1]);
			icmpBox.setBackground(BACKGROUND_COLOR);
			icmpPanel.add(icmpLabel);
			icmpPanel.add(icmpBox);
        }
		
        JPanel fragPanel = null;
        if (policyVersion.equals("V4"))
        {
            JLabel fragLabel = new JLabel("IP fragments: ");
            // Indexes 1..3 are the fragment codes; getParameters sends the selected IndexedValue
            // object itself, not just its index.
            IndexedValue fragData[] = {
                new IndexedValue(1, "not-fragment"), 
                new IndexedValue(2, "fragment-first-packet"), 
                new IndexedValue(3, "fragment-non-first-packet")
            };
            JPanel fragTypePanel = new JPanel();
            fragTypePanel.setLayout(new BoxLayout(fragTypePanel, BoxLayout.X_AXIS));
            fragTypePanel.setOpaque(false);
            fragmentsBox = new JComboBox(fragData);
            fragmentsBox.setSelectedItem(fragData[0]);
            fragmentsBox.setBackground(BACKGROUND_COLOR);
            fragTypePanel.add(fragLabel);
            fragTypePanel.add(fragmentsBox);
            ipOptionBox = new JCheckBox("IP Option");
            ipOptionBox.setOpaque(false);
            JPanel ipOptionPanel = new JPanel();
            ipOptionPanel.setLayout(new BoxLayout(ipOptionPanel, BoxLayout.X_AXIS));
            ipOptionPanel.setOpaque(false);
            ipOptionPanel.add(ipOptionBox);
            fragPanel = new JPanel();
            fragPanel.setPreferredSize(new Dimension(400, 40));
            fragPanel.setMaximumSize(fragPanel.getPreferredSize());
            fragPanel.setLayout(new BoxLayout(fragPanel, BoxLayout.X_AXIS));
            fragPanel.setOpaque(false);
            EtchedBorder eb = new EtchedBorder(2);
            EmptyBorder eb1 = new EmptyBorder(5, 5, 5, 5);
            fragPanel.setBorder(new CompoundBorder(eb, eb1));
            fragPanel.add(ipOptionPanel);
            fragPanel.add(Box.createHorizontalStrut(40));
            fragPanel.add(fragTypePanel);
        }
        JPanel qosPanel = null;
        // Created whatever the QoS setting, because getParameters always reads isSelected; when
        // QoS is disabled the box is never added to a panel and stays unchecked.
        useQosBox = new JCheckBox(" Use QoS parameters");
        PbrEntry listInfo = (PbrEntry)policy.get("List Info");
        // A missing "List Info" entry throws a NullPointerException here.
        if (!listInfo.isQosDisabled())
        {
			JPanel qos8021pPanel = new JPanel();
			qos8021pPanel.setLayout(new BoxLayout(qos8021pPanel, BoxLayout.X_AXIS));
			qos8021pPanel.setOpaque(false);
			JLabel dscpLabel = new JLabel("DSCP");
			priorityBox = new JComboBox();
			priorityBox.setBackground(BACKGROUND_COLOR);
			dscpField = new DscpField(priorityBox);
			// The list starts with "*" (index 99) because the section starts unchecked; the
			// listener below removes and re-adds that entry.
			IndexedValue qosData[] = {
					new IndexedValue(99, "*"),
					new IndexedValue(1, "Fwd/Priority 0"), 
					new IndexedValue(2, "Fwd/Priority 1"), 
					new IndexedValue(3, "Fwd/Priority 2"), 
					new IndexedValue(4, "Fwd/Priority 3"), 
					new IndexedValue(5, "Fwd/Priority 4"), 
					new IndexedValue(6, "Fwd/Priority 5"), 
					new IndexedValue(7, "Fwd/Priority 6"), 
					new IndexedValue(8, "Fwd/Priority 7")
			};
			priorityBox.setModel(new DefaultComboBoxModel(qosData));
			useQosBox.setOpaque(false);
			// The two branches must alternate with the checkbox: checking drops the "*" at
			// position 0 and selects "Fwd/Priority 0" (index 1) with DSCP "0", and unchecking puts
			// a fresh "*" back in front; a second removal in a row would drop "Fwd/Priority 0"
			// instead.
			useQosBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae)
				{
					if (((JCheckBox)ae.getSource()).isSelected())
					{
						priorityBox.removeItemAt(0);
						priorityBox.setSelectedIndex(0);
						priorityBox.setEnabled(true);
						dscpField.setEnabled(true);
						dscpField.setText("0");
					} else
					{
						priorityBox.insertItemAt(new IndexedValue(99, "*"), 0);
						priorityBox.setSelectedIndex(0);
						priorityBox.setEnabled(false);
						dscpField.setText("*");
						dscpField.setEnabled(false);
					}
				}
			});
            dscpLabel.setLabelFor(dscpField);
            dscpLabel.setHorizontalAlignment(JLabel.CENTER);
			dscpLabel.setMaximumSize(new Dimension(60, 20));
			dscpLabel.setPreferredSize(new Dimension(60, 20));
            dscpLabel.setMinimumSize(new Dimension(60, 20));
			dscpField.setMaximumSize(new Dimension(25, 20));
            dscpField.setPreferredSize(new Dimension(25, 20));
			dscpField.setMinimumSize(new Dimension(25, 20));
			qos8021pPanel.add(dscpLabel);
			qos8021pPanel.add(dscpField);
			qos8021pPanel.add(Box.createHorizontalStrut(40));
			// Both QoS inputs start disabled to match the unchecked useQosBox; only its listener
			// enables them.
			dscpField.setEnabled(false);
			JLabel priorityLabel = new JLabel("802.1p Priority");
			priorityLabel.setLabelFor(priorityBox);
			priorityLabel.setHorizontalAlignment(JLabel.CENTER);
			priorityLabel.setMaximumSize(new Dimension(100, 20));
			priorityLabel.setPreferredSize(new Dimension(100, 20));
			priorityLabel.setMinimumSize(new Dimension(100, 20));
			qos8021pPanel.add(priorityLabel);
			qos8021pPanel.add(priorityBox);
			priorityBox.setEnabled(false);
			priorityBox.setMaximumSize(new Dimension(120, 20));
			priorityBox.setPreferredSize(new Dimension(120, 20));
			priorityBox.setMinimumSize(new Dimension(120, 20));
			qos8021pPanel.setPreferredSize(new Dimension(400, 50));
			qos8021pPanel.setMaximumSize(qos8021pPanel.getPreferredSize());
			qosPanel = new JPanel();
			// Two rows: the checkbox on top, the DSCP and priority controls beneath.
			qosPanel.setLayout(new GridLayout(2, 0, 0, 0));
			qosPanel.setPreferredSize(new Dimension(400, 60));
			qosPanel.setMaximumSize(qosPanel.getPreferredSize());
			qosPanel.setOpaque(false);
			EtchedBorder eb = new EtchedBorder(2);
			EmptyBorder eb1 = new EmptyBorder(5, 5, 5, 5);
			qosPanel.setBorder(new CompoundBorder(eb, eb1));
			qosPanel.add(useQosBox);
			qosPanel.add(qos8021pPanel);
        }
        JPanel resultPanel = new JPanel();
        resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.X_AXIS));
        resultPanel.setPreferredSize(new Dimension(400, 35));
        resultPanel.setMaximumSize(resultPanel.getPreferredSize());
        resultPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        resultPanel.setOpaque(false);
        resultPanel.add(resultLabel);
        resultPanel.add(resultField);
        resultLabel.setLabelFor(resultField);
        // Read-only; only showResult writes this field and reset clears it.
        resultField.setEditable(false);
        resultField.setPreferredSize(new Dimension(400, 25));
        resultField.setMaximumSize(new Dimension(400, 25));
	        
        JPanel directedInfoPanel = null;
        if (policyVersion.equals("V3"))
        {
            // For "V3" the entity must be a V3DeviceEntity, or the cast throws a
            // ClassCastException.
            DeviceEntity devEntity = (V3DeviceEntity)policy.get("Entity Info");
            JLabel interfaceLabel = new JLabel("Interface - dir : ");
            directedInfoPanel = new JPanel();
            directedInfoPanel.setPreferredSize(new Dimension(400, 40));
            directedInfoPanel.setMaximumSize(directedInfoPanel.getPreferredSize());
            directedInfoPanel.setLayout(new BoxLayout(directedInfoPanel, BoxLayout.X_AXIS));
            directedInfoPanel.setOpaque(false);
            EtchedBorder eb = new EtchedBorder(2);
            EmptyBorder eb1 = new EmptyBorder(5, 5, 5, 5);
            directedInfoPanel.setBorder(new CompoundBorder(eb, eb1));
            List interfaces = devEntity.getDirectedInterfaces();
            // Each directed interface becomes one combo item; an empty list gives an empty combo
            // whose selected item is null.
            interfaceBox = new JComboBox(interfaces.toArray());
            interfaceBox.setBackground(BACKGROUND_COLOR);
            directedInfoPanel.add(interfaceLabel);
            directedInfoPanel.add(interfaceBox);
        } else
        if (policyVersion.equals("V4"))
        {
            DeviceEntity devEntity = (DeviceEntity)policy.get("Entity Info");
            JLabel interfaceLabel = new JLabel("Interface - dir : ");
            directedInfoPanel = new JPanel();
            directedInfoPanel.setPreferredSize(new Dimension(400, 40));
            directedInfoPanel.setMaximumSize(directedInfoPanel.getPreferredSize());
            directedInfoPanel.setLayout(new BoxLayout(directedInfoPanel, BoxLayout.X_AXIS));
            directedInfoPanel.setOpaque(false);
            EtchedBorder eb = new EtchedBorder(2);
            EmptyBorder eb1 = new EmptyBorder(5, 5, 5, 5);
            directedInfoPanel.setBorder(new CompoundBorder(eb, eb1));
            List interfaces = devEntity.getDirectedInterfaces();
            interfaceBox = new JComboBox(interfaces.toArray());
            interfaceBox.setBackground(BACKGROUND_COLOR);
            directedInfoPanel.add(interfaceLabel);
            directedInfoPanel.add(interfaceBox);
        } else
        {
            interfaceBox = null;
        }
	        
        // Sections are stacked top to bottom in this order, and absent optional ones are skipped
        // without leaving a gap.
        inputPanel.add(ipPanel);
        inputPanel.add(buildSelectorPanel());
        if (icmpPanel != null)
            inputPanel.add(icmpPanel);
        if (fragPanel != null)
            inputPanel.add(fragPanel);
        if (qosPanel != null)
        	inputPanel.add(qosPanel);
        if (directedInfoPanel != null)
            inputPanel.add(directedInfoPanel);
        inputPanel.add(resultPanel);
        return inputPanel;
    }

    public JPanel buildSelectorPanel()
    {
        JPanel sourceAppPanel = new JPanel();
        sourceAppPanel.setLayout(new GridLayout(1, 0));
        sourceAppPanel.setOpaque(false);
        sourceAppBox = new JComboBox();
        sourceAppBox.setBackground(BACKGROUND_COLOR);
        sourceAppBox.setName("Source Application");
        Vector emptyAppList = new Vector();
        // Both application combos start with only "not-applicable" until refreshAppLists gives
        // them TCP or UDP application lists.
        emptyAppList.insertElementAt("not-applicable", 0);
        sourceAppBox.setModel(new DefaultComboBoxModel(emptyAppList));
        sourceAppBox.addItemListener(this);
        sourceAppPanel.add(new JLabel(sourceAppBox.getName()));
        sourceAppPanel.add(sourceAppBox);
	        
        JPanel destAppPanel = new JPanel();
        destAppPanel.setLayout(new GridLayout(1, 0));
        destAppPanel.setOpaque(false);
        destAppBox = new JComboBox();
        destAppBox.setBackground(BACKGROUND_COLOR);
        destAppBox.setName("Destination Application");
        destAppBox.setModel(new DefaultComboBoxModel(emptyAppList));
        destAppBox.addItemListener(this);
        destAppPanel.add(new JLabel(destAppBox.getName()));
        destAppPanel.add(destAppBox);
        JPanel sourcePortPanel = new JPanel();
        sourcePortPanel.setLayout(new BoxLayout(sourcePortPanel, BoxLayout.X_AXIS));
        sourcePortPanel.setOpaque(false);
        JLabel protLabel = new JLabel("Protocol");
        protLabel.setHorizontalAlignment(JLabel.CENTER);
        protocolBox = new JComboBox();
        protocolBox.setBackground(BACKGROUND_COLOR);
		protocolBox.setModel(new DefaultComboBoxModel(AclRecord.protocols));
		// Being editable lets the user type a protocol number, which getSelectedProtocol then
		// receives as a String.
		protocolBox.setEditable(true);
		protocolBox.setMaximumSize(new Dimension(50, 20));
		// An editable combo asks for a wide editor; without this the Dst. Port field is pushed out of view.
		protocolBox.setMinimumSize(protocolBox.getMaximumSize());
        sourcePortPanel.add(protLabel);
        sourcePortPanel.add(Box.createHorizontalStrut(5));
        sourcePortPanel.add(protocolBox);
        sourcePortPanel.add(Box.createHorizontalStrut(10));
        JLabel srcLabel = new JLabel("Src. Port");
        srcLabel.setHorizontalAlignment(JLabel.CENTER);
        srcPortField = new PortNumberField(0, 5);
        srcPortField.setMinimumSize(new Dimension(40, 20));
        sourcePortPanel.add(srcLabel);
        sourcePortPanel.add(Box.createHorizontalStrut(5));
        sourcePortPanel.add(srcPortField);
        sourcePortPanel.add(Box.createHorizontalStrut(10));
        dstPortField = new PortNumberField(0, 5);
        dstPortField.setMinimumSize(new Dimension(40, 20));
        JLabel dstLabel = new JLabel("Dst. Port");
        dstLabel.setHorizontalAlignment(JLabel.CENTER);
        sourcePortPanel.add(dstLabel);
        sourcePortPanel.add(Box.createHorizontalStrut(5));
        sourcePortPanel.add(dstPortField);
	        
        JPanel tcpActionPanel = new JPanel();
        tcpActionPanel.setLayout(new BoxLayout(tcpActionPanel, BoxLayout.X_AXIS));
        tcpActionPanel.setOpaque(false);
        JLabel tcpLabel = new JLabel("TCP connection established");
        establishedBox = new JCheckBox();
		establishedBox.setHorizontalAlignment(SwingConstants.LEFT);
        establishedBox.setOpaque(false);
        // Disabled until refreshAppLists sees TCP selected, which also keeps " Established " out
        // of getParameters.
        establishedBox.setEnabled(false);
        tcpLabel.setLabelFor(establishedBox);
        tcpActionPanel.add(establishedBox);
        tcpActionPanel.add(tcpLabel);
	    tcpActionPanel.setPreferredSize(new Dimension(400, 20));
        tcpActionPanel.setMaximumSize(tcpActionPanel.getPreferredSize());
	
		// Registered only after every component refreshAppLists touches has been created, so no
		// protocol event can reach it while those fields are still null.
		protocolBox.addItemListener(this);
		
        JPanel portActionPanel = new JPanel();
        portActionPanel.setOpaque(false);
        portActionPanel.setLayout(new GridLayout(2, 0, 0, 5));

        portActionPanel.setPreferredSize(new Dimension(400, 125));
        portActionPanel.setMaximumSize(portActionPanel.getPreferredSize());
	        
        JPanel applicationPanel = new JPanel();
        applicationPanel.setOpaque(false);
        applicationPanel.setLayout(new GridLayout(2, 0, 0, 5));
	        
        JPanel transportProtocolPanel = new JPanel();
        transportProtocolPanel.setOpaque(false);
        transportProtocolPanel.setLayout(new GridLayout(2, 0, 0, 5));
        EtchedBorder eb = new EtchedBorder(2);
        EmptyBorder eb1 = new EmptyBorder(5, 5, 5, 5);
        transportProtocolPanel.setBorder(new CompoundBorder(eb, eb1));
        applicationPanel.setBorder(new CompoundBorder(eb, eb1));
        applicationPanel.add(sourceAppPanel);
        applicationPanel.add(destAppPanel);
        transportProtocolPanel.add(sourcePortPanel);
        transportProtocolPanel.add(tcpActionPanel);
        portActionPanel.add(applicationPanel);
        portActionPanel.add(transportProtocolPanel);
        sourceAppBox.setEnabled(true);
        destAppBox.setEnabled(true);
        // Both port fields start locked; itemStateChanged unlocks one only when its application
        // box is set to "Custom".
        srcPortField.setEnabled(false);
        dstPortField.setEnabled(false);
		
        return portActionPanel;
    }

    /**
     * Deselection events are ignored.
     */
    public void itemStateChanged(ItemEvent ie)
    {
        if (ie.getStateChange() == ItemEvent.SELECTED)
        {
            JComboBox changedBox = (JComboBox)ie.getSource();
            // A protocol change rebuilds both application lists; the later branches handle the
            // source and destination application boxes.
            if (changedBox.equals(protocolBox))
            {
                refreshAppLists(changedBox);
            } else
            if (ie.getItem().equals("Custom"))
            {
                if (changedBox.equals(sourceAppBox))
                {
                    srcPortField.setText("0");
                    srcPortField.setEnabled(true);
                } else
                {
                    dstPortField.setText("0");
                    dstPortField.setEnabled(true);
                }
            } else
            if (ie.getItem().equals("any"))
            {
                if (changedBox.equals(sourceAppBox))
                {
                    srcPortField.setText("0");
                    srcPortField.setEnabled(false);
                } else
                {
                    dstPortField.setText("0");
                    dstPortField.setEnabled(false);
                }
            } else
            {
                // A named application puts its lowest port into the field and locks it, then only
                // the opposite box's list is rebuilt.
                PortService service = AclRecord.getWindow().findApplication((String)ie.getItem());
                if (changedBox.equals(sourceAppBox)) {
                    srcPortField.setText(service.getMinPort().toString());
                    srcPortField.setEnabled(false);
                } else {
                    dstPortField.setText(service.getMinPort().toString());
                    dstPortField.setEnabled(false);
                }
                refreshAppLists(changedBox);
            }
        }
    }

    public void refreshAppLists(JComboBox changedBox)
    {
        IndexedValue protocol = getSelectedProtocol();
        Vector apps = null;
        
        // TCP and UDP have application lists; any other protocol leaves both boxes with only
        // "not-applicable".
        if (protocol.index == AclRecord.PROTOCOL_TCP.intValue() ||
			protocol.index == AclRecord.PROTOCOL_UDP.intValue())
        {
            // The window's vector is cloned before "any" and "Custom" are added, so its own list
            // is not changed; two applications give four entries: "any", the two, then "Custom".
            apps = (Vector)AclRecord.getWindow().getRowValues(new Integer(protocol.index)).clone();
            apps.insertElementAt("any", 0);
            apps.addElement("Custom");
        } else
        {
            apps = new Vector();
            apps.insertElementAt("not-applicable", 0);
        }
        // When one application box changed, only the other gets a new list with its previous
        // choice restored; its listener is detached around setSelectedItem so that restore does
        // not re-run itemStateChanged and overwrite its port field.
        if (changedBox.equals(sourceAppBox))
        {
            Object valObj = destAppBox.getSelectedItem();
            destAppBox.setModel(new DefaultComboBoxModel(apps.toArray()));
            destAppBox.removeItemListener(this);
            destAppBox.setSelectedItem(valObj);
            destAppBox.addItemListener(this);
        } else
        if (changedBox.equals(destAppBox))
        {
            Object valObj = sourceAppBox.getSelectedItem();
            sourceAppBox.setModel(new DefaultComboBoxModel(apps.toArray()));
            sourceAppBox.removeItemListener(this);
            sourceAppBox.setSelectedItem(valObj);
            sourceAppBox.addItemListener(this);
        } else
        {
            destAppBox.removeItemListener(this);
            sourceAppBox.removeItemListener(this);
            destAppBox.setModel(new DefaultComboBoxModel(apps.toArray()));
            sourceAppBox.setModel(new DefaultComboBoxModel(apps.toArray()));
            destAppBox.addItemListener(this);
            sourceAppBox.addItemListener(this);
            srcPortField.setText("0");
            srcPortField.setEnabled(false);
            dstPortField.setText("0");
            dstPortField.setEnabled(false);
            // The established flag applies only to TCP; leaving TCP also unchecks it, so it starts
            // cleared the next time TCP is chosen.
            if (protocol.index == AclRecord.PROTOCOL_TCP.intValue())
            {
				if (!establishedBox.isEnabled())
					establishedBox.setEnabled(true);
            } else
            if (establishedBox.isEnabled())
            {
                establishedBox.setSelected(false);
                establishedBox.setEnabled(false);
            }
            
            // icmpBox exists only in the "V4" layout, so the ICMP handling is skipped for other
            // versions.
            if (requestInfo.getPolicyVersion().equals("V4"))
            {
				if (protocol.index == AclRecord.PROTOCOL_ICMP.intValue())
				{
					if (!icmpBox.isEnabled())
						icmpBox.setEnabled(true);
				} else 
				{
					if (icmpBox.isEnabled())
					{
						// Leaving ICMP puts the box back on its default before locking it, so a
						// stale type/code is not kept.
						icmpBox.setSelectedItem(AclRecord.ICMP_TYPES[AclRecord.ICMP_TYPES.length - 1]);
						icmpBox.setEnabled(false);
					}
				}
            }
        }
	}

    public IndexedValue getSelectedProtocol()
    {
        Object selected = protocolBox.getSelectedItem();
        // An item chosen from the list arrives as an IndexedValue; typed text arrives as a String.
        if (selected instanceof IndexedValue)
		{
			return (IndexedValue)protocolBox.getSelectedItem();
		} else if (selected instanceof String)
		{
			//custom value entered by the user
			Integer protocolNumber;
			try
			{
				// Example: "300" is above 255 and "abc" does not parse, so both fall back to the
				// "any" protocol.
				protocolNumber = Integer.valueOf((String)selected);
				if (protocolNumber.intValue() < 0 || protocolNumber.intValue() > 255)
					throw new NumberFormatException("Invalid Range Specified.");
			} catch (NumberFormatException nfe)
			{
				return findProtocol(AclRecord.PROTOCOL_ANY);
			}
			// findProtocol also selects the resolved entry, so reading a typed value replaces the
			// text in the box with the matching or newly made IndexedValue.
			return findProtocol(protocolNumber);
		} else 
		{
			//should never happen 
			return null;
		}
	}
    
    /**
     * Looks up the entry by protocol number, selects it in protocolBox and returns it; load uses
     * it to select the default.
     */
    public IndexedValue findProtocol(Integer protocolNumber)
    {
    	Object[] protocols = AclRecord.protocols;
		//try to find the key in the list
		for (int i = 0; i < protocols.length; i++)
		{
			// A linear scan on the index field; the first entry with that number wins.
			if (((IndexedValue)protocols[i]).index == protocolNumber.intValue())
			{
				protocolBox.setSelectedItem(protocols[i]);
				return (IndexedValue)protocols[i];
			}
		}
		//if not found, create a new IndexedValue obj and select it
		IndexedValue obj = new IndexedValue(protocolNumber.intValue(), protocolNumber);
		protocolBox.setSelectedItem(obj);
		return obj;
	}
    
	/**
	 * Blocks a test while the Rules tab is active and holds changes that have not been applied.
	 */
	public boolean validateRules()
	{
		// Assumes the current panel is a PolicyRoutingPanel with a "Rules" tab; the casts throw
		// otherwise, and a missing tab throws a NullPointerException at isActive.
		Configurable tablePanel = (RulesPanel)((PolicyRoutingPanel)controller.getMainWindow().getCurrentPanel()).getTabs().get("Rules");

		if (tablePanel.isActive() && tablePanel.hasChanges())
		{
			JOptionPane.showMessageDialog(controller.getMainWindow().getPanel(), "Please apply changes to list before test.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

    public JPanel buildButtonPanel()
    {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.setOpaque(false);
        ImageIcon applyIcon = new ImageIcon(ViewUtils.getImageResource("apply.gif"));
        JButton applyButton = new JButton("Test", applyIcon);
		// Alt+T presses Test; Alt+C below presses Close.
		applyButton.setMnemonic(KeyEvent.VK_T);
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae)
            {
				if (validateRules())
				{
					// Depth 2 sends the parameters as requestInfo's target first. handle() then asks
					// for the result at depth 1.
					request.setDepth(2);
					request.setOwner(requestInfo);
					// Parameters are read on each press, so the request always carries the inputs
					// as they stand at that moment.
					requestInfo.setTarget(getParameters());
					controller.registerHandler(request, SimulateTab.this);
				}
            }
        });
        applyButton.setOpaque(false);
        buttonPanel.add(applyButton);
        ImageIcon closeIcon = new ImageIcon(ViewUtils.getImageResource("close.gif"));
        JButton closeButton = new JButton("Close", closeIcon);
		closeButton.setMnemonic(KeyEvent.VK_C);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae)
            {
                close();
            }
        });
        closeButton.setOpaque(false);
        buttonPanel.add(closeButton);
        return buttonPanel;
    }

    /**
     * Wired to the Close button; it asks the current PolicyRoutingPanel to show this tab alone.
     */
    public void close()
    {
        SelectionGuard panel = controller.getMainWindow().getCurrentPanel();
        // Only a PolicyRoutingPanel can show this tab alone; other views are left as they are.
        if (panel instanceof PolicyRoutingPanel)
            ((PolicyRoutingPanel)panel).showTabAlone(this);
    }

    public void showResult(Object result)
    {
        SelectionGuard panel = controller.getMainWindow().getCurrentPanel();
        // The matched rule is highlighted only when the current view is a PolicyRoutingPanel that
        // has a Rules tab; the result text is written either way.
        if (panel instanceof PolicyRoutingPanel)
        {
            Map realTabs = ((PolicyRoutingPanel)panel).getTabs();
            RulesPanel rp = (RulesPanel)realTabs.get("Rules");
            if (rp != null)
            {
                // The reply list holds the rule row at position 2 and the QoS output at 3;
                // positions 4..7 appear only in an eight-element reply.
                Integer row = (Integer)((ArrayList)result).get(2);
				// 10000 is the reply's no-match value: the text says so and the method returns
				// before any QoS text is written.
				if (row.intValue() == 10000)
				{
					setRuleIndex(-1); 
					resultField.setText("No rule matches simulated IP packet.");
                    return;
				} else if (row.intValue() == 0)
                {
                    // A row of 0 is passed on to selectRow and stored as 10000.
                    row = new Integer(10000);
                }
                rp.selectRow(row.intValue());
				setRuleIndex(row.intValue());
            }
        }
        Object qosOutput = ((ArrayList)result).get(3);
        if (qosOutput instanceof RuleContainer)
        {
			// The child key keeps its exact spacing, like the request keys in getParameters.
			final String name = (String)((RuleContainer)qosOutput).getChild(" Name                      ").getValue();
			int dscp = getDscp();
			if (dscp >= 0 && dscp <= 63)
				resultField.setText(name + " (DSCP = " + dscp + ")");
			else 
				resultField.setText(name);
	        
            // An eight-element reply replaces the name text set just above with a summary of
            // access, notify, error reply and CoS.
            if (((ArrayList)result).size() == 8)
			{
				StringBuffer val = new StringBuffer();
				switch (((Integer)((ArrayList)result).get(4)).intValue())
				{
					case 1: val.append(" Access = permit,"); break;
					case 2: val.append(" Access = deny,"); break;
				}
				switch (((Integer)((ArrayList)result).get(5)).intValue())
				{
					case 1: val.append(" Notify = ignore,"); break;
					case 2: val.append(" Notify = notify,"); break;
				}
				switch (((Integer)((ArrayList)result).get(6)).intValue())
				{
					case 1: val.append(" ErrorReply = disable,"); break;
					case 2: val.append(" ErrorReply = tcp-reset,"); break;
					case 3: val.append(" ErrorReply = icmp-unreachable,"); break;
				}
				switch (((Integer)((ArrayList)result).get(7)).intValue())
				{
					case 1: val.append(" CoS = cos0 "); break;
					case 2: val.append(" CoS = cos1 "); break;
					case 3: val.append(" CoS = cos2 "); break;
					case 4: val.append(" CoS = cos3 "); break;
					case 5: val.append(" CoS = cos4 "); break;
					case 6: val.append(" CoS = cos5 "); break;
					case 7: val.append(" CoS = cos6 "); break;
					case 8: val.append(" CoS = cos7 "); break;
					case 9: val.append(" CoS = no-change "); break;
				}
				// Drops the last character, the space after the CoS text; example: codes 1, 2, 3,
				// 9 give " Access = permit, Notify = notify, ErrorReply = icmp-unreachable, CoS =
				// no-change". If the CoS code matches no case, the ErrorReply comma is dropped
				// instead.
				val.setLength(val.length() - 1);
				if (dscp >= 0 && dscp <= 63)
					resultField.setText(val.toString() + ", DSCP = " + dscp);
				else 
					resultField.setText(val.toString());
			}
        } else
        {
            // Any other QoS output is shown through its toString, with the same optional DSCP
            // suffix.
            String name = ((ArrayList)result).get(3).toString();
			int dscp = getDscp();
			if (dscp >= 0 && dscp <= 63)
				resultField.setText(name + " (DSCP = " + dscp + ")");
			else 
				resultField.setText(name);
        }
        // Moves the view to the start so a long result is read from its first character.
        resultField.setCaretPosition(0);
        resultField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent fe)
            {
                resultField.getCaret().setVisible(true);
                resultField.getCaret().setSelectionVisible(true);
            }

            public void focusLost(FocusEvent fe)
            {
            }
        });
    }

	@Override
	public boolean hasChanges()
	{
		// Always false: nothing typed in this tab is held as pending policy edits.
		return false;
	}

	public void setRuleIndex(int ruleIndex)
	{
		this.ruleIndex = ruleIndex;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	public void setDscp(int dscp)
	{
		this.dscp = dscp;
	}

	public int getDscp()
	{
		return dscp;
	}

	/**
	 * Row last selected in the Rules tab by showResult, or -1 when nothing matched or after reset.
	 */
	public int getRuleIndex()
	{
		return ruleIndex;
	}
}
