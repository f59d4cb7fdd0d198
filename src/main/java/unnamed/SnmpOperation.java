/*
 * Base for SNMP operations that queue answers and report themselves to a channel. Each answer
 * reaching onResponse is appended to pending. The operation then puts itself on the funnel channel
 * taken at construction, so consumers see it again after each answer. values holds results looked
 * up by key, and state holds a status code. activate, abort, hasNextPdu, nextPdu, getBinding,
 * getStatus, setErrorStatus and setMaxOidsInPdu forward to start, stop, isReady, nextRequest, get,
 * getState, setState and setLimit. reset empties both collections and sets state to 0.
 */
package unnamed;

import jaltatia.snmp.SNMP_Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SnmpOperation implements State, ChannelItem, SnmpResponseListener
{
	
	public final int DEFAULT_LIMIT = 25;
	public List pending = null;
	public int  limit = DEFAULT_LIMIT;
	public Map values = null;
	public int state = 0;
	public SNMP_Session session = null;
	public Channel listener = null;
	public boolean closed = false;
	
	
	public SnmpOperation(SNMP_Session _session) {
		super();
		pending = new ArrayList(); 
		values = new HashMap() ;
		session = _session;
		listener = MibSpaceFactory.funnelChannel;
	}


	public abstract void setName(String name);

	public Object get(String key) {
		
		Object value = null;
		// An exception from the map is printed and yields null, the same result as a missing key.
		try {
			value = values.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		};
		return value;
	}
	

	
	public void addItem(SnmpResponse _item){

		
			pending.add(_item);
		
		
	}

	public void addAndNotify(SnmpResponse _item) {

		addItem(_item);
		// A failed put is printed rather than thrown; the item still stays queued in pending.
		try {
			listener.put(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public abstract void start();
	
	public abstract void stop();
	
	public abstract SnmpPdu nextRequest();
	
	public abstract boolean isReady() throws SnmpOperationException;
		
	public void reset()
	{
		pending.clear();
		values.clear();
		setState(0);	
	}
	
	
	public int getState() {		
		return state;
	}

	
	public void setState(int state) {
		this.state = state;		
	}


	public String getSessionName() {		
		return session.getAddress().toString();
	}


	
	public void setLimit(int _limit) {
		limit = _limit;

	}
	
	public SNMP_Session getSession()
	{
		return session;
	}

	/**
	 * Adds the OID of an object (or of a column, for a walk) to read.
	 */
	public abstract void addOid(String oid);

	/**
	 * Digests the answers queued in pending; runs on the learner's thread once the operation is
	 * done.
	 */
	public abstract void execute() throws LearningException;

	/**
	 * An answer arrived: queue it and put this operation back on its channel.
	 */
	public void onResponse(SnmpResponse response) {
		addAndNotify(response);
	}

	public void activate() {
		start();
	}

	public void abort() {
		stop();
	}

	public boolean hasNextPdu() throws SnmpOperationException {
		return isReady();
	}

	public SnmpPdu nextPdu() {
		return nextRequest();
	}

	public Object getBinding(String key) {
		return get(key);
	}

	public int getStatus() {
		return getState();
	}

	public void setErrorStatus(int status) {
		setState(status);
	}

	public void setMaxOidsInPdu(int max) {
		setLimit(max);
	}

}
