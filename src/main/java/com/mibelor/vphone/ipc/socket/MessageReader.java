/*
 * Reads frames from one connection in a loop, turns each into a Message and hands it to the router
 * as a separate pool task, so a slow request does not hold up reading later frames. The loop ends
 * when a read fails, such as when the peer closes the socket.
 */
package com.mibelor.vphone.ipc.socket;

import com.mibelor.vphone.work.WorkExecutors;

import java.io.IOException;

public class MessageReader implements Runnable {

    private final MessageRouter router;
    private final SocketConnection connection;
    private final SocketCreator creator;
    private final String socketName;

    public MessageReader(String socketName, SocketCreator creator, SocketConnection connection, MessageRouter router) {
        this.socketName = socketName;
        this.router = router;
        this.creator = creator;
        this.connection = connection;
    }

    @Override
    public void run() {
        try {
            for (; ; ) {
                final byte[] frame = connection.readFrame();
                final Message message = SocketParcels.unmarshall(frame, Message.CREATOR);
                // The pool keeps only buffers within its 4096-byte limit, so larger frames are not
                // kept.
                connection.recycle(frame);

                WorkExecutors.getPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        router.dispatch(socketName, creator, connection, message);
                    }
                });

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
