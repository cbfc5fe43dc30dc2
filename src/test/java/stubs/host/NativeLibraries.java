package stubs.host;

import android.app.Application;

import java.io.File;

/**
 * Stand-in for Android's installer unpacking the APK's lib/ folder: points the app's native library
 * folder at stubs/lib, which holds placeholders for the engine's loader libraries.
 */
public final class NativeLibraries {
    public static final File FOLDER = new File("stubs/lib").getAbsoluteFile();

    private NativeLibraries() {
    }

    public static void install(Application app) {
        app.getApplicationInfo().nativeLibraryDir = FOLDER.getPath();
    }
}
