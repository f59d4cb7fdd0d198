package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Elements are held weakly. A collected element drops out of iteration at once, and out of items
 * and size once its reference reaches the queue.
 */
public class WeakCollection extends AbstractCollection
{
  /**
   * Holds WeakReferences to the elements; the iterator unwraps them.
   */
  public Collection items;

  public ReferenceQueue queue = new ReferenceQueue();

  public WeakCollection()
  {
    super();
    items = new Vector();
  }

  /**
   * The lock covers only the creation of the iterator. An add or purge during iteration makes the
   * underlying Vector iterator throw ConcurrentModificationException.
   */
  public synchronized Iterator iterator()
  {
    return this.iteratorWithPurge(true);
  }

  /**
   * Returns an iterator over the live elements, purging cleared
   * references first if requested.
   */
  public Iterator iteratorWithPurge(boolean purge)
  {
    if(purge)
    {
      purgeCleared();
    }
    return new WeakIterator(this, items.iterator());
  }

  public synchronized int size()
  {
    purgeCleared();
    return items.size();
  }

  public synchronized boolean add(Object obj)
  {
    purgeCleared();
    // Registering with queue lets purgeCleared find and remove the reference. A null element is
    // never queued, so it counts in size but is skipped when iterating.
    return items.add(new WeakReference(obj, queue));
  }

  public synchronized Object[] toArray()
  {
    return super.toArray();
  }

  public synchronized void purgeCleared()
  {
    Reference obj;

    // Each reference from the queue is removed from items. WeakReference keeps Object's equals, so
    // this matches the reference object itself.
    while((obj = queue.poll()) != null)
    {
      items.remove(obj);
    }
  }

  public synchronized Object[] toArray(Object a[])
  {
    // size() has already purged, so the iteration below skips a second purge.
    int liveCount = size();

    if(a.length < liveCount)
    {
      a = (Object[])Array.newInstance(a.getClass().getComponentType(), liveCount);
    }

    Iterator it = iteratorWithPurge(false);

    // solidify remainder
    for(int i = 0; it.hasNext(); i++)
    {
      Object obj = it.next();

      a[i] = obj;
    }

    // since incoming array could have more length than our size,
    // terminate this array with null.
    if(a.length > liveCount)
    {
      a[liveCount] = null;
    }

    // return solidified array of elements
    return a;
  }
}
