/*
 * Listens for SNMP trap datagrams on one UDP port with a daemon thread. Each received datagram is
 * handed to an SnmpTrapReceiverQueue, whose own thread passes it to the trap handler. The socket,
 * thread and stopped fields are shared between run and stop. stop signals the loop through these
 * fields, and a failed receive is retried or the socket is rebuilt by recoverSocket.
 */
package unnamed;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

import netscape.security.PrivilegeManager;

public class SnmpTrapReceiver
   implements Runnable {
   /**
    * Replaced by recoverSocket after a receive failure, so it is not final.
    */
   private DatagramSocket     socket;
   private int                port;
   private SnmpTrapReceiverQueue queue;
   private Thread             thread;
   /**
    * Reused for every receive. This works because handlePacket copies the bytes out before the
    * next receive starts.
    */
   private byte[]             buffer;
   private boolean            stopped;
   private int                bufferLength;
   //
   /**
    * Opens the trap port and starts the receiving thread; the queue's own thread hands each
    * datagram to the trap handler.
    */
   public SnmpTrapReceiver( int port, SnmpServiceImpl trapHandler ) throws SocketException {
      this.port = port;
      socket = new DatagramSocket( port );
      SnmpServices.setSocketBufferSizes( socket );
      // A UDP payload cannot exceed 65507 bytes, so this buffer holds any datagram whole.
      bufferLength = 65535;
      buffer = new byte[bufferLength];
      queue = new SnmpTrapReceiverQueue( trapHandler );
      thread = new Thread( this, "SnmpTrapReceiver" );
      thread.setDaemon( true );
      thread.start();
   }
   /**
    * stopped is set before the socket is closed. The receive that then fails is logged as a closed
    * socket rather than sent to recoverSocket. Clearing thread makes the loop break, and
    * queue.shutdown ends the queue thread.
    */
   public void stop() {
      if (SnmpLog.getInstance().isLoggable( 4))
         SnmpLog.getInstance().info( "Stopping the SnmpTrapReceiver" );
      stopped = true;
      thread = null;
      socket.close();
      queue.shutdown();
   }
   public void run() {
      DatagramPacket   packet;
      if (SnmpLog.getInstance().isLoggable( 4))
         SnmpLog.getInstance().debug( "SnmpTrapReceiver.run(): thread is starting" );
      // Environment 1 enables privileges through PrivilegeManager, and environment 2 asserts NETIO
      // through PolicyEngine. Any other value requests nothing.
      if (HostEnvironment.getEnvironment() == 1) {
          PrivilegeManager.enablePrivilege("UniversalConnect");
          PrivilegeManager.enablePrivilege("UniversalListen");
      }
      else
      if (HostEnvironment.getEnvironment() == 2)
         PolicyEngine.assertPermission( PermissionID.NETIO);
      try {
          if (HostEnvironment.getEnvironment() == 1)
            PrivilegeManager.enablePrivilege( "UniversalConnect" );
          else
          if (HostEnvironment.getEnvironment() == 2)
            PolicyEngine.assertPermission( PermissionID.NETIO);
          // The loop leaves only through the thread check, a rethrown ThreadDeath, or an Error
          // thrown by recoverSocket. Every other failure is handled inside the loop and receiving
          // continues.
          while (true) {
            if ( thread != Thread.currentThread())
               break; // stop() cleared the thread
            try {
               // A fresh packet each pass restores the full buffer length, because receive shrinks
               // a packet's length to the size of the datagram it last got.
               packet = new DatagramPacket( buffer, bufferLength );
               try {
                  socket.receive(packet);
                  // getData returns the whole 65535-byte buffer, so the hex dump includes bytes
                  // past the received datagram.
                  if (ServiceConfiguration.isDumpPackets() && SnmpLog.getInstance().isLoggable(4)) SnmpLog.getInstance().debug("INCOMING PACKET\n" + ByteUtil.toHexString(packet.getData()) + "\n");
                  queue.handlePacket(packet, port);
               } catch (IOException e) {
                  // After stop the closed socket makes receive throw. The failure is only logged,
                  // and the next pass exits at the thread check.
                  if(stopped) {
                     SnmpLog.getInstance().warning("The SnmpTrapReceiver socket has closed.");
                  } else if (HostEnvironment.getEnvironment() == 1) {
                      //
                      // On this host the receive is retried once before the socket is recovered.
                      //
                      if (thread != null) {
                          try {
                              // The single retry reuses the same packet. If it fails as well, the
                              // failure is logged and the socket is rebuilt.
                              socket.receive(packet);
                              if (ServiceConfiguration.isDumpPackets() && SnmpLog.getInstance().isLoggable(4))
                                  SnmpLog.getInstance().debug("INCOMING PACKET\n" + ByteUtil.toHexString(packet.getData()) + "\n");
                              queue.handlePacket(packet, port);
                          } catch (IOException e2) {
                              if (SnmpLog.getInstance().isLoggable(1))
                                  SnmpLog.getInstance().alert(e2.getMessage());
                              recoverSocket();
                          }
                      }
                  } else {
                      if (SnmpLog.getInstance().isLoggable(1))
                          SnmpLog.getInstance().alert(e.getMessage());
                      recoverSocket();
                  }
               }
            }
            catch (OutOfMemoryError e) {
               // After an OutOfMemoryError the loop runs the collector and finalization and then
               // carries on receiving.
               System.gc();
               System.runFinalization();
            }
            catch (ThreadDeath e) {
                if (SnmpLog.getInstance().isLoggable( 4))
                    SnmpLog.getInstance().debug( "SnmpTrapReceiver.run(): thread is exiting" );
                // ThreadDeath is rethrown so the thread really ends. The finally block then logs
                // the exit message a second time.
                throw e;
            }
         }
      }
      finally {
          if (SnmpLog.getInstance().isLoggable( 4))
              SnmpLog.getInstance().debug( "SnmpTrapReceiver.run(): thread is exiting" );
      }
   }
   /**
    * Recreate broken socket for receipt of SNMP traps
    */
   private void recoverSocket() {
      //
      // Resurrect the socket.
      //
      if (!stopped) {
          try {
              SnmpLog.getInstance().error("SNMP trap receiver communication layer encountered socket failure.");
              if (SnmpLog.getInstance().isLoggable(1)) {
                  Thread.currentThread().dumpStack();
              }
              // The old socket is closed first, because while it still holds the port, new
              // DatagramSocket(port) fails with a BindException.
              socket.close();
              socket = new DatagramSocket(port);
              SnmpServices.setSocketBufferSizes(socket);
              SnmpLog.getInstance().error("SNMP trap receiver communication layer restarted successfully.");
          } catch (SocketException e2) {
              // Neither catch in run handles this Error, so it ends the receiving thread after the
              // finally block logs the exit.
              throw new Error(
                      "SNMP trap receiver communication layer cannot re-establish communication (" +
                              e2.getMessage() +
                              "); SNMP trap receiver is inactive.");
          } catch (SecurityException e2) {
              throw new Error(
                      "SNMP trap receiver communication layer cannot re-establish communication (" +
                              e2.getMessage() +
                              "); SNMP trap receiver is inactive.");
          }
      }
   }
   /**
    * Calls stop, which closes the socket again and queues a further end marker even if stop
    * already ran.
    */
   public void finalize() {
      stop();
   }
}
