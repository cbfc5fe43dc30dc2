package wechat;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtenor.user.account.router.registry.RouterRegistry;

/**
 * Stand-in for WeChat sign-in (a host that cannot run here): when a WeChat user agrees, the app
 * receives an auth code for that user, delivered to the sign-in page as the local broadcast it
 * listens for (action = the router's login action, extras oauth_code and oauth_result). The code
 * is "wxcode_" + the user's open id, which the local server's open-id check reads back.
 */
public final class WeChatSignIn {
    private WeChatSignIn() {
    }

    public static void agree(Context context, String openId) {
        Intent intent = new Intent(RouterRegistry.OAuthSdk.getLoginAction());
        intent.putExtra("oauth_code", "wxcode_" + openId);
        intent.putExtra("oauth_result", "oauth_suc");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
