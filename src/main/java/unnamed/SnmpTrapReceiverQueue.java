/*
 * Buffers received trap datagrams and hands them one by one to the trap handler on a single daemon
 * thread. handlePacket copies each datagram, trimmed to its encoded length, and offers it to every
 * filter in the static filters list. Only after all filters have called complete is it put on the
 * FIFO queue, or at once if no filters exist. shutdown queues a pair with a null first element,
 * which ends the thread's loop.
 */
package unnamed;

import jaltatia.snmp.SNMP_SessionCallback;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.net.DatagramPacket;
import java.util.Vector;

import netscape.security.PrivilegeManager;

public class SnmpTrapReceiverQueue implements Runnable {
   private SnmpServiceImpl        trapHandler;
   private Thread                 thread;
   private FifoQueue           queue;
   //
   public static Vector filters = new Vector();

   /**
    * Starts the thread that hands queued datagrams to the trap handler.
    */
   public SnmpTrapReceiverQueue( SnmpServiceImpl trapHandler ) {
      this.trapHandler = trapHandler;
      queue = new FifoQueue( 16, 16 );
      thread = new Thread( this, "SnmpTrapReceiverQueue" );
      thread.setDaemon( true );
      thread.start();
   }

   public void handlePacket(final DatagramPacket packet, final int port) {
      int length = packet.getData().length;
      PacketReader reader = new PacketReader(packet.getData());
      // trim the copy to the encoded PDU length, never beyond the received buffer
      try {
         // The copy length is the content length plus getLengthSize() plus one, capped at the
         // buffer size. For example, a content length of 42 with a length size of 1 gives 44. If
         // the reader throws, the whole buffer is copied.
         length = reader.getContentLength()+(reader.getLengthSize()+1);
         if (length > packet.getData().length) length = packet.getData().length;
      }
      catch (Exception e) {
         length = packet.getData().length;
      }
      try {
         // A negative computed length throws NegativeArraySizeException, which is caught below.
         // The trap is then discarded with an error log.
         byte[] data = new byte[length];
         System.arraycopy(packet.getData(), 0, data, 0, length);

         // The receiving port travels with the copied packet so that processTrap gets it back on
         // the queue thread.
         Pair pair = new Pair(new DatagramPacket(data, length, packet.getAddress(), packet.getPort()), new Integer(port));
         new SNMP_SessionCallback() {
            public int pending = 0;
            public Pair job;
            public void dispatch(Pair job) {
               this.job = job;
               // Cloning the list fixes pending at the filter count, so filters added or removed
               // during dispatch do not change the number of completions awaited.
               Vector filterCopy = (Vector) filters.clone();
               pending = filterCopy.size();
               if (0 == pending)
                 queue.enqueue(this.job);
               else {
                 for (int ii = 0; ii < filterCopy.size(); ii++)
                   ((SnmpTarget)filterCopy.elementAt(ii)).connect( this );
               }
            }
            public void complete(int state, Exception ex) {
               // The job is queued by the complete call that brings pending to zero; with three
               // filters, the third call queues it. Later calls drive the count below zero and
               // queue nothing.
               if (--pending == 0)
                  queue.enqueue(job);
            }
         }.dispatch(pair);
      }
      catch (OutOfMemoryError e) {
         // On the first OutOfMemoryError the collector runs and the same copy and dispatch steps
         // are tried once more.
         SnmpLog.getInstance().warning("SNMP service trap queue is in a out-of memory condition.  Running the garbage collector to reclaim memory.");
         System.gc();
         try {
            byte[] data = new byte[length];
            System.arraycopy(packet.getData(), 0, data, 0, length);
            Pair pair      =  new Pair( new DatagramPacket(data, length, packet.getAddress(), packet.getPort()), new Integer( port ));
            new SNMP_SessionCallback() {
               public int pending = 0;
               public Pair job;
               public void dispatch(Pair job) {
                  this.job = job;
                  Vector filterCopy = (Vector) filters.clone();
                  pending = filterCopy.size();
                  if (0 == pending)
                    queue.enqueue(this.job);
                  else {
                    for (int ii = 0; ii < filterCopy.size(); ii++)
                      ((SnmpTarget)filterCopy.elementAt(ii)).connect( this );
                  }
               }
               public void complete(int state, Exception ex) {
                  if (--pending == 0)
                     queue.enqueue(job);
               }
            }.dispatch(pair);

         }
         catch (OutOfMemoryError e2) {
            // A second failure clears the queue, dropping every trap still waiting, not only this
            // one.
            queue.clear();
            System.gc();
            SnmpLog.getInstance().error("SNMP service trap queue is in a out-of memory condition.  All outstanding traps are void and cancelled.");
         }
      }
      catch (NegativeArraySizeException e) {
         SnmpLog.getInstance().error("(7) SNMP service received invalid trap/inform PDU from "+ByteUtil.toDottedString(packet.getAddress().getAddress())+".  Trap discarded.");
      }
   }
   public void shutdown() {
      // The null-null pair is the end marker that the run loop checks for.
      queue.enqueue( new Pair( null, null ));
   }
   public void run() {
      if (SnmpLog.getInstance().isLoggable( 4))
         SnmpLog.getInstance().debug( "SnmpTrapReceiverQueue.run(): thread is starting" );
      if (HostEnvironment.getEnvironment() == 1) {
          PrivilegeManager.enablePrivilege( "UniversalConnect" );
          PrivilegeManager.enablePrivilege("UniversalListen");
      }
      else
      if (HostEnvironment.getEnvironment() == 2)
         PolicyEngine.assertPermission( PermissionID.NETIO);
      while (true) {
         try {
            Pair pair = (Pair) queue.dequeue();
            // Only the end marker has a null first element, because every trap pair carries a
            // packet.
            if (null == pair.first) break;
            Thread.yield();
            trapHandler.processTrap( (DatagramPacket)pair.first,
            ((Integer)pair.second).intValue());
         }
         catch (OutOfMemoryError e){
            // An OutOfMemoryError while handling one trap drops that trap, and the loop goes on
            // with the next.
            System.gc();
            System.runFinalization();
         }
      }
      if (SnmpLog.getInstance().isLoggable( 4))
         SnmpLog.getInstance().debug( "SnmpTrapReceiverQueue.run(): thread is exiting" );
   }

}
