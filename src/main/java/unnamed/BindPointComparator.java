package unnamed;

import java.util.Comparator;

public class BindPointComparator implements Comparator  
{
    public int compare(Object obj1, Object obj2)
    {

        // Both arguments must be DirectedInterfaceInfo. As (major, minor), (1,5) comes before
        // (2,0), which comes before (2,3).
        int val1 = ((DirectedInterfaceInfo)obj1).getMajorIndex();
        int val2 = ((DirectedInterfaceInfo)obj2).getMajorIndex();
        // The major index orders first, the minor index only within the same major index.
        if (val1 != val2)
            return val1 - val2;
        return ((DirectedInterfaceInfo)obj1).getMinorIndex() - ((DirectedInterfaceInfo)obj2).getMinorIndex();
    }

    public boolean equals(Object obj)
    {
        // Never equal to another object, including itself.
        return false;
    }
}
