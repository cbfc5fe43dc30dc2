/*
 * Handles each incoming Message by its type. Responses and progress updates go to the pending
 * SocketFuture that SocketManager holds under the message id. Requests run through the manager's
 * interceptors followed by a RequestHandler. A request with id 0 gets no reply, and any other id
 * gets either the response or an error response built from the thrown exception.
 */
package com.mibelor.vphone.ipc.socket;

import com.mibelor.vphone.ipc.RequestHandler;

import java.util.ArrayList;
import java.util.List;

public class MessageRouter {

    private SocketManager manager;

    public MessageRouter(SocketManager manager) {
        this.manager = manager;
    }

    public void dispatch(String name, SocketCreator creator, SocketConnection connection, Message message) {
        switch (message.type) {
            case Message.TYPE_RESPONSE:
                SocketFuture future = manager.getSession(message.id);
                // The session is removed as soon as its response arrives, so a later message with
                // the same id finds no session.
                manager.removeSession(message.id);
                future.setResponse(SocketParcels.unmarshall(message.data, SocketResponse.CREATOR));
                break;
            case Message.TYPE_PROGRESS:
                future = manager.getSession(message.id);
                // Progress that arrives after the session is gone is dropped. The session stays
                // registered here so that later progress and the response can still find it.
                if (future == null) {
                    break;
                }
                SocketProgress progress = SocketParcels.unmarshall(message.data, SocketProgress.CREATOR);
                future.progressListener.onProgress(progress);
                break;
            case Message.TYPE_REQUEST:
                // Copying keeps the added handler out of the shared interceptor list.
                List<Interceptor> interceptors = new ArrayList<>(manager.getInterceptors());
                interceptors.add(new RequestHandler());
                SocketRequest request = SocketParcels.unmarshall(message.data, SocketRequest.CREATOR);
                Interceptor.Chain chain = new InterceptorChain(0, interceptors, request, name, creator, connection);
                try {
                    SocketResponse response = chain.proceed(request);
                    if (message.id != 0) {
                        connection.sendMessage(Message.create(message.id, response));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (message.id != 0) {

                        // Throwables that are not Exceptions, such as Errors, are wrapped so
                        // fromException can take them.
                        SocketResponse error = SocketResponse.fromException(
                                e instanceof Exception ? (Exception) e : new RuntimeException(e));

                        try {
                            connection.writeFrame(SocketParcels.marshall(Message.create(message.id, error)));
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
                break;
        }
    }
}
