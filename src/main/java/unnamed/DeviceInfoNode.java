/*
 * Builds one table row for each directed interface. Its constructor adds named PropertyItem
 * children from the interface and its entity, plus a port list and an Active PBR choice where the
 * entity supports them. Choosing an Active PBR goes through setBaseValue. It rebinds the
 * interface, enables the chosen entry, and disables the previously bound entry when no other
 * interface of the device still uses it. createDocument applies each modified child, and compareTo
 * reads the Device IP and Interface children back by label, so those labels must match the ones
 * used when adding them.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * A table row describing one interface of a device, with read-only display properties and, where
 * the entity offers them, an editable Active PBR choice. Rows order by device IP, then interface
 * label, then the interface's direction.
 */
public class DeviceInfoNode extends RuleContainer implements Comparable
{
    /**
     * Stays null until the last line of the constructor; PropertyItem.isReadOnly dereferences it
     * when not overridden.
     */
    public DirectedInterfaceInfo interfaceRef = null;

    public DeviceInfoNode(DirectedInterfaceInfo interfaceRef)
    {
        EntityInfo entityInfo = interfaceRef.getEntity();
        String  entityIp        = "0.0.0.0";
        String  entityName = null;
        Integer entityId   = new Integer(0);
        String  type       = "none";
        int  portInPort            = -1;
        int  portLine              = -1;
        int  portPbr               = -1;

        String devName = "none";

        // The device name falls back to the IP when the entity's name is null or only whitespace;
        // a non-blank name is shown untrimmed.
        if (entityInfo != null)
        {
            entityIp = entityInfo.getIp();
            entityId = new Integer(entityInfo.getId());
            if (entityInfo.getName() != null)
            {
                entityName = entityInfo.getName();
                devName    = entityName;
                if (entityName.trim().length() == 0)
                {
                    devName = entityIp;
                }
            }
            else
            {
                devName = entityIp;
            }
            type = entityInfo.getTypeName();
        }

        // The direction tells apart interfaces with the same name.
        String direction = interfaceRef.getDirection();
        String ifName    = interfaceRef.getInterfaceName();

        // The direction is shown only when it has a value.
        String dir = direction == null ? "" : direction.trim();
        // E.g. interface eth0 with direction " in " is shown as "eth0 - ( in )"; a null or blank
        // direction leaves the name as it is.
        if (dir.length() > 0)
        {
            ifName = ifName + " - ( " + dir + " )";
        }

        interfaceRef.refresh();
        portInPort = interfaceRef.getPortFor(2);
        portLine   = interfaceRef.getPortFor(3);
        portPbr    = interfaceRef.getPortFor(7);

        // These padded labels are also the keys for getChild, here and in compareTo, so their
        // spacing must stay exactly as written.
        addChild(new PropertyItem(this,
                                  " Device Name     ", devName)
        {
                @Override
                public boolean isReadOnly()
                {
                    return true;
                }
        });

        addChild(new PropertyItem(this,
                                  " Device IP          ", entityIp) {
                @Override
                public boolean isReadOnly()
                {
                    return true;
                }
        });
        addChild(new PropertyItem(this,
                                  " Type                 ", type) {
                @Override
                public boolean isReadOnly()
                {
                    return true;
                }
        });
        addChild(new PropertyItem(this,
                                   " Interface                         ", ifName)
                                   {
                        @Override
                        public boolean isReadOnly()
                        {
                            return true;
                        }
                  });

        // Ports are only shown for entities that provide them
        if (entityInfo != null && entityInfo instanceof PortProvider)
        {
            // The Ports row starts as an empty string and is filled in below once the port list is
            // known, looked up by this same padded label.
            addChild(new PropertyItem(this,
                    " Ports           ", "") {
                @Override
                public boolean isReadOnly()
                {
                    return true;
                }
            });
        }


        if (entityInfo != null)
        {
            if (entityInfo instanceof PortProvider)
            {
                String portIfName = interfaceRef.getInterfaceName();
                // A null list leaves the Ports value empty.
                List portList = ((PortProvider)entityInfo).getPorts(portIfName);
                if (portList != null)
                {
                    this.getChild(" Ports           ").setBaseValue(formatPortList(portList));
                }
            }
            // portPbr, the interface's port for kind 7, picks the starting entry: each entity PBR
            // whose type equals it gets its own editable Active PBR row that starts on that entry.
            List pbrList = entityInfo.getPbrs();
            for (Iterator i = pbrList.iterator(); i.hasNext(); )
            {
                PbrEntry e = (PbrEntry)i.next();
                if (e.getType() == portPbr)
                {
                    // Legal values limit the choice; setBaseValue is also what Property.apply
                    // calls when an edit is committed.
                    var activePbr  = new PropertyItem(this, " Active PBR            ", e)
                    {
                        public Object[] legalValues = null;

                        @Override
                        public Object[] getLegalValues()
                        {
                            return legalValues;
                        }

                        public void setLegalValues(Object[] legalValues)
                        {
                            this.legalValues = legalValues;
                        }

                        @Override
                        public void setBaseValue(Object value)
                        {
                            // Stores the new entry, then finds the entry the interface is bound to
                            // for that kind and releases it if unused, then binds the new one; the
                            // lookup comes before bindPbr so it still sees the old port.
                            super.setBaseValue(value);
                            PbrEntry newValue = (PbrEntry) value;
                            int selKind = newValue.getKind();
                            int selPort = DeviceInfoNode.this.interfaceRef.getPortFor(selKind);
                            EntityInfo eInfo   = DeviceInfoNode.this.interfaceRef.getEntity();
                            List interfaceList = eInfo.getPbrsByKind(selKind);
                            PbrEntry selElement = null;

                            // The entry whose type matches the interface's current port for
                            // that kind; without a match no entry is released.
                            for (Iterator i=interfaceList.iterator(); i.hasNext();)
                            {
                                PbrEntry element = (PbrEntry)i.next();
                                if (element.getType() == selPort)
                                {
                                    selElement = element;
                                    break;
                                }
                            }
                            if (selElement != null)
                                disableUnused(eInfo, selElement);
                            DeviceInfoNode.this.interfaceRef.bindPbr(newValue.getType(), newValue.getKind());
                            newValue.setEnabled(true); // enable the item;
                        }
                        // Disables aElement unless another interface of the same device has it as
                        // its port for that kind; the current interface is skipped because it is
                        // being rebound. The entity is cast to DeviceEntity, so any other
                        // EntityInfo type throws ClassCastException here.
                        public void disableUnused(EntityInfo eInfo, PbrEntry aElement)
                        {
                            boolean used = false;
                            List list = ((DeviceEntity)eInfo).getInterfaces();
                            for (Iterator j = list.iterator(); j.hasNext();)
                            {
                                DirectedInterfaceInfo iInfo = (DirectedInterfaceInfo)j.next();
                                if (iInfo.equals(DeviceInfoNode.this.interfaceRef))
                                {
                                    continue;
                                }
                                int port = iInfo.getPortFor(aElement.getKind());
                                if (port == aElement.getType())
                                {
                                    used = true;
                                    break;
                                }
                            }
                            if (!used)
                            {
                                aElement.setEnabled(false);
                            }
                        }
                    }; // Active PBR
                    List v = entityInfo.getPbrsByKind(7);
                    v.add(0,new PbrEntry(200, entityInfo)); // for <none>
                    activePbr.setLegalValues(v.toArray());
                    addChild(activePbr);
                }
            }
            if (portPbr==200)
            {
                PbrEntry pbrElement = new PbrEntry(entityInfo);
                var activePbr  = new PropertyItem(this, " Active PBR            ", pbrElement)
                {
                    public Object[] legalValues = null;

                    @Override
                    public Object[] getLegalValues()
                    {
                        return legalValues;
                    }

                    public void setLegalValues(Object[] legalValues)
                    {
                        this.legalValues = legalValues;
                    }

                    @Override
                    public void setBaseValue(Object value)
                    {
                        // Same rebinding as in the row built for a matching PBR.
                        super.setBaseValue(value);
                        PbrEntry newValue = (PbrEntry) value;
                        int selKind = newValue.getKind();
                        int selPort = DeviceInfoNode.this.interfaceRef.getPortFor(selKind);
                        EntityInfo eInfo   = DeviceInfoNode.this.interfaceRef.getEntity();
                        List interfaceList = eInfo.getPbrsByKind(selKind);
                        PbrEntry selElement = null;
                        for (Iterator i=interfaceList.iterator(); i.hasNext();)
                        {
                            PbrEntry element = (PbrEntry)i.next();
                            if (element.getType() == selPort)
                            {
                                selElement = element;
                                break;
                            }
                        }
                        if (selElement != null)
                            disableUnused(eInfo, selElement);
                        DeviceInfoNode.this.interfaceRef.bindPbr(newValue.getType(), newValue.getKind());
                        newValue.setEnabled(true); // enable the item;
                    }
                    public void disableUnused(EntityInfo eInfo, PbrEntry aElement)
                    {
                        boolean used = false;
                        List list = ((DeviceEntity)eInfo).getInterfaces();
                        for (Iterator j = list.iterator(); j.hasNext();)
                        {
                            DirectedInterfaceInfo iInfo = (DirectedInterfaceInfo)j.next();
                            if (iInfo.equals(DeviceInfoNode.this.interfaceRef))
                            {
                                continue;
                            }
                            int port = iInfo.getPortFor(aElement.getKind());
                            if (port == aElement.getType())
                            {
                                used = true;
                                break;
                            }
                        }
                        if (!used)
                        {
                            aElement.setEnabled(false);
                        }

                    }
                }; // Active PBR
                List v = entityInfo.getPbrsByKind(7);
                v.add(0,new PbrEntry(200, entityInfo)); // for <none>
                activePbr.setLegalValues(v.toArray());
                addChild(activePbr);
            }
        }
        else
        {
            // Without an entity the Active PBR row holds null and is read-only.
            addChild(new PropertyItem(this,
                    " Active PBR            ", null) {
                @Override
                public boolean isReadOnly()
                {
                    return true;
                }
            });
        }
        // Set last, after all children exist.
        this.interfaceRef = interfaceRef;
    }

    /**
     * compareTo casts the other row's value to DirectedInterfaceInfo to read its direction, so
     * compared rows must return their interface here.
     */
    @Override
    public Object getValue()
    {
        return interfaceRef;
    }

    /**
     * Collapses runs of consecutive ports into ranges, comparing only neighbours in list order;
     * e.g. [1,2,3,5,7,8] gives "1-3,5,7-8", [4,4] gives "4,4" and an empty list gives "".
     */
    public String formatPortList(List portList)
    {
        Iterator i = portList.iterator();
        StringBuffer text = new StringBuffer();
        int oldPort = 0;
        boolean dotting = false;

        if (i.hasNext())
        {
            Integer tmp = (Integer)i.next();
            oldPort = tmp.intValue();
            text.append(oldPort);
        }

        while (i.hasNext())
        {
            Integer tmp = (Integer)i.next();
            int port = tmp.intValue();
            if (port == oldPort+1)
            {
                if (! dotting)
                {
                    dotting = true;
                    text.append('-');
                }
            }
            else
            {
                if (dotting)
                {
                    text.append(oldPort);
                    text.append(',');
                    text.append(port);
                    dotting = false;
                }
                else
                {
                    text.append(',');
                    text.append(port);
                }
            }
            oldPort = port;
        }
        if (dotting)
        {
            text.append(oldPort);
        }
        return text.toString();
    }

	/**
	 * IP and interface labels are compared as plain strings, so an IP starting "10." sorts before
	 * one starting "9.". Direction goes through String.valueOf, so a null direction compares as
	 * "null".
	 */
	public int compareTo(Object o)
	{
		RuleContainer rowB = (RuleContainer) o;

		String ia = (String) getChild(" Device IP          ").getValue();
		String ib = (String) rowB.getChild(" Device IP          ").getValue();

		int i = ia.compareTo(ib);
		if (i != 0)
		{
			return i;
		}

		ia = (String) getChild(" Interface                         ").getValue();
		ib = (String) rowB.getChild(" Interface                         ").getValue();

		i = ia.compareTo(ib);
		if (i != 0)
		{
			return i;
		}

		ia = String.valueOf(interfaceRef.getDirection());
		ib = String.valueOf(((DirectedInterfaceInfo) rowB.getValue()).getDirection());

		return ia.compareTo(ib);
	}

    /**
     * Applying a child writes its edited value into the base value, which for Active PBR triggers
     * the rebinding, and clears its cache; nothing is added to the returned ErrorBundle.
     */
    @Override
    public ErrorBundle createDocument() throws Exception
    {
        Property[] plist = getChildren();
        for (int i=0; i<plist.length; i++)
        {
            if (plist[i].isModified())
            {
                plist[i].apply();
            }
        }
        return new ErrorBundle();
    }
}
