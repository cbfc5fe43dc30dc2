package com.mibelor.vphone.model;

/**
 * A runtime permission a screen needs, and whether it must be granted.
 */
public class PermissionItem {
    public final String permission;
    public final boolean required;

    public PermissionItem(String permission, Boolean required) {
        this.permission = permission;
        this.required = required;
    }
}
