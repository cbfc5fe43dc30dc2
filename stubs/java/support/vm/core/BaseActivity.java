package support.vm.core;

import android.app.Activity;
import android.os.Message;

/**
 * Stand-in for the native virtual-phone engine's base activity: the host activity of the older design, receiving the engine's
 * no-UI messages.
 */
public class BaseActivity extends Activity {
    public void handleNoUiHandleMessage(Message message) {
    }
}
