/*
 * Ordered list of strings; getItems returns the live list, not a copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class StringList
{
    public List items = new ArrayList();

    public void addItem(String s)
    {
        items.add(s);
    }

    public List getItems()
    {
        return items;
    }
}
