package unnamed;

/**
 * Text form item that keeps its own value and label and is tied to one RuleFieldSet.
 */
public  class NamedTextItem extends SimpleFormItem
              {
                     public Object value = null;
                     public String name = null;
                     private final RuleFieldSet outer;
                     {
                      value = null;
                       name = null;
                     }
                     public NamedTextItem(RuleFieldSet outer,String name,Object value)
                     {
                       this.outer = outer;
                       this.value =  value;
                       this.name =  name;
                     }

              public   Object getBaseValue(){

                              return value;
                       }
                       public String getName()
                       {
                           return name;

                       }
                       /**
                        * Read-only under the same condition that makes RuleFieldSet.isEnabled
                        * true: an enabled PBR rule, or type 800.
                        */
                       public boolean isReadOnly()
            {
                    return (outer.rule.isEnabled() && outer.rule.isPbr() || outer.rule.getType() == 800);
            }
             public void setBaseValue(Object newValue){

                           value =  newValue;
                       }

                      public Object[] getLegalValues()
                      {
                         return null;

                      }
                  }
