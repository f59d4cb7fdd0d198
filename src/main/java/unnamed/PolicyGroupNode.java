/*
 * Presents an EntityInfo's policy settings as editable child properties: the policy manager,
 * trusted fields for V1 items that are not default components, and the active PbrEntry for
 * ConfigurablePolicy items. Each property's setBaseValue writes the chosen IndexedValue index or
 * entry straight back to the item. The read-only rules of the later properties read the current
 * Policy Manager value, so that property is added first. createDocument applies the modified
 * children.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A rule container exposing the policy settings of an entity as properties.
 */
public class PolicyGroupNode extends RuleContainer {
  public static Object[] policyOptions            = new IndexedValue[]
  {new IndexedValue(1,"local"),
   new IndexedValue(2,"policy server"),
  };

  public static Object[] trustedFieldOptions  = new IndexedValue[]
  {new IndexedValue(1,"cos"),
   new IndexedValue(2,"dscp"),
   new IndexedValue(3,"cos-dscp"),
   new IndexedValue(4,"untrust"),
  };

  public EntityInfo item = null;

  /**
   * Creates the 'Policy Manager', 'Trusted Fields' and 'Active Policy' properties for the given item.
   *
   * @param item the entity whose policy settings are exposed
   */
  public PolicyGroupNode(EntityInfo item) {
    super();
    this.item = item;

    // The manager code is a 1-based index into policyOptions: 1 selects local, 2 selects policy
    // server, and any other code throws ArrayIndexOutOfBoundsException.
    addChild(new PolicyProperty(this," Policy Manager ",policyOptions[item.getPolicyManager() - 1]) {
      public Object[] getLegalValues() {
        return PolicyGroupNode.policyOptions;
      }
      public void setBaseValue(Object value) {
        super.setBaseValue(value);
        PolicyGroupNode.this.item.setPolicyManager(((IndexedValue)value).index);
      }
      public boolean isReadOnly() {
        if (PolicyGroupNode.this.item.getVersion().equals("V4")) return true;
        if (PolicyGroupNode.this.item instanceof DefaultComponent) return true;
        // PolicyProperty.isReadOnly returns false, so the manager is editable unless the item is
        // V4 or a DefaultComponent.
        return super.isReadOnly();
      }
    });

    // trusted fields only for version 1 items that are not default components
    if (!(item instanceof DefaultComponent) && item.getVersion().equals("V1")) {
      // The cast requires such items to be ConfigurablePolicy; the 1-based trusted fields code
      // picks the option, e.g. 3 gives cos-dscp.
      addChild(new PolicyProperty(this, " Trusted Fields ", trustedFieldOptions[((ConfigurablePolicy) item).getTrustedFields() - 1]) {
        public Object[] getLegalValues() {
          return PolicyGroupNode.trustedFieldOptions;
        }

        public void setBaseValue(Object value) {
          super.setBaseValue(value);
          ((ConfigurablePolicy) PolicyGroupNode.this.item).setTrustedFields(((IndexedValue) value).index);
        }
          public boolean isReadOnly() {
              if (((IndexedValue) findProperty(" Policy Manager ").getValue()).index == 1)
                  return false;
              else
                  return true;
          }
      });
    } // v1

    if (item instanceof ConfigurablePolicy) {
      ConfigurablePolicy policy=(ConfigurablePolicy)item;


      /* PbrEntry processing */
      int currentType = policy.getCurrentType();
      PbrEntry entry = null;
      PbrEntry realEntry = null;
      List pbrEntryList = policy.getPbrEntries();
      PbrEntry dummyEntry = new PbrEntry(item);

      entry = dummyEntry;
      // Keeps the first entry whose type matches the current type; with no match, the loop ends on
      // the last entry, which the check below swaps for the dummy. For entry types 2 and 3 with
      // current type 5, entry ends on the type-3 entry and the dummy is used.
      for (Iterator iter = pbrEntryList.iterator(); iter.hasNext();) {
        entry = (PbrEntry)iter.next();
        if (entry.getType() == currentType)
                break;
      }
      realEntry = entry;

      if (realEntry.getType() != currentType)
        realEntry = dummyEntry;

      // var keeps the anonymous class type, so setOptions can be called below.
      var prop = new PolicyProperty(this," Active Policy ",realEntry) {
        public Object[] options;
        public boolean isReadOnly() { // only modifiable if the policy is managed locally
          if (((IndexedValue)findProperty(" Policy Manager ").getValue()).index == 1) return false;
          else return true;
        }
        public Object[] getLegalValues() {
          return options;
        }
        public void setOptions(Object[] options) {
          this.options=options;
        }

        public void setBaseValue(Object value) {
          super.setBaseValue(value);
          ConfigurablePolicy policy=(ConfigurablePolicy)PolicyGroupNode.this.item;
          PbrEntry entry=(PbrEntry)value;
          PbrEntry tmpEntry;
          int currentType = policy.getCurrentType();

          // currentType is read before setCurrentType, so the loop disables the previously active
          // entries; choosing an entry of the same type disables it and then re-enables it.
          List list = policy.getPbrEntries();
          for (Iterator iter = list.iterator(); iter.hasNext();) {
            tmpEntry = (PbrEntry)iter.next();
            if (tmpEntry.getType() == currentType)
              tmpEntry.setEnabled(false);
          }
          policy.setCurrentType(entry.getType());
          entry.setEnabled(true);
        }
      };

      // V1 offers the dummy entry first and then the real entries, V2 only the real entries; for
      // other versions options stays null and getLegalValues returns null.
      if (policy.getVersion().equals("V1")) {
        List tmpList = new ArrayList();
        tmpList.addAll(pbrEntryList);
        tmpList.add(0,dummyEntry);
        prop.setOptions(tmpList.toArray());
      }

      if (policy.getVersion().equals("V2"))
        prop.setOptions(pbrEntryList.toArray());

      addChild(prop);
    } // if
  }

  public Object getValue() {
    return item;
  }

  public ErrorBundle createDocument() throws Exception {
    Property[] children=getChildren();
    for (int i=0; i < children.length; i++) {
      if (children[i].isModified())
        children[i].apply();
    }
    return new ErrorBundle();
  }



} // PolicyGroupNode
