package unnamed;

/**
 * Holds a pair of objects.
 */
public class Pair
{
	/**
	 * Untyped pair; readers cast first and second to the type they expect.
	 */
	public Object first;
	public Object second;

	/**
	 * Stores both references as given; either may be null.
	 */
	public Pair(Object _first, Object _second)
	{
		first = _first;
		second = _second;
	}

}
