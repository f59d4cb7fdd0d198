/*
 * Abstract row property that keeps three values apart: a stored base value, a pending edit, and a
 * cached actual value used while the owner row marks the property dirty. Subclasses supply the
 * name, access to the base value, the read-only flag and the legal values. setValue checks those
 * before storing an edit, and getValue returns the edit or else the actual value. isModified
 * compares the two, and apply writes the edit back through setBaseValue and drops the cache.
 */
package unnamed;

import java.util.Arrays;

/**
 * Base class of a row's property. It supports
 *
 * <ul>
 * <li>Checking legality of values.</li>
 * <li>
 *        Caching of the actual value while the owner row marks the property as dirty.
 * </li>
 * <li>
 *        Resetting the cached value.
 * </li>
 * </ul>
 */
public abstract class Property
{
    /**
     * Sentinel for an empty cache, compared by identity so that a cached null base value still
     * counts as cached.
     */
    public static final Object UNSET = new Object();

    public Property()
    {
        owner = null;
        cached = UNSET;
        owner = null;
    }

    public abstract String getName();

    public abstract Object getBaseValue();

    public abstract void setBaseValue(Object obj);

    public abstract boolean isReadOnly();

    public abstract Object[] getLegalValues();

    public boolean isActive()
    {
        return true;
    }

    /**
     * getValue is read before resetCache, so the edit is taken first. The pending value stays set,
     * so it now equals the new base and isModified turns false.
     */
    public final void apply()
    {
        setBaseValue(getValue());
        resetCache();
    }

    public void setOwner(RuleContainer row)
    {
        owner = row;
    }

    public RuleContainer getOwner()
    {
        return owner;
    }

    public Property findProperty(String str)
    {
        RuleContainer rowNode = getOwner();
        if (rowNode == null)
        {
            return null;
        }
        else
        {
            return rowNode.getChild(str);
        }
    }

    /**
     * Only while the owner marks this property dirty is the base value taken on first read and
     * kept; later base changes aren't seen until resetCache.
     */
    public Object getActualValue()
    {
        if (!isOverridden())
        {
            return getBaseValue();
        }
        if (cached == UNSET)
        {
            cached = getBaseValue();
        }
        return cached;
    }

    public boolean isOverridden()
    {
        RuleContainer rowNode = getOwner();
        if (rowNode != null)
        {
            return rowNode.isDirty(getName());
        }
        else
        {
            return false;
        }
    }

    public void clearValue()
    {
        value = null;
    }

    public void resetCache()
    {
        cached = UNSET;
    }

    /**
     * Null-aware comparison: both null counts as unchanged, exactly one null as a change,
     * otherwise equals decides.
     */
    public boolean isModified()
    {
        Object actual = getActualValue();
        Object modified = getValue();
        if (actual == null)
        {
            return modified != null;
        }
        if (modified == null)
        {
            return true;
        }
        else
        {
            return !actual.equals(modified);
        }
    }

    public Object getValue()
    {
        // A read-only property ignores any stored edit, and a null edit means none, so both fall
        // back to the actual value.
        Object current = isReadOnly() ? null : value;
        if (current == null)
        {
            current = getActualValue();
        }
        return current;
    }

    public void setValue(Object newValue)
        throws IllegalArgumentException
    {
        if (isReadOnly())
        {
            throw new IllegalArgumentException((new StringBuffer(String.valueOf(getName()))).append(" : ").append("Trying to change a RO item").toString());
        }
        if (isLegal(newValue))
        {
            value = newValue;
        }
        else
        {
            throw new IllegalArgumentException((new StringBuffer(String.valueOf(getName()))).append(" :").append("Trying to Set an illegal Value ").append(newValue).toString());
        }
    }

    /**
     * Null is never legal; a null legal-value list accepts any non-null value.
     */
    public boolean isLegal(Object candidate)
    {
        if (candidate == null)
        {
            return false;
        }
        Object candidates[] = getLegalValues();
        if (candidates == null)
        {
            return true;
        }
        else
        {
            return containsValue(candidates, candidate);
        }
    }

    public String describe()
    {
        return (new StringBuffer()).append("PropertyID: \"").append(getName()).append("\"").append("\n\tActualValue: \"").append(getActualValue()).append("\"").append("\n\tValue: \"").append(getValue()).append("\"").append("\n\tIsActive: ").append(isActive()).append("\n\tIsReadOnly: ").append(isReadOnly()).append("\n\tIsModified: ").append(isModified()).append("\n\tLegalValues: ").append(toListString(getLegalValues())).toString();
    }

    public static String toListString(Object arr[])
    {
        if (arr == null)
        {
            return "null";
        }
        else
        {
            return Arrays.asList(arr).toString();
        }
    }

    /**
     * Matches by the candidate's equals, e.g. value "a" is found in {"x","a"} at the second entry.
     */
    public static boolean containsValue(Object candidates[], Object value)
    {
        for (int i = 0; i < candidates.length; i++)
        {
            if (candidates[i] == null && value == null)
            {
                return true;
            }
            if (candidates[i].equals(value))
            {
                return true;
            }
        }
        return false;
    }

    public RuleContainer owner;
    public Object value;
    public Object cached;
}
