package unnamed;

/**
 * Holds a name with its x and width; the size queue is always created as InvoiceQueue(10, 10).
 */
public class NamedBox {

    public String name;
    public int x;
    public int y;
    public int width;
    public InvoiceQueue size;

    public NamedBox(String name, int x, int width) {
        size = new InvoiceQueue(10, 10);
        this.name = name;
        this.x = x;
        this.width = width;
    }
}
