/*
 * Runs Runnable jobs on named pools of worker threads, each pool with a maximum thread count and a
 * priority. execute tags a job with its enqueue time, adds it to the pool's queue, and starts a
 * new worker while the pool is below its maximum. Each worker loops on nextJob until it gets an
 * end marker or, with reuse off, finds the queue empty. The pool map, the reuse flag and the delay
 * statistics are static and shared by all pools. execute and releaseThread both change threadCount
 * under the class lock.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class ThreadResource extends Thread {
   /**
    * Pool name to its ThreadPool.
    */
   public static Hashtable pools                          = new Hashtable();
   //
   public static       boolean reuseThreads              = true;
   /**
    * maxDelay, averageDelay and sampleCount hold statistics summed over every pool, not per pool.
    */
   public static       long    maxDelay                  = 0;
   public static       float   averageDelay             = (float) 0.0;
   public static       float   sampleCount             = (float) 0.0;
   //
   public              ThreadPool   pool                       =  null;
   //
   public static synchronized boolean createPool( String name, int resources, int threadPriority ) {
      ThreadPool pool = (ThreadPool) ThreadResource.pools.get( name );
      if (null != pool) {
         if (resources != pool.maxThreads)
            throw new IllegalArgumentException( "ThreadPool already exists with different max threads" );
         if (threadPriority != pool.priority)
            throw new IllegalArgumentException( "ThreadPool already exists with different thread priority" );
         return false;
      }
      pool = new ThreadPool( name, resources, threadPriority );
      ThreadResource.pools.put( name, pool );
      return true;
   }
   //
   public static synchronized void execute( String name, Runnable job ){
      ThreadPool pool = (ThreadPool) ThreadResource.pools.get( name );
      if (null == pool) throw new IllegalArgumentException( "ThreadPool named "+name+" does not exist" );
      // The enqueue time in first lets recordStats measure how long the job waited. A null first
      // is reserved for end markers.
      Pair pair = new Pair( new Long( System.currentTimeMillis()), job );
      pool.jobs.enqueue( pair );
      // Each call made while the pool is below its maximum starts one more thread, even if
      // existing threads are idle. A pool with a maximum of 4 therefore has four threads after its
      // fourth execute.
      if (pool.threadCount < pool.maxThreads)
         if (pool.jobs.count() > 0) {
            if (SnmpLog.getInstance().isLoggable( 4))
               SnmpLog.getInstance().info( "Creating new ThreadResource for ThreadPool "+pool.name );
            Thread th= new ThreadResource( pool );
            ++pool.threadCount;
            th.start();
         }
   }
   public static Runnable nextJob( ThreadResource th ) {
      Runnable job = null;
      // Locking the pool lets only one worker of that pool at a time take a job.
      synchronized (th.pool) {
         if (reuseThreads) {
            // In reuse mode an end marker releases the worker, and returning null ends its run
            // loop.
            Pair pair = (Pair) th.pool.jobs.dequeue();
            if (null == pair.first) {
               ThreadResource.releaseThread( th );
               return null;
            }
            recordStats( th, pair );
            job = (Runnable) pair.second;
         } else synchronized (ThreadResource.class) {
            // With reuse off, the thread exits as soon as the queue is empty instead of waiting;
            // the class lock keeps the check and the release apart from execute's enqueue and count.
            if (th.pool.jobs.count() > 0) {
               Pair pair = (Pair) th.pool.jobs.dequeue();
               if (null == pair.first) {
                  ThreadResource.releaseThread( th );
                  return null;
               }
               recordStats( th, pair );
               job = (Runnable) pair.second;
            }
            else {
               ThreadResource.releaseThread( th );
               return null;
            }
         }
      }
      return job;
   }
   private static synchronized void releaseThread( ThreadResource th ) {
      if (SnmpLog.getInstance().isLoggable( 4))
         SnmpLog.getInstance().info( "Releasing ThreadResource for ThreadPool "+th.pool.name );
      // The count changes under the class lock, the one execute reads and raises it under.
      --th.pool.threadCount;
      if (0 == th.pool.threadCount) {
          if (SnmpLog.getInstance().isLoggable( 4))
             SnmpLog.getInstance().info( "ThreadPool "+th.pool.name+" is empty");
      }
   }
   public static void recordStats( ThreadResource th, Pair pair ) {
      // The delay is the wait between execute and dequeue; a job enqueued at 1000 and taken at
      // 1250 waited 250 ms.
      long delay = System.currentTimeMillis() - ((Long) pair.first).longValue();
      String name = th.pool.name;
      // TODO thread unsafe
      if (delay > ThreadResource.maxDelay)
         ThreadResource.maxDelay = delay;
      // Running mean: the old sample count is used before the increment. An average of 100 over 3
      // samples plus a 200 ms delay gives (100*3+200)/4 = 125, with the count becoming 4.
      ThreadResource.averageDelay = ((ThreadResource.averageDelay * ThreadResource.sampleCount) + delay)  / ++ThreadResource.sampleCount;
      if (SnmpLog.getInstance().isLoggable(4))
         SnmpLog.getInstance().debug( "ThreadResource.recordStats() - A job in "+name+" was delayed "+delay+" milliseconds in the ThreadPool");
   }
   //
   /**
    * Puts one empty job per allowed thread on every pool, so that waiting threads exit.
    */
   public static synchronized void releaseAllThreads() {
      if (SnmpLog.getInstance().isLoggable( 4))
         SnmpLog.getInstance().info( "ThreadResource releasing all threads: "+ThreadResource.pools);
      //
      Enumeration keys = ThreadResource.pools.elements();
      for (;keys.hasMoreElements();) {
         ThreadPool pool  = (ThreadPool) keys.nextElement();
         // One marker is posted for each allowed thread, enough to end a full pool. Markers that
         // no worker takes stay queued and make later workers exit on their first job.
         int      limit = pool.maxThreads;
         for (int ii = 0; ii < limit; ii++) {
            if (SnmpLog.getInstance().isLoggable( 4))
               SnmpLog.getInstance().debug( "ThreadResource.releaseAllThreads() - adding dummy job" );
            pool.jobs.enqueue( new Pair( null, null ));
         }
      }
   }
   public ThreadResource( ThreadPool pool){
      // execute raises threadCount only after this constructor runs, so threadCount + 1 is this
      // worker's number, as in "1/4" for the first of four.
      super( "ThreadResource ("+pool.name+") : "+(pool.threadCount + 1 )+"/"+pool.maxThreads);
      // On unknown hosts, setting the system property outback.noReuseThreads to true turns reuse
      // off for every pool.
      if (HostEnvironment.isKnownHost())
         reuseThreads = true;
      else
         reuseThreads = !Boolean.getBoolean("outback.noReuseThreads");
      if ( SnmpLog.getInstance().isLoggable( 4))
         SnmpLog.getInstance().debug( "ThreadResource creation. "+pool.name+" Bound Resources:"+(pool.threadCount+1)+" outback.reuseThreads: "+reuseThreads );
      this.pool = pool;
      this.setPriority( pool.priority );
   }
   public void run() {
      if (SnmpLog.getInstance().isLoggable( 4))
         SnmpLog.getInstance().debug( "ThreadResource.run(): thread is starting" );
      Runnable  job    =  null;
      try {
         // The loop ends when nextJob returns null, and nextJob has already released the thread by
         // then.
         for (job = ThreadResource.nextJob( this ); null != job; job = ThreadResource.nextJob(this )) {
            try {
               // A job's Exception or OutOfMemoryError is logged, and the worker moves on to the
               // next job. Any other Error besides ThreadDeath ends the thread without lowering
               // threadCount.
               job.run();
            }
            catch (OutOfMemoryError e){
                System.gc();
                System.runFinalization();
                if ( SnmpLog.getInstance().isLoggable( 1)) {
                    SnmpLog.getInstance().alert("ThreadResource.run() : Caught Exception (" + e.getMessage() + ") and aborting current execution");
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (SnmpLog.getInstance().isLoggable(1)) {
                    SnmpLog.getInstance().alert("ThreadResource.run() : Caught Exception (" + e.getMessage() + ") and aborting current execution");
                    e.printStackTrace();
                }
            }
         }
      }
      catch (ThreadDeath e) {
         // ThreadDeath lowers the count here, outside releaseThread, and is rethrown so the thread
         // ends.
         --pool.threadCount;
         if (SnmpLog.getInstance().isLoggable( 4))
         SnmpLog.getInstance().debug( "ThreadResource.run(): thread is exiting" );
         throw e;
      }
      if (SnmpLog.getInstance().isLoggable( 4))
         SnmpLog.getInstance().debug( "ThreadResource.run(): thread is exiting" );
   }
}
