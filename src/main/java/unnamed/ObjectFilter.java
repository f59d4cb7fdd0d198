/*
 * Serializable predicate that reports whether a given value is accepted.
 */
package unnamed;

import java.io.Serializable;

public interface ObjectFilter extends Serializable
{
    public boolean accept(Object value);
}
