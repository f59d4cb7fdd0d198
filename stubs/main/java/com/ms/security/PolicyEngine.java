/*
 * Stand-in for com.ms.security.PolicyEngine, the Microsoft VM's applet permission call.
 * No registry serves it; it exists so the code compiles. The program calls it only inside the
 * Microsoft VM (HostEnvironment), where the VM's own class is used.
 */
package com.ms.security;

public class PolicyEngine {

    public static void assertPermission(PermissionID permission) {
    }
}
