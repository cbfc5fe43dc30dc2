package stubs.host;

import android.net.LocalSocketAddress;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Android's local (Unix-domain) socket implementation on this host: android.net
 * LocalSocket and LocalServerSocket run over JDK Unix-domain sockets. A filesystem name is used as
 * the socket file when it is short enough, other names map to a file under the temp folder.
 * File descriptors set for sending are handed to the client connected to the same name, which
 * reads them as its ancillary descriptors.
 */
@Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
public class ShadowLocalSocketImpl {
    private static final Map<FileDescriptor, ShadowLocalSocketImpl> BY_FD = new ConcurrentHashMap<>();
    private static final Map<Path, Deque<FileDescriptor[]>> SENT_FDS = new ConcurrentHashMap<>();

    @RealObject
    private Object realImpl;
    private FileDescriptor fd;
    private ServerSocketChannel server;
    private SocketChannel channel;
    private Path path;

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void __constructor__(FileDescriptor descriptor) {
        ShadowLocalSocketImpl bound = BY_FD.get(descriptor);
        fd = descriptor;
        if (bound != null) {
            server = bound.server;
            path = bound.path;
        }
    }

    static Path pathOf(LocalSocketAddress address) {
        String name = address.getName();
        // Android binds abstract and reserved names without any file and filesystem names as
        // given; here those names, and filesystem names of 100 characters or more, become a file
        // under the temp folder.
        if (address.getNamespace() == LocalSocketAddress.Namespace.FILESYSTEM && name.length() < 100) {
            return Path.of(name);
        }
        String key = address.getNamespace() + ":" + name;
        return Path.of(System.getProperty("java.io.tmpdir"), "lsk-" + Integer.toHexString(key.hashCode()));
    }

    @Implementation
    public void create(int type) {
        if (fd == null) {
            fd = new FileDescriptor();
        }
    }

    @Implementation
    public void bind(LocalSocketAddress address) throws IOException {
        path = pathOf(address);
        Files.deleteIfExists(path);
        if (path.getParent() != null) {
            Files.createDirectories(path.getParent());
        }
        server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        server.bind(UnixDomainSocketAddress.of(path));
        BY_FD.put(fd, this);
    }

    @Implementation
    protected void listen(int backlog) throws IOException {
        if (server == null) {
            throw new IOException("socket not bound");
        }
    }

    @Implementation
    protected void accept(@ClassName("android.net.LocalSocketImpl") Object accepted) throws IOException {
        ShadowLocalSocketImpl other = Shadow.extract(accepted);
        other.channel = server.accept();
        other.path = path;
        other.create(0);
    }

    @Implementation
    protected void connect(LocalSocketAddress address, int timeout) throws IOException {
        path = pathOf(address);
        channel = SocketChannel.open(UnixDomainSocketAddress.of(path));
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        final SocketChannel c = connected();
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return len == 0 ? 0 : c.read(ByteBuffer.wrap(b, off, len));
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        final SocketChannel c = connected();
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                while (buffer.hasRemaining()) {
                    c.write(buffer);
                }
            }
        };
    }

    private SocketChannel connected() throws IOException {
        if (channel == null) {
            throw new IOException("socket not connected");
        }
        return channel;
    }

    @Implementation
    protected int available() {
        // Always 0, whereas Android reports how many bytes can be read without blocking.
        return 0;
    }

    @Implementation
    protected void shutdownInput() throws IOException {
        connected().shutdownInput();
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        connected().shutdownOutput();
    }

    @Implementation
    protected FileDescriptor getFileDescriptor() {
        return fd;
    }

    @Implementation
    public void setFileDescriptorsForSend(FileDescriptor[] fds) {
        // These are queued per path with no write, and the first socket on that path to ask takes
        // them, the sender included; Android sends them with the next write to the peer.
        if (path != null && fds != null) {
            SENT_FDS.computeIfAbsent(path, p -> new ArrayDeque<>()).add(fds);
        }
    }

    @Implementation
    public FileDescriptor[] getAncillaryFileDescriptors() {
        Deque<FileDescriptor[]> queue = path == null ? null : SENT_FDS.get(path);
        return queue == null ? null : queue.poll();
    }

    @Implementation
    public LocalSocketAddress getSockAddress() {
        // Gives the bound or connected path, while Android's version returns null.
        return path == null ? null : new LocalSocketAddress(path.toString(), LocalSocketAddress.Namespace.FILESYSTEM);
    }

    @Implementation
    public Object getOption(int optID) {
        return 0;
    }

    @Implementation
    public void setOption(int optID, Object value) {
    }

    @Implementation
    public void close() throws IOException {
        if (channel != null) {
            channel.close();
        }
        if (server != null) {
            server.close();
            new File(path.toString()).delete();
            BY_FD.remove(fd);
        }
    }

    /**
     * Empty, whereas Android's finalize closes the socket.
     */
    @Implementation
    protected void finalize() {
    }
}
