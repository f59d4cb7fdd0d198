package unnamed;

import java.util.Comparator;

public class EntityComparator implements Comparator  
{
    public int compare(Object obj1, Object obj2)
    {

        int val1 = ((DirectedInterfaceInfo)obj1).getMajorIndex();
        int val2 = ((DirectedInterfaceInfo)obj2).getMajorIndex();
        // The key is major*10 + minor, so order follows the major index only while minor stays
        // within 0..9; major 1 with minor 12 (22) sorts after major 2 with minor 0 (20).
        return (val1*10 + ((DirectedInterfaceInfo)obj1).getMinorIndex()) - (val2*10 + ((DirectedInterfaceInfo)obj2).getMinorIndex());
    }

    public boolean equals(Object obj)
    {
        // Never equal to another object, including itself.
        return false;
    }
}
