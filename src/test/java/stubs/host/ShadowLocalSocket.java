package stubs.host;

import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in part of ShadowLocalSocketImpl: an accepted socket is taken as connected without asking
 * the OS for its peer.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    @RealObject
    private LocalSocket realSocket;

    @Implementation
    protected void checkConnected() {
        ReflectionHelpers.setField(realSocket, "isConnected", true);
        ReflectionHelpers.setField(realSocket, "isBound", true);
        ReflectionHelpers.setField(realSocket, "implCreated", true);
    }
}
