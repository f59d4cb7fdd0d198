/*
 * Singly linked list node holding an untyped value; its link starts as null.
 */
package unnamed;

/**
 * ListNode
 *
 */
public class ListNode
{
    public ListNode(Object v)
    {
        this.value = v;
    }

    public Object value;
    public ListNode next = null;
}
