package unnamed;

/**
 * Runs the handler callback for one request on the SnmpModificationClerkPool thread pool.
 */
public class SnmpModificationClerk implements Clerk, Runnable {
  private SnmpClerkHandler clerk    =  null;
  private int              requestId=0;
  private Pdu              pdu      =  null;
  private int              status   =  0;
  private boolean          hasPdu   =  false;
  //
  static {
     // Creating the pool on class load makes it exist before any setPdu or setStatus call reaches
     // execute.
     ThreadResource.createPool( "SnmpModificationClerkPool", Clerk.POOL_SIZE, 5 );
  }
  public SnmpModificationClerk( SnmpClerkHandler client, int requestId ) {
     this.clerk = client;
     this.requestId = requestId;
     this.pdu = null;
     this.status = 0;
     this.hasPdu = false;
  }
  /**
   * Each call queues this same object again, so one clerk can run more than once.
   */
  public synchronized void setPdu( Pdu pdu ) {
     this.pdu = pdu;
     this.hasPdu = true;
     this.status = 0;
     ThreadResource.execute( "SnmpModificationClerkPool", this );
  }
  public synchronized void setStatus( int status ) {
     this.pdu = null;
     this.hasPdu = false;
     this.status = status;
     ThreadResource.execute( "SnmpModificationClerkPool", this );
  }
  public void run() {
     if (Log2.getInstance().isLoggable( 4))
        Log2.getInstance().debug( "SnmpModificationClerk.run(): job started" );
     int  rid =  0;
     int  stat=  0;
     // The id and status are read under the lock, but hasPdu and pdu are read without it.
     synchronized( this ) {
        rid = this.requestId;
        stat= this.status;
     }
     if (this.hasPdu)
        clerk.deliverPdu( rid, this.pdu );
     else
        clerk.deliverStatus( rid, stat );
     if (Log2.getInstance().isLoggable( 4))
         Log2.getInstance().debug( "SnmpModificationClerk.run(): job finished" );
     // Clearing the handler means a second run of this clerk would fail on a null handler.
     clerk = null;
     this.pdu = null;
  }

}
