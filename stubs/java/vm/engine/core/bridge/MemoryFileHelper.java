package vm.engine.core.bridge;

import android.os.MemoryFile;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Stand-in for the native virtual-phone engine: the file descriptor of a MemoryFile, to pass it over a local socket.
 */
public class MemoryFileHelper {
    public static FileDescriptor describe(MemoryFile file) throws IOException {
        return com.mibelor.vphone.socket.util.MemoryFileHelper.getFileDescriptor(file);
    }
}
