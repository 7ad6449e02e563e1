package com.norrobex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrobex.AppConfig;
import com.norrobex.StandInTest;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.message.reply.ReplyMessage20002;
import com.norrobex.protocol.response.BaseResponse;
import com.norrobex.protocol.response.JsonResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest extends StandInTest {

    /** Records what the request tells it, in order. */
    static class Recorder implements NetCallback {
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<BaseResponse> responses = new CopyOnWriteArrayList<>();
        boolean parse = true;

        public void error(HttpRequest request) {
            events.add("error");
        }

        public void finish(HttpRequest request) {
            events.add("finish");
        }

        public void handleData(HttpRequest request, boolean fromCache, BaseResponse response) {
            events.add(fromCache ? "cached" : "data");
            responses.add(response);
        }

        public boolean isRecycle() {
            return false;
        }

        public boolean need2Parser(String dir, String fileName, byte[] data) {
            return parse;
        }

        public void notNetConnection(HttpRequest request) {
            events.add("noNet");
        }

        public int getFunid() {
            return 0;
        }
    }

    private static Recorder run(HttpRequest request, Recorder recorder) {
        request.setCallback(recorder);
        request.execute();
        waitFor(() -> recorder.events.contains("finish"));
        return recorder;
    }

    @Test
    public void framesAreDecodedIntoReplies() {
        HttpRequest request = new HttpRequest(4031);
        request.addStringParam("bookid", "9001");
        Recorder recorder = run(request, new Recorder());
        assertEquals(List.of("data", "finish"), recorder.events);
        ReplyMessage20002 reply = (ReplyMessage20002) recorder.responses.get(0);
        assertEquals(4031, reply.getParams().optInt("funid"));
        BookInfo book = reply.getBookList().get(0);
        assertEquals("9003", book.bookId);
        assertEquals(250, book.getPrice());
    }

    @Test
    public void jsonReplyWithCache() {
        AppConfig.userId = "";
        new File(AppConfig.httpCacheDir + "4606_").delete();
        HttpRequest request = new HttpRequest(4606);
        request.addStringParam("bookid", "9001");
        request.setProtocolType(ProtocolType.PROTOCOL_JSON_PARSRE);
        request.setCacheEnabled(true);
        Recorder first = run(request, new Recorder());
        assertEquals(List.of("data", "finish"), first.events);
        assertTrue(((JsonResponse) first.responses.get(0)).getContent().contains("sea;family;winter"));
        assertTrue(new File(AppConfig.httpCacheDir + "4606_").exists());

        // The cached reply comes first; need2Parser false keeps the fresh one out.
        Recorder second = new Recorder();
        second.parse = false;
        run(request, second);
        assertEquals(List.of("cached", "finish"), second.events);
    }

    @Test
    public void refusedRequestIsAnError() {
        Recorder recorder = run(new HttpRequest(1), new Recorder());
        assertEquals(List.of("error", "finish"), recorder.events);
    }

    @Test
    public void noServerIsNoConnection() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            AppConfig.serverUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/app";
        }
        Recorder recorder = run(new HttpRequest(4031), new Recorder());
        assertEquals(List.of("noNet", "finish"), recorder.events);
    }
}
