/*
 * Declares a request step that gets a chain and either answers the request or hands it on through
 * proceed.
 */
package com.mibelor.vphone.ipc.socket;

public interface Interceptor {

    SocketResponse intercept(Chain chain) throws Throwable;

    interface Chain {

        SocketRequest getRequest();

        SocketResponse proceed(SocketRequest request) throws Throwable;

        int getCallerId();

        SocketConnection getConnection();

    }

}
