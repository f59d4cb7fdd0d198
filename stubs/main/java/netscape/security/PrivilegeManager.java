/*
 * Stand-in for netscape.security.PrivilegeManager, the Netscape browser's applet privilege call.
 * No registry serves it; it exists so the code compiles. The program calls it only inside a
 * Netscape browser (HostEnvironment), where the browser's own class is used.
 */
package netscape.security;

public class PrivilegeManager {

    public static void enablePrivilege(String target) {
    }
}
