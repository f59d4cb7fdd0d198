/*
 * Stand-in for com.ms.security.PermissionID, the Microsoft VM's applet permission names.
 * No registry serves it; it exists so the code compiles (see PolicyEngine).
 */
package com.ms.security;

public class PermissionID {

    public static final PermissionID PROPERTY = new PermissionID();
    public static final PermissionID NETIO = new PermissionID();
}
