/*
 * Holds one catalog entry: a service name, an IP protocol number, a port range from minPort to
 * maxPort and a free-text note. Name and note are fixed once built, while protocol and both port
 * bounds have setters. PortServiceCatalog stores a single-port service with both bounds equal.
 */
package unnamed;

/**
 * Class describing a service's port number and corresponding service name.
 */

public class PortService {
    private String name;
    private Integer protocol;
    private Integer minPort;
    private Integer maxPort;
    private String note;

    /**
     * Boxes the int arguments, so no field but name or note can be null when this constructor is
     * used.
     */
    public PortService(String name, int protocol, int minPort, int maxPort, String note) {
        this.name = name;
        this.protocol = new Integer(protocol);
        this.minPort = new Integer(minPort);
        this.maxPort = new Integer(maxPort);
        this.note = note;
    }

    /**
     * Stores the values as given; a null here later prints as "null" in toString.
     */
    public PortService(String name, Integer protocol, Integer minPort, Integer maxPort, String note) {
        this.name = name;
        this.protocol = protocol;
        this.minPort = minPort;
        this.maxPort = maxPort;
        this.note = note;
    }

    public String getName() {
        return name;
    }

    public Integer getProtocol() {
        return protocol;
    }

    public Integer getMinPort() {
        return minPort;
    }

    public Integer getMaxPort() {
        return maxPort;
    }

    public String getNote() {
        return note;
    }

    public void setProtocol(Integer protocol) {
        this.protocol = protocol;
    }

    public void setMinPort(Integer minPort) {
        this.minPort = minPort;
    }

    public void setMaxPort(Integer maxPort) {
        this.maxPort = maxPort;
    }

    /**
     * Builds five lines, one per field, with no newline after the note, e.g. "Name:
     * smtp\nProtocol: 6\nMin Port: 25\nMax Port: 25\nNote: ...".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("Name: ").append(name).append("\n");
        buffer.append("Protocol: ").append(protocol).append("\n");
        buffer.append("Min Port: ").append(minPort).append("\n");
        buffer.append("Max Port: ").append(maxPort).append("\n");
        buffer.append("Note: ").append(note);

        return buffer.toString();
    }
}
