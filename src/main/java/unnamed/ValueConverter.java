package unnamed;

/**
 * This class provides way of transform model values in a custom way
 * for representation in view (see @FormField for details). To create
 * custom converter descendant class of this class should be created
 * implementing methods transforming value in format() and way of getting
 * in model in parse() method
 */
public abstract class ValueConverter
{
    /**
     * Convert given object representing view value to model
     * @param val string representation of value
     * @return model value, corresponding to given @val
     * @throws IllegalArgumentException in case of any error
     */


    public abstract Object parse(Object val)
        throws IllegalArgumentException;

    /**
     * Convert item to given object representing as a view value
     * @param val model value
     * @return string representation of value, corresponding to given @val
     */
    public abstract Object format(Object val);

    /**
     * Returns values unchanged in both directions; defaultConverter and passthrough are the same
     * instance.
     */
    public static ValueConverter identity = new ValueConverter(){
        public Object parse(Object val){ return val;}
        public Object format(Object val){ return val;}
    };

    public static ValueConverter defaultConverter = identity;

    public static ValueConverter intConverter = new ValueConverter()
    {
        // Integer.decode accepts "0x" and "#" hex and a leading "0" as octal, so "010" parses to
        // 8; a value that is not a String throws ClassCastException.
        public Object parse(Object val)
        {
            return Integer.decode((String)val);
        }
        // format throws NullPointerException on null; FormField.refresh only formats non-null
        // values.
        public Object format(Object val){return val.toString();}
    };
    public static ValueConverter longConverter = new ValueConverter()
    {
        public Object parse(Object val)
        {
            return Long.decode((String)val);
        }
        public Object format(Object val){return val.toString();}
    };


    public static ValueConverter passthrough = identity;
}
