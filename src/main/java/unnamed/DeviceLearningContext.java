/*
 * Holds one device's learning run. It takes its address from the SNMP session, copies that address
 * into a DeviceEntity, and registers six learning states that each point back to this object.
 * getValue hands out that DeviceEntity.
 */
package unnamed;

import jaltatia.policy.discovery.g350.FinishState5;
import jaltatia.policy.discovery.g350.LearnListsState4;
import jaltatia.policy.discovery.g350.LearnNextHopListsState3;
import jaltatia.policy.discovery.g350.LearnState1;
import jaltatia.policy.discovery.g350.LearnSubContextsState2;
import jaltatia.snmp.SNMP_Session;

public class DeviceLearningContext extends DeviceLearner implements ValueHolder {
  public DeviceEntity store = new DeviceEntity();

  public DeviceLearningContext(SNMP_Session session) {
    super();
    // The address is set here before store copies it, so both hold the same text.
    setAddress(session.getAddress().toString());
    this.session = session;
    store.setAddress( getAddress() );
    super.start();
  }

  public void buildStates() {
    LearningState s0 = new LearnState0();
    LearningState s1 = new LearnState1();
    LearningState s2 = new LearnSubContextsState2();
    LearningState s3 = new LearnNextHopListsState3();
    LearningState s4 = new LearnListsState4();
    LearningState s5 = new FinishState5();

    s0.setContext(this);
    s1.setContext(this);
    s2.setContext(this);
    s3.setContext(this);
    s4.setContext(this);
    s5.setContext(this);

    // Each state is keyed by its class's toString text, for example "class unnamed.LearnState0".
    // Two states of the same class would overwrite each other.
    states.put(s0.getClass().toString(), s0);
    states.put(s1.getClass().toString(), s1);
    states.put(s2.getClass().toString(), s2);
    states.put(s3.getClass().toString(), s3);
    states.put(s4.getClass().toString(), s4);
    states.put(s5.getClass().toString(), s5);

     // name gets s0's key, the same string it was stored under in states.
     name = s0.getClass().toString();
  }

  public Object getValue() {
    return store;
  }
}
