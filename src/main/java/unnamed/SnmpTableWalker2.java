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
public class SnmpTableWalker2 extends SnmpOperation {
    public Iterator iterator = null;
    public List rows = null;
    public boolean fresh = true;

    public SnmpTableWalker2( SNMP_Session client ) {
	super( client );
	rows = new ArrayList();
	// Starts on an empty list, so hasMoreRows is false until buildRows runs.
	iterator = rows.iterator();
    }

    public void addKey( String ref ) {
	SnmpVarBindHolder holder = null;
	try {
	    holder = (SnmpVarBindHolder) this.values.get(ref);
	}
	catch (Exception e) { e.printStackTrace(); return; }
	if ( null == holder )
	    this.values.put( ref, new SnmpVarBindHolder(ref));
    }

    public boolean hasMoreRows() throws SnmpOperationException {
	// A stored error status throws here instead of reporting that no rows are left.
	if (this.state != Constants.NO_ERROR.intValue()) {
	    throw new SnmpOperationException( Constants.getMessage(this.state));
	}
	return iterator.hasNext();
    }

    public void buildRows() {
	int  maxReps = limit;
	this.pending.clear();
	rows.clear();

	int ii = 0;
	try {
	    Collection c = this.values.values();
	    for ( Iterator i = c.iterator(); i.hasNext(); ) {
		Vector kvp = new Vector();
		SnmpVarBindHolder h = null;
		// The OIDs are split into groups: for 25 OIDs and limit 10 that gives 3 requests
		// of 10, 10 and 5.
		for ( ii = 0; ii < maxReps && i.hasNext(); ii++ ) {
		    h = (SnmpVarBindHolder) i.next();
		    VarBind v = h.getVarBind();
		    kvp.add(v.getOid());
		}
		SnmpPdu request = SnmpPdu.create( kvp );
		request.setFresh( fresh );
		rows.add(request);
	    }
	}
	catch (Exception e) { e.printStackTrace(); }
        // A new iterator is needed because clearing and refilling rows breaks the old one.
        iterator = rows.iterator();
    }

    public void storeBindings( SnmpResponse response ) {
	Vector<VarBind> bindings;

	bindings = (Vector<VarBind>) response.getBindings();

	for ( VarBind bindPair : bindings ) {
	    if(bindPair.getOid() != null) {
		SnmpVarBindHolder  fv = new SnmpVarBindHolder( bindPair );
		// The requests are GETs, so the returned OID is the one asked for: its binding replaces
		// that holder, where getBinding finds the value.
		this.values.put(bindPair.getOid().toString(), fv);
	    }
	}
    }

    public void processResponse() {
	int ii = 0;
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
	    this.storeBindings(response);
	}
    }

    public SnmpPdu nextRow() {
	SnmpPdu result = null;
	try {
	    // Past the last row this throws NoSuchElementException, which is not caught.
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
	closed = false;
	buildRows();
    }

    /**
     * No further request is sent.
     */
    public void stop() {
	closed = true;
	rows.clear();
	resetIterator();
    }

    public SnmpPdu nextRequest() {
	return nextRow();
    }

    public boolean isReady() throws SnmpOperationException {
	return hasMoreRows();
    }

    public void execute() throws LearningException {
	processResponse();
    }

    public void resetIterator() {
	iterator = rows.iterator();
    }

    public void reset() {
	super.reset();
	rows.clear();
	fresh = true;
	resetIterator();
    }
}
