/*
 * Builds a fixed in-memory list of network services, each a PortService with an IP protocol number
 * (6 for TCP, 17 for UDP), a port range and a note, then sorts the list by name ignoring case. The
 * constructor fills the list once through loadServices. getServices hands out the same Vector that
 * the public services field holds, so every caller shares and can change one list. Nothing is read
 * from files or the network.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Catalog of services and their associated numbers.
 */

public class PortServiceCatalog {
    /**
     * Raw Vector of PortService objects; final fixes only the reference, and the contents stay
     * mutable through this field and through getServices.
     */
    public final Vector services = new Vector();

    /**
     * Fills and sorts the list before the constructor returns, so a new catalog is never empty.
     */
    public PortServiceCatalog() {
        loadServices();
    }

    /**
     * Returns the live list, not a copy; additions or removals by one caller are seen by every
     * other user of this catalog.
     */
    public Vector getServices() {
        return services;
    }

    /**
     * Appends every entry, then sorts the whole Vector. add never checks for existing names, so a
     * second call leaves two copies of each service, sorted next to each other.
     */
    public void loadServices() {
        // "any" uses protocol 256 and the full 0 to 65535 range. After the case-insensitive sort
        // it stays first, because "auth" is the only other name starting with "a", and "n"
        // precedes "u".
        services.add(new PortService("any", 256, 0, 65535, "Any applications"));
        services.add(new PortService("auth", 6, 113, 113, "Identification protocol determine the identity of a user of a particular TCP connection"));
        services.add(new PortService("bgp", 6, 179, 179, "Border Gateway Protocol"));
        services.add(new PortService("bootpc", 17, 68, 68, "BOOTP client"));
        services.add(new PortService("bootps", 17, 67, 67, "BOOTP server- bootstrap protocol allows a diskless client machine to discover its own IP address, the address of a server host, and the name of a file to be loaded into memory and executed"));
        // A service offered over both transports appears as a -tcp/-udp pair; every name ending in
        // -tcp uses protocol 6 and every name ending in -udp uses 17.
        services.add(new PortService("chargen-tcp", 6, 19, 19, "sends a character pattern back to the originating source"));
        services.add(new PortService("chargen-udp", 17, 19, 19, "sends a character pattern back to the originating source"));
        services.add(new PortService("daytime-udp", 17, 13, 13, "returns a date/time string"));
        services.add(new PortService("dns-tcp", 6, 53, 53, "Domain Name Service"));
        services.add(new PortService("dns-udp", 17, 53, 53, "Domain Name Service"));
        services.add(new PortService("echo-udp", 17, 7, 7, "returns whatever data is received to the originating source, used for testing"));
        services.add(new PortService("exec", 6, 512, 512, "Remote Execution"));
        services.add(new PortService("finger", 6, 79, 79, "User Information Protocol"));
        // Ranges are stored as min and max. ftp-all spans 20 to 21, so it covers both ftp-ctrl and
        // ftp-data below, and a lookup by port can match several entries.
        services.add(new PortService("ftp-all", 6, 20, 21, "File Transfer Protocol - Control and Data"));
        services.add(new PortService("ftp-ctrl", 6, 21, 21, "File Transfer Protocol - Control stream"));
        services.add(new PortService("ftp-data", 6, 20, 20, "File Transfer Protocol - Data stream Transfer files"));
        services.add(new PortService("gopher", 6, 70, 70, "distributed document search and retrieval protocol"));
        services.add(new PortService("h323gatedisc-tcp", 6, 1718, 1718, ""));
        services.add(new PortService("h323gatedisc-udp", 17, 1718, 1718, ""));
        services.add(new PortService("h323gatestat-tcp", 6, 1719, 1719, ""));
        services.add(new PortService("h323gatestat-udp", 17, 1719, 1719, ""));
        services.add(new PortService("h323hostcall-tcp", 6, 1720, 1720, ""));
        services.add(new PortService("h323hostcall-udp", 17, 1720, 1720, ""));
        services.add(new PortService("hostnames", 6, 101, 101, "Host name server"));
        services.add(new PortService("http-proxy", 6, 8080, 8080, "Default port of HTTP proxy service Default proxy port"));
        services.add(new PortService("http-www", 6, 80, 80, "Hypertext Transfer Protocol Main web-browsing protocol"));


        services.add(new PortService("https", 6, 443, 443, "http protocol over TLS/SSL"));
        services.add(new PortService("hylafax", 6, 4559, 4559, "HylaFAX client-server"));
        // ICMP, IGMP and OSPF are IP protocols 1, 2 and 89 with no ports, so they take the whole 0
        // to 65535 range, as "any" does.
        services.add(new PortService("ICMP", 1, 0, 65535, "Internet Control Message Protocl Debugging an IP network (pings, etc.)"));
        services.add(new PortService("IGMP", 2, 0, 65535, "Internet Group Management joining/leaving IP multicats groups"));
        services.add(new PortService("iiop", 6, 535, 535, "Corba Protocol"));
        services.add(new PortService("imapv2", 6, 143, 143, "Interim Mail Access Protocol v2"));
        services.add(new PortService("imapv3", 6, 220, 220, "Interim Mail Access Protocol v3"));
        services.add(new PortService("irc", 6, 194, 194, "Internet Relay Chat"));
        services.add(new PortService("ircd-tcp", 6, 6667, 6667, "Internet Relay Chat"));
        services.add(new PortService("ircd-udp", 17, 6667, 6667, "Internet Relay Chat"));
        // Kerberos is listed for UDP only; no TCP entry exists for port 88.
        services.add(new PortService("kerberos", 17, 88, 88, "Kerberos v5 Network Authentication Service"));
        services.add(new PortService("kerberos-adm", 6, 749, 749, "Kerberos administration"));
        services.add(new PortService("klogin", 6, 543, 543, "Kerberos login"));
        services.add(new PortService("kshell", 6, 544, 544, "Kerberos remote shell"));
        services.add(new PortService("ldap", 6, 389, 389, "Light-Weight Directory Access Protocol"));
        services.add(new PortService("ldaps", 6, 636, 636, "LDAP over SSL/TLS"));
        services.add(new PortService("login", 6, 513, 513, "Remote login"));
        services.add(new PortService("mysql-tcp", 6, 3306, 3306, "MySQL"));
        services.add(new PortService("mysql-udp", 17, 3306, 3306, "MySQL"));
        services.add(new PortService("nameserver", 17, 42, 42, "Host Name Server"));
        services.add(new PortService("net8-cman-tcp", 6, 1830, 1830, "Oracle Net8 CMan Admin"));
        services.add(new PortService("net8-cman-udp", 17, 1830, 1830, "Oracle Net8 CMan Admin"));
        services.add(new PortService("netbios-dgm-tcp", 6, 138, 138, "NETBIOS Datagram Service"));
        services.add(new PortService("netbios-dgm-udp", 17, 138, 138, "NETBIOS Datagram Service"));
        services.add(new PortService("netbios-ns-tcp", 6, 137, 137, "NETBIOS Name Service"));
        services.add(new PortService("netbios-ns-udp", 17, 137, 137, "NETBIOS Name Service"));
        services.add(new PortService("netbios-ssn-tcp", 6, 139, 139, "NETBIOS session service"));
        services.add(new PortService("netbios-ssn-udp", 17, 139, 139, "NETBIOS session service"));
        services.add(new PortService("netstat", 6, 15, 15, ""));
        services.add(new PortService("nicname", 6, 43, 43, "Who is directory search protocol"));
        services.add(new PortService("nntp", 6, 119, 119, "Network News Transfer Protocol"));
        services.add(new PortService("ntalk", 17, 518, 518, "unix chat"));
        services.add(new PortService("ntp", 17, 123, 123, "Network Time Protocol standard time distribution"));
        services.add(new PortService("odmr", 6, 366, 366, "On-Demand Mail Relay related to SMTP"));
        // A single UDP entry on 2005, separate from the oracle-giop-ttc ranges that follow.
        services.add(new PortService("oracle", 17, 2005, 2005, "oracle"));
        // Single-port entries set min equal to max, so the bounds are inclusive: 2481 to 2484
        // covers four ports.
        services.add(new PortService("oracle-giop-ttc-tcp", 6, 2481, 2484, "Oracle GIOP, TTC"));
        services.add(new PortService("oracle-giop-ttc-udp", 17, 2481, 2484, "Oracle GIOP, TTC"));
        services.add(new PortService("orbix-tcp", 6, 3075, 3078, "Orbix 2000"));
        services.add(new PortService("orbix-udp", 17, 3075, 3078, "Orbix 2000"));
        services.add(new PortService("OSPF", 89, 0, 65535, "Open Shortest Path First Protocol for distributing routing information"));
        services.add(new PortService("pna-tcp", 6, 1090, 1090, "Used by RealAudio"));
        services.add(new PortService("pna-udp", 17, 1090, 1090, "Used by RealAudio"));
        services.add(new PortService("pop2", 6, 109, 109, "Post-Office email access protocol v 2, mail client to mail server exchange"));
        services.add(new PortService("pop3", 6, 110, 110, "Post-Office email access protocol v 3, mail client to mail server exchange"));
        services.add(new PortService("postgress-tcp", 6, 5432, 5432, "Postgress"));
        services.add(new PortService("postgress-udp", 17, 5432, 5432, "Postgress"));
        services.add(new PortService("printer", 6, 515, 515, "line-printer spooler"));
        services.add(new PortService("quote-tcp", 6, 17, 17, "Quote of the Day returns an ASCII message"));
        services.add(new PortService("quote-udp", 17, 17, 17, "Quote of the Day returns an ASCII message"));
        services.add(new PortService("radius-acct-tcp", 6, 1813, 1813, "RADIUS accounting"));
        services.add(new PortService("radius-acct-udp", 17, 1813, 1813, "RADIUS accounting"));
        services.add(new PortService("radius-tcp", 6, 1812, 1812, "RADIUS"));
        services.add(new PortService("radius-udp", 17, 1812, 1812, "RADIUS"));
        services.add(new PortService("rip", 17, 520, 520, "Routing Infrormation Protocol Protocol for distributing routing information"));
        services.add(new PortService("rlp", 17, 39, 39, "Resource location protocol"));
        services.add(new PortService("rmcp", 17, 50, 50, "Remote Mail Checking Protocol"));
        services.add(new PortService("rtsp-tcp", 6, 554, 554, "Real Time Stream Control Protocol Used by RealAudio"));
        services.add(new PortService("rtsp-udp", 17, 554, 554, "Real Time Stream Control Protocol Used by RealAudio"));
        // Names are free text and may contain '/'; the sort compares them only as plain strings.
        services.add(new PortService("sap/r3-tcp", 6, 3300, 3301, "SAP/R3"));
        services.add(new PortService("sap/r3-udp", 17, 3300, 3301, "SAP/R3"));
        services.add(new PortService("send-tcp", 6, 18, 18, "Message send protocol"));
        services.add(new PortService("send-udp", 17, 18, 18, "Message send protocol"));
        services.add(new PortService("shell", 6, 514, 514, "Remote Execution"));
        services.add(new PortService("smtp", 6, 25, 25, "Simple Mail Transfer Protocol Mail server to mail server exchanges"));
        services.add(new PortService("snmp", 17, 161, 161, "Simple Network Management Protocol remote management of devices"));
        services.add(new PortService("snmp-traps", 17, 162, 162, "snmp trap receiver traps sent from snmp agents"));
        services.add(new PortService("sqlserv-tcp", 6, 118, 118, "SQL services"));
        services.add(new PortService("sqlserv-udp", 17, 118, 118, "SQL services"));
        services.add(new PortService("sunrpc-tcp", 6, 111, 111, "Portmapper for RPC 4.0 - tcp"));
        services.add(new PortService("sunrpc-udp", 17, 111, 111, "Portmapper for RPC 4.0 - udp"));
        services.add(new PortService("tacacs", 17, 49, 49, "Terminal Access Control Protocol"));
        services.add(new PortService("talk", 17, 517, 517, "two-way unix chat"));


        services.add(new PortService("tcp-mux", 6, 1, 1, "TCP Port Service Multiplexer Locate service port by service name"));


        services.add(new PortService("telnet", 6, 23, 23, "Terminal Emulation Protocol connect to command-line interfaces of hosts"));


        services.add(new PortService("tftp", 17, 69, 69, "Trivial File Transfer Protocol"));
        services.add(new PortService("time-tcp", 6, 37, 37, "Time Protocol - returns seconds since 1/1/1900"));
        services.add(new PortService("time-udp", 17, 37, 37, "Time Protocol"));
        services.add(new PortService("timed", 17, 525, 525, "time-server"));
        // 6000 to 6063 inclusive is 64 ports for each transport.
        services.add(new PortService("X11-tcp", 6, 6000, 6063, "X Window System"));
        services.add(new PortService("X11-udp", 17, 6000, 6063, "X Window System"));
        services.add(new PortService("xdmcp", 17, 177, 177, "X Display Mgr. Control Protocol"));
        // The H.248, H.225, SIP and IKE entries below are added out of alphabetical order, and the
        // final sort moves them. For example, H225-ccms, H225-q931 and H225-ras land just before
        // H248 and the h323 entries, and the three Sip entries land between shell and smtp.
        services.add(new PortService("H248", 6, 2945, 2945, "H.248 protocol"));
        services.add(new PortService("H248-tls", 6, 1039, 1039, "H.248 Transport Level Security protocol"));
        // Shares protocol 6 and port 1720 with h323hostcall-tcp, so two names map to that port.
        services.add(new PortService("H225-q931", 6, 1720, 1720, "H225 (Q931)protocol"));
        services.add(new PortService("H225-ccms", 6, 1037, 1037, "H225 ccms protocol"));
        services.add(new PortService("Sip-tcp", 6, 5060, 5060, "Session Initiation Protocol for TCP"));
        services.add(new PortService("Sip-tls", 6, 5061, 5061, "Sip Transport Level Security protocol"));
        // Same protocol 17 and port 1719 as h323gatestat-udp.
        services.add(new PortService("H225-ras", 17, 1719, 1719, "H225 Registration Admission Status"));
        services.add(new PortService("Sip-udp", 17, 5060, 5060, "Session Initiation Protocol for UDP"));

        // After sorting, ike-nat-t and ike-nat-t-vsu fall between iiop and imapv2.
        services.add(new PortService("ike-nat-t", 17, 4500, 4500, "ike-nat-t"));
        services.add(new PortService("ike-nat-t-vsu", 17, 2070, 2070, "ike-nat-t-vsu"));

        // Collections.sort is a stable merge sort, so entries whose names differ only in case keep
        // the order in which they were added.
        Collections.sort(services,
                new Comparator() {
                    public int compare(Object a, Object b) {

                        // compareToIgnoreCase compares character by character after folding case,
                        // so "ICMP" sorts as "icmp": after "hylafax" and before "IGMP" and "iiop".
                        // The casts assume the list holds only PortService objects.
                        return (((PortService) a).getName()).compareToIgnoreCase(((PortService) b).getName());

                    }
                });

    }
}
