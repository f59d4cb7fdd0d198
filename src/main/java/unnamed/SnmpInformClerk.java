/*
 * Carries one request id to an SnmpClerkHandler, together with either a PDU or a status for each
 * delivery. Each setPdu or setStatus call overwrites the stored result and queues this clerk on
 * the pool. A later run on a pool thread hands the result to deliverPdu or deliverStatus. The pool
 * is created when the class is first loaded.
 */
package unnamed;

/**
 * Runs the handler callback for one request on the SnmpInformClerkPool thread pool.
 */
public class SnmpInformClerk implements Clerk, Runnable {
    private SnmpClerkHandler handler  =  null;
    private int              requestId=0;
    private Pdu              pdu      =  null;
    private int              status   =  0;
    private boolean          hasPdu   =  false;
    //
    static {
        // createPool returns false when a pool with this name and the same size and priority
        // already exists. It throws IllegalArgumentException if the size or priority differs.
        ThreadResource.createPool( "SnmpInformClerkPool", Clerk.POOL_SIZE, 5 );
    }
    public SnmpInformClerk( SnmpClerkHandler handler, int requestId ) {
        this.handler    =  handler;
        this.requestId  =  requestId;
        this.pdu        =  null;
        this.status     =  0;
        this.hasPdu     =  false;
    }
    public synchronized void setPdu( Pdu pdu ) {
        this.pdu        =  pdu;
        this.hasPdu     =  true;
        this.status     =  0;
        // The clerk is queued while this lock is still held. If setStatus follows before the first
        // run reads the fields, both queued runs deliver the status, and the PDU is lost.
        ThreadResource.execute( "SnmpInformClerkPool", this );
    }
    public synchronized void setStatus( int status ) {
        this.pdu    = null;
        this.hasPdu = false;
        this.status = status;
        ThreadResource.execute( "SnmpInformClerkPool", this );
    }
    public void run() {
      if (SnmpLog.getInstance().isLoggable( 4))
         SnmpLog.getInstance().debug( "SnmpInformClerk.run(): job started" );
      int  rid =  0;
      int  stat=  0;
      boolean has = false;
      Pdu  p   =  null;
      // What this run delivers is read together under the lock; the handler is kept, so a clerk
      // queued again delivers again.
      synchronized( this ) {
         rid = this.requestId;
         stat= this.status;
         has = this.hasPdu;
         p   = this.pdu;
      }
      if (has)
         handler.deliverPdu( rid, p );
      else
         handler.deliverStatus( rid, stat );
      if (SnmpLog.getInstance().isLoggable( 4))
          SnmpLog.getInstance().debug( "SnmpInformClerk.run(): job finished" );
    }
}
