package com.mibelor.vphone.ipc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name a service (on its interface) or a method is called by over the socket. A method that
 * is not sync returns to its caller without waiting for the reply.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface SocketName {
    String value();

    boolean sync() default true;
}
