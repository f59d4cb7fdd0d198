package unnamed;

import jaltatia.snmp.SNMP_Session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Builds request PDUs of up to limit OIDs each and hands them out one at a time through
 * an iterator.
 */
public class SnmpInstanceReader extends SnmpOperation {
    /**
     * Walks requests. It must be replaced whenever requests is cleared or refilled.
     */
    public Iterator iterator = null;
    public List requests = null;
    public boolean fresh = true;

    public SnmpInstanceReader( SNMP_Session client ) {
	super( client );
	requests = new ArrayList();
	// Starts on an empty list, so hasMoreRequests is false until buildRequests runs.
	iterator = requests.iterator();
    }

    /**
     * A key already present keeps its holder, so an OID added twice is asked for once.
     */
    public void addKey( String ref ) {
	SnmpVarBindHolder holder = null;
	try {
	    holder = (SnmpVarBindHolder) this.values.get(ref);
	}
	catch (Exception e) { e.printStackTrace(); return; }
	if ( null == holder )
	    this.values.put( ref, new SnmpVarBindHolder(ref));
    }

    public boolean hasMoreRequests() throws SnmpOperationException {
	// A stored error status throws here instead of reporting that no requests are left.
	if (this.state != Constants.NO_ERROR.intValue()) {
	    throw new SnmpOperationException( Constants.getMessage(this.state));
	}
	return iterator.hasNext();
    }

    public void buildRequests() {
	// Every request is rebuilt from all keys. Responses pending from an earlier round are dropped.
	this.pending.clear();
	requests.clear();

	int ii = 0;
	try {
	    // Requests follow the values map's iteration order, which decides which OIDs share a
	    // request. An empty key set builds no request.
	    Collection c = this.values.values();
	    for ( Iterator i = c.iterator(); i.hasNext(); ) {
		Vector oids = new Vector();
		SnmpVarBindHolder h = null;
		// The OIDs are split into groups: for 25 OIDs and limit 10 that gives 3 requests
		// of 10, 10 and 5.
		for ( ii = 0; ii < limit && i.hasNext(); ii++ ) {
		    h = (SnmpVarBindHolder) i.next();
		    VarBind v = h.getVarBind();
		    oids.add(v.getOid());
		}
		SnmpPdu request = SnmpPdu.create( oids );
		request.setFresh( fresh );
		requests.add(request);
	    }
	}
	catch (Exception e) { e.printStackTrace(); }
        // A new iterator is needed because clearing and refilling requests breaks the old one.
        iterator = requests.iterator();
    }

    /**
     * Response bindings with a null OID are skipped.
     */
    public void storeBindings( SnmpResponse response ) {
	Vector<VarBind> bindings;

	bindings = (Vector<VarBind>) response.getBindings();

	for ( VarBind binding : bindings ) {
	    if(binding.getOid() != null) {
		SnmpVarBindHolder  holder = new SnmpVarBindHolder( binding );
		// The requests are GETs, so the returned OID is the one asked for: its binding replaces
		// that holder, where getBinding finds the value.
		this.values.put(binding.getOid().toString(), holder);
	    }
	}
    }

    public void processResponse() {
	int ii = 0;
	// Responses are handled in the order they sit in pending. A later status-2 response overwrites
	// the state again.
	for ( ii = 0; ii < this.pending.size(); ii++ ) {
	    SnmpResponse response = (SnmpResponse) this.pending.get(ii);
	    SnmpException cause = response.getError();
	    if (cause != null) {
		// Error status 2 is recorded and processing goes on; any other status is stored as 2000
		// plus the status, and processing stops.
		if (cause.getErrorStatus() == 2) {
		    this.setState(Constants.NO_SUCH_NAME.intValue());
		    System.err.println( "Device "+this.getSessionName()+" returned error in oid : "+response.getRequestOid() );
		} else {
		    this.setState(2000+cause.getErrorStatus());
		    return;
		}
	    }
	    // A response whose error was status 2 still has its bindings stored.
	    this.storeBindings(response);
	}
    }

    public SnmpPdu nextQueuedRequest() {
	SnmpPdu result = null;
	try {
	    // Past the last request this throws NoSuchElementException, which is not caught.
	    result = (SnmpPdu) iterator.next();
	} catch (ClassCastException cce) {
	    cce.printStackTrace();
	}
	return result;
    }


    public void addOid( String oid ) {
	addKey( oid );
    }

    public void setName( String name ) {
	// no part reads a walker's name
    }

    /**
     * Builds the requests for the keys added so far.
     */
    public void start() {
	// closed is cleared before the requests are rebuilt.
	closed = false;
	buildRequests();
    }

    /**
     * No further request is sent.
     */
    public void stop() {
	closed = true;
	// Emptying requests and taking a new iterator makes hasMoreRequests false.
	requests.clear();
	resetIterator();
    }

    public SnmpPdu nextRequest() {
	return nextQueuedRequest();
    }

    public boolean isReady() throws SnmpOperationException {
	return hasMoreRequests();
    }

    public void execute() throws LearningException {
	processResponse();
    }

    public void resetIterator() {
	iterator = requests.iterator();
    }

    public void reset() {
	super.reset();
	requests.clear();
	// With fresh back to true, the next buildRequests marks its requests fresh.
	fresh = true;
	resetIterator();
    }
}
