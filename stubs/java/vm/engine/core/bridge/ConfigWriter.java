package vm.engine.core.bridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in for the native virtual-phone engine: the engine's configuration, kept as key=value lines in
 * <rootpath>/vm_config.properties once "rootpath" is set.
 */
public class ConfigWriter {
    private static final Properties CONFIG = new Properties();

    public static synchronized void set(String key, String value) {
        CONFIG.setProperty(key, value);
        String root = CONFIG.getProperty("rootpath");
        if (root == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(root, "vm_config.properties"))) {
            CONFIG.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
