/*
 * Checks that the app's encryption and the stub AppApi server agree. Strings must round-trip in
 * both directions between the two CipherHelper classes and the server's encrypt and decrypt. Calls
 * through ApiClient must reach the server as readable records and return decrypted replies, and
 * the feedback record must carry the sent fields plus version_code.
 */
package org.vt.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galtenor.kxqp.gs.net.CipherHelper;
import com.google.gson.JsonObject;
import com.ralmemex.xmaster.common.ResponseData;
import com.ralmemex.xmaster.common.VersionInfo;
import com.ralmemex.xmaster.feedback.RequestBodyFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppApi;
import stubs.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
    }

    @Test
    public void cipherRoundTripsBetweenAppAndServer() throws Exception {
        // The text mixes non-ASCII characters, spaces and a percent sign, so the round trip covers
        // more than plain ASCII.
        String text = "{\"feedback_des\":\"画面 卡顿 100%\"}";
        assertEquals(text, AppApi.decrypt(CipherHelper.encrypt(text)));
        // The reverse direction uses the common package's CipherHelper, not the one imported
        // above.
        assertEquals(text, com.ralmemex.xmaster.common.CipherHelper.decrypt(AppApi.encrypt(text)));
    }

    @Test
    public void encryptedRequestsReachServerAndRepliesAreDecrypted() throws Exception {
        // blockingFirst waits for the version check's first emission, so the assertion reads the
        // decrypted reply.
        VersionInfo version = ApiClient.INSTANCE.getApi().checkVersion().blockingFirst().getData();
        assertEquals(1, version.getVersionCode());

        // The record count is taken first so get(before) reads the record this call adds.
        int before = AppApi.FEEDBACK.size();
        ResponseData<Object> reply = ApiClient.INSTANCE.getApi()
                .commitFeedbackCall(RequestBodyFactory.createJson("{\"feedback_type\":2,\"game_name\":\"Maps\"}"))
                .execute().body();
        assertTrue(reply.isSuccess());
        JsonObject record = AppApi.FEEDBACK.get(before);
        assertEquals(2, record.get("feedback_type").getAsInt());
        assertEquals("Maps", record.get("game_name").getAsString());
        // the common parameters travel with every body
        assertTrue(record.has("version_code"));
    }
}
