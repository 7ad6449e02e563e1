/*
 * Exposes the SDK through one eagerly created instance whose methods mostly forward to the
 * ObletecSdk singleton. Content calls pack their arguments into a Bundle and pass it to send,
 * which runs a new ContentHandler for the request type on ObletecSdk's context with the caller's
 * Handler. Sign-in runs an AccessTokenHandler the same way. Those requests take their context from
 * ObletecSdk, and init is where this class passes the app's Context to it. buildOrderUrl produces
 * the string that downloadChapter accepts as desc.
 */
package com.obletec.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.obletec.sdk.config.SdkConfigDto;
import com.obletec.sdk.download.data.DownloadData;
import com.obletec.sdk.httpservice.core.HashUtil;
import com.obletec.sdk.protocol.AccessTokenHandler;
import com.obletec.sdk.protocol.ContentHandler;
import com.obletec.sdk.protocol.RequestType;
import com.obletec.sdk.protocol.request.RequestBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The SDK's public face: setup, sign-in, content requests and charge strings. The session state
 * stays in ObletecSdk. Results reach the given Handler as a Message whose Bundle has "resultCode"
 * (200 = success) and the payload.
 */
public class ObletecClient
{
    /** The servers in use: ObletecSdk.environment itself. */
    public static final Environment environment = ObletecSdk.environment;

    /**
     * Created along with the class, so getInstance never returns null and needs no lock.
     */
    private static final ObletecClient instance = new ObletecClient();

    public static ObletecClient getInstance()
    {
        return instance;
    }

    /** Sets the SDK up with the app's settings. */
    public void init(Context context, SdkConfigDto config)
    {
        ObletecSdk.getInstance().init(context, config);
    }

    /** Content info of a book: "contentInfo" (ContentInfo), what 1. */
    public void getContentInfo(String contentId, Handler handler)
    {
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        send(RequestType.content_info, params, handler);
    }

    /** Stores the user values that sign-in sends. */
    public void setUser(String thirdpartyUid, String account, String nickname)
    {
        ObletecSdk.getInstance().setUser(thirdpartyUid, account, nickname);
    }

    /** Signs in (TokenRequest): what 1010, "token" (TokenInfo), resultCode 200 on success. */
    public void signIn(Handler handler)
    {
        // Sign-in takes no arguments here, so the bundle is empty.
        new AccessTokenHandler(ObletecSdk.getInstance().getContext(), handler).execute(new Bundle());
    }

    /**
     * A chapter's text (DownloadRequest): "chapterInfo" (ChapterInfo), what 2. A non-empty charge request
     * (desc, as built by the charge-string method below) is sent first (OrderRequest), and the
     * chapter is fetched only once it is paid. fee and type are not sent.
     */
    public void downloadChapter(String contentId, String chapterId, String fee, String type, String desc, Handler handler)
    {
        Bundle params = new Bundle();
        // Both request kinds get the same bundle: the chapter as DownloadData and desc under
        // "orderUrl".
        params.putSerializable("downloadData", new DownloadData(contentId, chapterId));
        params.putString("orderUrl", desc);
        // TextUtils.isEmpty treats null and "" alike, so either one fetches the chapter directly;
        // any other desc sends an order request.
        send(TextUtils.isEmpty(desc) ? RequestType.download_content : RequestType.order, params, handler);
    }

    /** A page of a book's catalog from chapter start (1-based): "volumeList" (ArrayList of VolumeInfo), what 3. */
    public void getVolumeList(String contentId, String start, String count, Handler handler)
    {
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        params.putString("start", start);
        params.putString("count", count);
        send(RequestType.volume_list, params, handler);
    }

    private void send(RequestType type, Bundle params, Handler handler)
    {
        // A new handler is built per call, so requests can run side by side.
        new ContentHandler(ObletecSdk.getInstance().getContext(), handler, type).execute(params);
    }

    /** The charge request: orderUrl with these values as its query (URL-encoded) and the client id. */
    public String buildOrderUrl(String crc, String payType, String contentId, String chapterId, String version,
            String progressToken, String cpReserve, String sign)
    {
        // keys and values are parallel arrays in which keys[k] names values[k], so the two must be
        // changed together.
        String[] keys = {"crc", "payType", "contentId", "chapterId", "version", "progressToken",
                "cpReserve", "sign", "client_id"};
        String[] values = {crc, payType, contentId, chapterId, version, progressToken, cpReserve,
                sign, getClientId()};
        StringBuilder url = new StringBuilder(RequestBase.orderUrl);
        try
        {
            for (int k = 0; k < keys.length; k++)
            {
                // The first pair gets "?" and the rest "&"; a null value gives "key=", and other
                // values are encoded, so a space becomes "+". With crc "1" and the rest null, the
                // string goes on "?crc=1&payType=&" and ends "client_id=" followed by the encoded
                // client id.
                url.append(k == 0 ? "?" : "&").append(keys[k]).append("=")
                        .append(values[k] == null ? "" : URLEncoder.encode(values[k], "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is required on every Java platform, so this is not expected; it is rethrown
            // unchecked so the method declares no exception.
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    /** Client id. */
    public String getClientId()
    {
        return ObletecSdk.getInstance().getClientId();
    }

    /** The client's signature (HashUtil.getSdkHash). */
    public String getSign()
    {
        return HashUtil.getSdkHash();
    }

    /** Protocol version. */
    public String getVersion()
    {
        return RequestBase.version;
    }

    /** Signs out: the token is forgotten and removed from storage. */
    public void signOut()
    {
        ObletecSdk.getInstance().signOut();
    }
}
