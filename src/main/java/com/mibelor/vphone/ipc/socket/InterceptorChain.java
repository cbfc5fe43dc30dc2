/*
 * Runs a socket request through an ordered list of interceptors, one link per position. Each
 * proceed call invokes the interceptor at this link's index and gives it a new chain for the next
 * index, so interceptors recurse down the list until one returns a response that then unwinds back
 * up.
 */
package com.mibelor.vphone.ipc.socket;

import java.util.List;

public class InterceptorChain implements Interceptor.Chain {

    private final List<Interceptor> interceptors;
    private final int index;
    private final SocketRequest request;
    private final SocketConnection connection;
    private final SocketCreator creator;
    private final String socketName;

    public InterceptorChain(int index, List<Interceptor> interceptors, SocketRequest request, String socketName, SocketCreator creator, SocketConnection connection) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.socketName = socketName;
        this.creator = creator;
        this.connection = connection;
    }

    @Override
    public SocketRequest getRequest() {
        return request;
    }

    @Override
    public int getCallerId() {
        return creator.callerId;
    }

    @Override
    public SocketConnection getConnection() {
        return connection;
    }

    @Override
    public SocketResponse proceed(SocketRequest request) throws Throwable {
        // Going past the end means the final interceptor called proceed instead of returning a
        // response.
        if (index >= interceptors.size()) {
            throw new AssertionError();
        }

        Interceptor interceptor = interceptors.get(index);

        // The next link carries the request passed to this call, which may differ from this
        // chain's own request.
        Interceptor.Chain next = new InterceptorChain(index + 1, interceptors, request, socketName, creator, connection);
        SocketResponse response = interceptor.intercept(next);

        if (response == null) {
            throw new NullPointerException("interceptor " + interceptor + " returned null");
        }
        return response;
    }
}
