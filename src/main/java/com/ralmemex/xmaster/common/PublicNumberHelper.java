/*
 * Opens a chat link in a messaging app from a key, after checking that one of two packages is
 * installed and the network is up; otherwise it shows a short toast.
 */
package com.ralmemex.xmaster.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.galtenor.kxqp.gs.net.NetworkUtil;
import com.ralmemex.xmaster.util.ResourceUtil;

public class PublicNumberHelper extends BasePackageHelper {

    public void openQqChat(Context context, String key) {
        if(key == null) {
            return;
        }
        boolean isTimInstall = false;
        boolean isQQInstall = false;
        // The second package is checked only when the first is absent; either one is enough to
        // continue.
        boolean isInstall = isPackageInstalled(context, "com.tencent.mobileqq");
        if(isInstall) {
            isQQInstall = true;
        }else  {
            boolean isTIM = isPackageInstalled(context, "com.tencent.tim");
            if(isTIM) {
                isTimInstall = true;
            }
        }
        boolean isPkgExit = isTimInstall || isQQInstall;
        if(isPkgExit) {
            boolean available = NetworkUtil.isNetworkAvailable(context);
            if(available) {
                Intent i = new Intent();
                // The key is appended unchanged to the end of the fixed deep link.
                i.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+key));
                try {
                    // NEW_TASK allows starting from a non-Activity context. A missing handler or
                    // other start failure is logged instead of thrown.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("BasePublicNumber", "QQ/connect:" + e.toString());
                }
            } else {
                // Offline case: shows the "net_unusable" string resource.
                CharSequence message = ResourceUtil.getString3(context, "net_unusable");
                Toast.makeText(context,message, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context,"未安装QQ",Toast.LENGTH_SHORT).show();
        }
    }


}
