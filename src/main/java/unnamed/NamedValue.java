/*
 * Pairs a string name with an untyped value, the form in which learning states post results such
 * as error codes and device counts.
 */
package unnamed;

/**
 * NamedValue
 *
 */
public class NamedValue
{
    public NamedValue(String name, Object value)
    {
        this.value = value;
        this.name = name;
    }

    public String getName() { return name; } 
    public Object getValue() { return value; }

    public String name;
    public Object value;
}
