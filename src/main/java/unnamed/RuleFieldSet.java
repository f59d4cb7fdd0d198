/*
 * Builds the form properties for one PbrEntry and copies edits back into it. The constructor adds,
 * in this order: an editable Index and Name, one read-only Type row for each kind flag of a
 * non-global entry, a live Active flag, and a Validity row when the entry's metric is nonzero.
 * Editable children copy their value into the entry from setBaseValue, and createDocument applies
 * each modified child. isEnabled decides whether the set reports itself enabled; FormField.refresh
 * treats items whose owner reports enabled as read-only.
 */
package unnamed;

import java.util.Iterator;

public class RuleFieldSet extends RuleContainer
{
/**
 * The entry that every property reads from and writes to; set by the constructor.
 */
public PbrEntry rule = null;



  /**
   * Each IndexedValue pairs a number with its display text, for example 9 with "No Change".
   */
  public static Object[] denyOptions = new IndexedValue[]{
                          new IndexedValue(9,"No Change"),
                          new IndexedValue(10,"Deny")};

  public static Object[] aclOptions = new IndexedValue[]{
                  new IndexedValue(1,"permit"),
                  new IndexedValue(2,"deny"),
                  new IndexedValue(3,"deny-and-notify")};

  public static Object[] pbrOptions = new IndexedValue[]{
                  new IndexedValue(1,"forward"),
                  new IndexedValue(2,"forwardAndControl")};

  public static Object[] qosOptions = new IndexedValue[]{
                  new IndexedValue(1,"cos"),
                  new IndexedValue(2,"dscp"),
                  new IndexedValue(3,"cos-dscp"),
                  new IndexedValue(4,"untrust")};


  public RuleFieldSet(PbrEntry entry)
  {
   rule =  entry;

   // The Index field is the list id, which the entry holds as its type.
   addChild(new LabeledItem(" Index ", new Integer(entry.getType()))
   {
     public void setBaseValue( Object val )
     {
         super.setBaseValue(val);
         // The new index is also written as the entry's type. The cast requires val to be an
         // Integer.
         rule.setType(((Integer)val).intValue());
     };

   });


       addChild(new NamedTextItem(this," Name                         ",entry.getLabel())
        {
           public void setBaseValue( Object val )
         {
             super .setBaseValue(val);
             // The entry's label comes from val.toString(), so val must not be null here.
             rule.setLabel(val.toString());
         };

        public   boolean isLegal( Object val )
          {
             // A name is legal only if no other entry of the same kind on the device already uses
             // it.
             return isNameUnused(val);
          }

        private   boolean isNameUnused( Object val )
             {
                   for (Iterator iter = rule.getDevice().getEntries( rule.getKind()).iterator(); iter.hasNext();)
                   {


                     PbrEntry	 e = (PbrEntry) iter.next();

                     // Entries are told apart by type, so the rule's own entry is skipped. For
                     // example, with entries of type 1 "a" and type 2 "b", renaming type 1 to "b"
                     // is rejected, while keeping "a" is accepted.
                     if(e.getType() !=  rule.getType() && e.getLabel().equals(val))
                          return false;
                   }
                   return true;
             }
         });



                // Each kind flag is tested separately, so an entry with several kinds gets one
                // Type row per kind. A global entry gets none.
                if (!entry.isGlobal())
                    {
                if (entry.isAcl())
                        addChild(new Property()
                        {
                            public Object value= null;
                            public String name= null;
                            {
                                  value = "ACL";
                                   name =" Type  ";
                            }
                              public Object getBaseValue()
                              {
                                     return value;
                              }
                              public String getName()
                              {
                                     return name;

                              }
                              public boolean isReadOnly()
                              {
                                     return true;
                              }
                              public void setBaseValue( Object val )
                              {
                                     // Only this row's local copy changes; nothing is written to
                                     // the entry.
                                     value = val;
                              }
                              public Object[] getLegalValues()
                              {
                                    // Null means no option list, so ComboTextView shows an empty
                                    // one.
                                    return null;
                              }
                        }
                        );
                        if (entry.isQos())
                        addChild(new Property()
                        {
                            public Object value= null;
                            public String name= null;

                            {
                                  value = "QoS";
                                   name =" Type  ";
                            }
                              public Object getBaseValue()
                              {
                                     return value;
                              }
                              public String getName()
                              {
                                     return name;

                              }
                              public boolean isReadOnly()
                              {
                                     return true;
                              }
                              public void setBaseValue( Object val )
                              {
                                     value = val;
                              }
                              public Object[] getLegalValues()
                              {
                                    return null;
                              }
                        }
                        );
                         if (entry.isPbr())
                         addChild(new Property()
                        {
                            public Object value= null;
                            public String name= null;

                            {
                                  value = "PBR";
                                   name =" Type  ";
                            }
                              public Object getBaseValue()
                              {
                                     return value;
                              }
                              public String getName()
                              {
                                     return name;

                              }
                              public boolean isReadOnly()
                              {
                                     return true;
                              }
                              public void setBaseValue( Object val )
                              {
                                     value = val;
                              }
                              public Object[] getLegalValues()
                              {
                                    return null;
                              }
                        }
                        );
                          if (entry.isNhl())
                           addChild(new Property()
                        {
                            public Object value= null;
                            public String name= null;

                            {
                                  value = "NHL";
                                   name =" Type  ";
                            }
                              public Object getBaseValue()
                              {
                                     return value;
                              }
                              public String getName()
                              {
                                     return name;

                              }
                              public boolean isReadOnly()
                              {
                                     return true;
                              }
                              public void setBaseValue( Object val )
                              {
                                     value = val;
                              }
                              public Object[] getLegalValues()
                              {
                                    return null;
                              }
                        }
                        );
                    }
                  addChild(new LabeledItem(" Active ",null)
   {

     // Active keeps no value of its own: each read asks rule.isEnabled(). isModified returns
     // false, so createDocument never applies it.
     public Object getValue()
     {
        if (rule.isEnabled())
            {
                  return Boolean.TRUE;
            }
            return Boolean.FALSE;
     };
       public boolean isModified()
     {
         return false;
     };



   });
        // The Validity row is added only for a nonzero metric value.
        if (entry.getMetricValue() != 0)
           addChild(new Property()
                        {
                            public Object value= null;
                            public String name= null;

                            {
                                  value = "valid";
                                   name =" Validity ";
                            }
                              public Object getBaseValue()
                              {
                                     return value;
                              }
                              public String getName()
                              {
                                     return name;

                              }
                              public boolean isReadOnly()
                              {
                                     return true;
                              }
                              public boolean isModified()
							{
                               return false;
							}
                              // setValue and setBaseValue ignore their input, so the row's text
                              // always comes from the entry.
                              public void setValue( Object newValue )
							{

							}
                              public Object getValue()
                              {
                               // Metric values 1, 2 and 3 give "valid", "partial" and "not_valid".
                               // Any other nonzero metric gives "valid_prog".
                               switch (rule.getMetricValue())
                                    { case  1:
                                        return "valid";
                                     case 2:
                                         return "partial";
                                     case 3:
                                         return "not_valid";
                                     default:
                                         return "valid_prog";
                                    }

                              }
							  public void setBaseValue( Object val )
                              {

                              }
                              public Object[] getLegalValues()
                              {
                                    return null;
                              }
                        }
                        
           );

}


public Object getValue()
{
    // The set's value is the entry itself.
    return rule;
}


    public ErrorBundle createDocument() throws Exception {
              Property[] children = getChildren();
                   // Applies only the children whose isModified is true, so rows such as Active
                   // and Validity are skipped. An exception from apply propagates. Otherwise a new
                   // ErrorBundle is returned whatever the children did.
                   for (int i = 0; i < children.length; i++)
                {
                  Property child = children[i];
                  if (child.isModified())
                    child.apply();
                }
            return new ErrorBundle();
  }

    public boolean isEnabled()
    {
    // For an enabled PBR rule (!true || !true) is false, so true is returned without asking
    // RuleContainer; type 800 also returns true. A disabled rule of any other type uses
    // RuleContainer.isEnabled.
    if ((!rule.isEnabled() || !rule.isPbr()) && rule.getType() != 800)
        return super.isEnabled();
    else
        return true;
    }
}
