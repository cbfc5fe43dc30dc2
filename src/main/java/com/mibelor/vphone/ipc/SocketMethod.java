/*
 * Pairs a reflected Method with the name it is called by over the socket and its sync flag.
 */
package com.mibelor.vphone.ipc;

import java.lang.reflect.Method;

/**
 * One exported method with its socket name.
 */
public class SocketMethod {
    public final String name;
    public final boolean sync;
    public final Method method;

    public SocketMethod(String name, boolean sync, Method method) {
        this.name = name;
        this.sync = sync;
        this.method = method;
    }
}
