/*
 * Checks ProfileRequest.requestProfile against the server. A known user's profile reaches the
 * handler as message 1 with text starting "reader: Lv". An empty user id sends no request at all,
 * and user "nobody" produces no message. The handler runs on the main looper and stores what it
 * receives in messages.
 */
package com.norrobex.user;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Message;

import com.norrobex.AppConfig;
import com.norrobex.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileRequestTest extends StandInTest {

    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles the message after handleMessage returns, so a copy is stored.
            messages.add(Message.obtain(msg));
        }
    };

    @Test
    public void serverMessageReachesHandler() {
        AppConfig.userId = "1001";
        ProfileRequest.requestProfile(handler);
        waitFor(() -> !messages.isEmpty());
        assertEquals(1, messages.get(0).what);
        assertTrue(((String) messages.get(0).obj).startsWith("reader: Lv"));
    }

    @Test
    public void nothingIsSentWithoutUserId() throws Exception {
        // A ServerSocket on port 0 takes a free port that nothing answers on; any connection from
        // requestProfile would make accept return and reach fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            AppConfig.serverUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/app";
            AppConfig.userId = "";
            ProfileRequest.requestProfile(handler);
            // accept waits at most 500 ms and then throws SocketTimeoutException, which is the
            // passing path.
            socket.setSoTimeout(500);
            socket.accept();
            fail("a request was sent");
        } catch (SocketTimeoutException expected) {
            // no connection came
        }
    }

    @Test
    public void codeZeroReachesNoHandler() throws Exception {
        AppConfig.userId = "nobody";
        ProfileRequest.requestProfile(handler);
        // The sleep gives the request time to finish, and idleMain then runs anything it posted,
        // so an empty list means no message was sent rather than not yet delivered.
        Thread.sleep(500);
        idleMain();
        assertTrue(messages.isEmpty());
    }
}
