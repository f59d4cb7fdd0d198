package unnamed;

/**
 * Holds a pair of objects.
 */
public class Job
{
	/**
	 * Untyped pair; readers cast first and second to the type they expect.
	 */
	public Object first;
	public Object second;

	public Job(Object _first, Object _second)
	{
		first = _first;
		second = _second;
	}

}
