/*
 * Walks the WeakReferences of a WeakCollection, skips those whose referent is gone, and returns
 * the referents themselves.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class WeakIterator implements Iterator{
    public Iterator delegate;
    public Object nextItem;
    private final WeakCollection owner;

    public WeakIterator(WeakCollection owner, Iterator delegate)
    {
    	this.owner = owner;
        nextItem = null;
        this.delegate = delegate;
        // get to first valid object
        this.nextItem = advance();
    }

    /**
     * Pulls references until one still has a referent, and returns null when the delegate runs
     * out.
     */
    public Object advance()
    {
        Object obj = null;
        WeakReference weakRef;

        // get the first non-null referent
        while((obj == null) && (delegate.hasNext()))
        {
            weakRef = (WeakReference)delegate.next();
            obj = weakRef.get();
        }
        return obj;
    }

    public boolean hasNext()
    {
        // The next element is fetched ahead and held strongly in nextItem, so an element that
        // hasNext reports cannot be collected before next returns it.
        return(nextItem != null);
    }

    public Object next()
    {
        if(nextItem == null)
        {
            throw new NoSuchElementException();
        }
        Object obj = nextItem;
        // get the next non-null referent
        nextItem = advance();
        // return current item
        return obj;
    }

    public void remove()
    {
        // not supported
        throw new UnsupportedOperationException();
    }
}
