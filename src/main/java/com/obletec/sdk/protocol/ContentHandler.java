/*
 * Each object serves one request type and is started with execute(params). onResult runs on
 * BaseHandler's worker thread, so parsing happens there and only the finished Bundle crosses to
 * the caller's Handler as a Message. A successful order starts a second ContentHandler for
 * download_content with the same params, so one order call makes two requests and posts one
 * message.
 */
package com.obletec.sdk.protocol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.protocol.parser.ChapterParser;
import com.obletec.sdk.protocol.parser.ContentParser;
import com.obletec.sdk.protocol.parser.VolumeParser;

import org.json.JSONException;

/**
 * Sends the handler a content-server result: message what = the type's what, Bundle "resultCode"
 * and, on 200, the parsed payload ("contentInfo", "volumeList" or "chapterInfo"). An unreadable
 * reply counts as -1. A charge (order) that succeeds is followed by the chapter's download, whose
 * result is the one sent; a refused one is sent as the chapter's result.
 */
public class ContentHandler extends BaseHandler
{
    private final RequestType type;

    public ContentHandler(Context act, Handler handler, RequestType type)
    {
        super(act, handler);
        this.type = type;
    }

    @Override
    public void onResult(String responseId, Bundle resultData)
    {
        int code;
        try
        {
            // A code that isn't a number, e.g. a header of abc, counts as -1, the same as a failed
            // connection.
            code = Integer.parseInt(responseId);
        }
        catch (NumberFormatException e)
        {
            code = -1;
        }
        // Only order chains; the download it starts posts with download_content's what, which
        // equals order's, so the caller sees one kind of message either way.
        if (type == RequestType.order && code == 200)
        {
            // The charge went through: now the chapter, with the same params.
            new ContentHandler(null, handler, RequestType.download_content).execute(resultData);
            return;
        }
        Bundle bundle = new Bundle();
        if (code == 200)
        {
            try
            {
                // content_info and volume_list have their own parsers; any other type that reaches
                // here, such as download_content, is read as a chapter.
                switch (type)
                {
                    case content_info:
                        bundle.putSerializable("contentInfo", new ContentParser(responseJson).parseContentDetail());
                        break;
                    case volume_list:
                        bundle.putSerializable("volumeList", new VolumeParser(responseJson).parseVolumes());
                        break;
                    default:
                        bundle.putSerializable("chapterInfo", new ChapterParser(responseJson).parseChapter());
                        break;
                }
            }
            catch (JSONException e)
            {
                // The put never ran, so the message carries -1 and no payload.
                code = -1;
            }
            // A parser answers null for a reply it could not read whole.
            for (String key : bundle.keySet())
            {
                if (bundle.get(key) == null)
                {
                    code = -1;
                }
            }
        }
        bundle.putInt("resultCode", code);
        // Posting hands the Bundle from the worker thread to the Handler's thread; a refused order
        // arrives here with what 2, like a chapter.
        Message msg = handler.obtainMessage(type.what);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    protected RequestType getRequestType()
    {
        return type;
    }
}
