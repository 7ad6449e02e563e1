package com.obletec.sdk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obletec.sdk.ObletecSdk;
import com.obletec.sdk.download.data.DownloadData;
import com.obletec.sdk.httpservice.core.HashUtil;
import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.ContentInfo;
import com.obletec.sdk.model.TokenInfo;
import com.obletec.sdk.model.VolumeInfo;
import com.obletec.sdk.protocol.parser.ChapterParser;
import com.obletec.sdk.protocol.parser.ContentParser;
import com.obletec.sdk.protocol.parser.VolumeParser;
import com.obletec.sdk.protocol.request.DownloadAckRequest;
import com.obletec.sdk.protocol.request.DownloadRequest;
import com.obletec.sdk.protocol.request.TokenRequest;
import com.obletec.sdk.protocol.store.PrefsStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

/** The SDK's requests, parsers and storage, without a server. */
@RunWith(RobolectricTestRunner.class)
public class SdkProtocolTest {

    private final ObletecSdk sdk = ObletecSdk.getInstance();
    private TokenInfo saved;

    /** The SDK as the app set it up: client "bookapp", password "YOUR_PASSWORD", channel "YOUR_APP_ID". */
    @Before
    public void setUp() {
        saved = sdk.getUserInfo();
        sdk.setToken(null);
        sdk.setUser("u1", "bob@x.example", "Bob B");
    }

    @After
    public void restore() {
        sdk.setToken(saved);
    }

    @Test
    public void requestUrlsBodyAndHeaders() throws Exception {
        assertEquals("http://wap.reader.example/sso/token4sdk?client_id=bookapp&redirect_uri="
                + "&grant_type=authorization_code&code=YOUR_PASSWORD&e_c=YOUR_APP_ID&e_uid=u1&e_acount=bob%40x.example"
                + "&e_nickname=Bob+B&e_ca=android", new TokenRequest().getUrl());

        Bundle b = new Bundle();
        b.putSerializable("downloadData", new DownloadData("9001", "2"));
        DownloadRequest download = new DownloadRequest();
        download.fillFromBundle(b);
        assertEquals("http://coi.reader.example:8092/coi/api/downloadContent?&contentId=9001&chapterId=2",
                download.getUrl());

        b = new Bundle();
        b.putString("transactionId", "t9");
        b.putString("contentId", "9001");
        b.putString("isSuccessful", "1");
        b.putString("isNormal", "0");
        b.putLong("size", 120);
        b.putLong("time", 55);
        DownloadAckRequest ack = new DownloadAckRequest();
        ack.fillFromBundle(b);
        JSONObject body = new JSONObject(ack.getBody());
        assertEquals("t9", body.getString("transactionId"));
        assertEquals(1, body.get("isSuccessful"));
        assertEquals(120, body.getLong("size"));
        b.remove("isSuccessful");
        ack.fillFromBundle(b);
        assertFalse(new JSONObject(ack.getBody()).has("isSuccessful"));

        TokenInfo token = new TokenInfo();
        token.accessToken = "tk";
        sdk.setToken(token);
        Map<String, String> h = download.getHeaders();
        assertEquals("tk", h.get("Authorization"));
        assertEquals("bookapp", h.get("x-obletec-client-id"));
        assertEquals("YOUR_APP_ID", h.get("x-obletec-channel-code"));
        assertEquals(HashUtil.getSdkHash(), h.get("x-obletec-sdk-hash"));
        assertEquals(32, h.get("x-obletec-sdk-hash").length());
        assertEquals("u1", h.get("Thirdparty_Uid"));
        // the sign-in request sends only the third-party uid
        assertEquals(1, new TokenRequest().getHeaders().size());
    }

    @Test
    public void parsersFillTheModels() throws Exception {
        ContentInfo content = new ContentParser("{\"contentID\":\"5\",\"contentName\":\"N\",\"authorName\":\"A\","
                + "\"chargeMode\":\"0\",\"isFinished\":\"1\",\"count\":\"20000\"}").parseContentDetail();
        assertEquals("N", content.getContentName());
        assertEquals("5", content.getContentId());
        assertEquals("20000", content.getCount());

        ArrayList<VolumeInfo> volumes = new VolumeParser("{\"volumns\":[{\"volumnName\":\"V\",\"chapters\":"
                + "[{\"chapterID\":\"1\",\"chapterName\":\"C1\",\"type\":0},{\"chapterID\":\"2\",\"chapterName\":\"C2\","
                + "\"type\":1}]}]}").parseVolumes();
        assertEquals("V", volumes.get(0).getVolumeName());
        assertEquals(2, volumes.get(0).getChapters().size());
        assertEquals("C2", volumes.get(0).getChapters().get(1).getChapterName());
        assertEquals(1, volumes.get(0).getChapters().get(1).getType());
        assertTrue(new VolumeParser("{}").parseVolumes().isEmpty());

        ChapterInfo chapter = new ChapterParser("{\"chapterID\":\"3\",\"chapterName\":\"C3\",\"type\":0,"
                + "\"pageContent\":\"text\",\"PageList\":[{\"count\":4,\"order\":\"1\",\"offset\":0,"
                + "\"pageContent\":\"text\"}]}").parseChapter();
        assertEquals("3", chapter.getChapterId());
        assertEquals("text", chapter.getPageContent());
    }

    @Test
    public void prefsStoreSavesAndRemoves() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = ctx.getSharedPreferences("obletec_sdk_info", Context.MODE_PRIVATE);
        TokenInfo token = new TokenInfo();
        token.accessToken = "tk";
        PrefsStore.saveToPrefs(ctx, token);
        assertTrue(prefs.getString("TokenInfo", "").length() > 0);
        PrefsStore.removeFromPrefs(ctx, token);
        assertFalse(prefs.contains("TokenInfo"));
    }
}
