/*
 * Writes the VM configuration as string key/value pairs through ConfigWriter. The entries are the
 * caller's root path, a booted flag, client and signing settings, a test-mode flag, an access
 * token, the API base URL and an encryption key.
 */
package com.galtenor.vmlib.common;

import vm.engine.core.bridge.ConfigWriter;

public class VMCommonConfig {

    public static void writeVMConfig(String rootPath) {

        ConfigWriter.set("rootpath", rootPath);
        // 是否已经开机
        ConfigWriter.set("is_booted", "true");

        ConfigWriter.set("client_id", "YOUR_CLIENT_ID");
        ConfigWriter.set("sign_key", "YOUR_SIGN_KEY");


        // 设置自定义数据
        ConfigWriter.set("isOpenTestModel", "false");
        ConfigWriter.set("AccessToken", "");
        // 网络接口 domain

        ConfigWriter.set("baseUrl_api", "http://www.baidu.com/");

        ConfigWriter.set("EncryptKey", "YOUR_ENCRYPT_KEY");

    }
}
