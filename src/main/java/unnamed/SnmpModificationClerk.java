/*
 * Delivers either a PDU or a status for one request id to an SnmpClerkHandler on its own named
 * pool. The setPdu and setStatus calls store the result and queue the clerk. run then copies the
 * fields under the lock and calls the matching handler method.
 */
package unnamed;

/**
 * Runs the handler callback for one request on the SnmpModificationClerkPool thread pool.
 */
public class SnmpModificationClerk implements Clerk, Runnable {
  private SnmpClerkHandler handler  =  null;
  private int              requestId=0;
  private Pdu              pdu      =  null;
  private int              status   =  0;
  private boolean          hasPdu   =  false;
  //
  static {
     // The pool is created the first time the class loads. A second creation with different size
     // or priority would throw IllegalArgumentException.
     ThreadResource.createPool( "SnmpModificationClerkPool", Clerk.POOL_SIZE, 5 );
  }
  public SnmpModificationClerk( SnmpClerkHandler handler, int requestId ) {
     this.handler = handler;
     this.requestId = requestId;
     this.pdu = null;
     this.status = 0;
     this.hasPdu = false;
  }
  public synchronized void setPdu( Pdu pdu ) {
     this.pdu = pdu;
     this.hasPdu = true;
     this.status = 0;
     ThreadResource.execute( "SnmpModificationClerkPool", this );
  }
  public synchronized void setStatus( int status ) {
     this.pdu = null;
     this.hasPdu = false;
     // Clearing pdu and hasPdu makes run call deliverStatus. Any PDU stored earlier but not yet
     // delivered is lost.
     this.status = status;
     ThreadResource.execute( "SnmpModificationClerkPool", this );
  }
  public void run() {
     if (SnmpLog.getInstance().isLoggable( 4))
        SnmpLog.getInstance().debug( "SnmpModificationClerk.run(): job started" );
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
         SnmpLog.getInstance().debug( "SnmpModificationClerk.run(): job finished" );
  }

}
