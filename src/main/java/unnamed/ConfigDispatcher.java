/*
 * Routes SNMP sequence events to per-configuration policy handlers. initHandlers maps each
 * ConfigKey (policy version plus configuration kind) to a handler and initializes every handler
 * with the shared context map. handle() rebuilds a key from the event owner's descriptor and looks
 * up its handler. It calls poll at depth 1 or apply at depth 2 and stores the result as the
 * state's payload. A failing handler is logged, and the payload becomes an empty list for a poll
 * or Boolean.FALSE for an apply, so those depths always end with a payload set.
 */
package unnamed;

import jaltatia.policy.control.PolicyBooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ConfigDispatcher
 *
 * The ConfigDispatcher looks at the handlers available for a
 * given configuration and forwards the event to the proper handler.
 *
 */
public class ConfigDispatcher implements EventHandler
{
  public ConfigDispatcher(Map context)
  {
    initHandlers(context);
  }

  public void initHandlers(Map context)
  {
    // A new map replaces any previous one, so calling initHandlers again discards the earlier
    // handlers. Every key uses version "V4", so a descriptor reporting any other version finds no
    // handler.
    handlers = new HashMap();

    ConfigKey aclKey        = new ConfigKey("V4", "rules configuration");
    ConfigKey compositeKey  = new ConfigKey("V4", "compositeOp configuration");
    ConfigKey dscpKey       = new ConfigKey("V4", "dscp configuration");

    ConfigKey commitKey     = new ConfigKey("V4", "commit");
    ConfigKey listKey       = new ConfigKey("V4", "list configuration");
    ConfigKey deviceKey     = new ConfigKey("V4", "device configuration");
    ConfigKey activeKey     = new ConfigKey("V4", "active list");
    ConfigKey queryKey      = new ConfigKey("V4", "packet simulator configuration");
    ConfigKey listInfoKey   = new ConfigKey("V4", "list info");

    ConfigKey nextHopRules  = new ConfigKey("V4", "next hop rules configuration");

    PolicyCommitHandler commit       = new PolicyCommitHandler();
    ListPolicyHandler   listConfig   = new ListPolicyHandler();
    DevicePolicyHandler deviceConfig = new DevicePolicyHandler();
    ListInfoHandler     listInfo     = new ListInfoHandler();

    handlers.put(aclKey, new AclRuleHandler());
    handlers.put(compositeKey, new CompositeListHandler());
    handlers.put(dscpKey, new DscpMapHandler());

    handlers.put(commitKey, commit);
    handlers.put(listKey, listConfig);
    handlers.put(deviceKey, deviceConfig);
    handlers.put(activeKey, new PbrActiveHandler());

    handlers.put(queryKey, new PbrRuleHandler());
    handlers.put(listInfoKey, listInfo);
    handlers.put(nextHopRules, new NextHopHandler());

    // Initialization runs only after all keys are registered, and each of the eleven distinct
    // handler instances receives the same context map.
    Iterator values = handlers.values().iterator();

    while(values.hasNext())
    {
      BasePolicyHandler handler = (BasePolicyHandler) values.next();

      handler.initialize(context);
    }
  }

  public boolean handle(SequenceState state)
  {
    SnmpDescriptor snmpDesc = (SnmpDescriptor) state.getOwner();
    // The lookup depends on ConfigKey equality of both version and kind. An unregistered
    // combination throws IllegalArgumentException instead of returning false.
    ConfigKey key = new ConfigKey(snmpDesc.getPolicyVersion(), snmpDesc.getKind());
    BasePolicyHandler handler = (BasePolicyHandler) handlers.get(key);

    if (handler == null)
    {
      throw new IllegalArgumentException("There is no SnmpHandler for this configuration type");
    }
    else if (state.getDepth() == 1) // SNMP poll
    {
      try
      {
        Object payload = handler.poll(snmpDesc);
        
        state.setPayload(payload); 
      }
      catch(Exception ex)
      {
        PolicyBooter.log.error("Failed to retrieve SNMP info " + snmpDesc, ex);
        state.setPayload(new ArrayList() );
      }
    }
    if (state.getDepth() == 2) // SNMP apply
    {
      try
      {
        Object payload = handler.apply(snmpDesc);
        
        state.setPayload( payload ); 
      }
      catch(Exception ex)
      {
        PolicyBooter.log.error("Failed to set SNMP info " + snmpDesc, ex);
        state.setPayload( Boolean.FALSE );
      }
    }
    // Returns true at every depth; at depths other than 1 and 2 the payload is left untouched.
    return true;
  }

  public Map handlers;
}
