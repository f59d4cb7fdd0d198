/*
 * Form property that holds its own name and value and has no legal-value list. Whether it can be
 * edited depends on the rule of the RuleFieldSet passed to it.
 */
package unnamed;

public  class NamedTextItem extends SimpleFormItem
              {
                     public Object value = null;
                     public String name = null;
                     private final RuleFieldSet fieldSet;
                     {
                      value = null;
                       name = null;
                     }
                     public NamedTextItem(RuleFieldSet fieldSet,String name,Object value)
                     {
                       this.fieldSet = fieldSet;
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
                       public boolean isReadOnly()
            {
                    // && binds before ||, so the item is read-only when the rule is enabled and
                    // PBR, or when its type is 800. RuleFieldSet.isEnabled uses the same condition
                    // to return true without asking RuleContainer.
                    return (fieldSet.rule.isEnabled() && fieldSet.rule.isPbr() || fieldSet.rule.getType() == 800);
            }
             public void setBaseValue(Object newValue){

                           value =  newValue;
                       }

                      public Object[] getLegalValues()
                      {
                         return null;

                      }
                  }
