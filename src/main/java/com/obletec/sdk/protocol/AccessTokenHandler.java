/*
 * Turns the raw reply to an access-token request into a Bundle and posts it to the caller's
 * Handler as message 1010. onResult parses the response code and copies any incoming result data.
 * It then reads the JSON body through getResponseJson and sends a "200" code to parseToken and
 * every other code to parseError. parseToken stores a non-empty token on the ObletecSdk singleton
 * and persists the user info, and it starts a SyncThread when the server reports a different
 * ext_uid. Every path sets isSuccess, so the receiver can branch on that key alone.
 */
package com.obletec.sdk.protocol;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.ObletecSdk;
import com.obletec.sdk.config.SdkConfig;
import com.obletec.sdk.sync.SyncThread;
import com.obletec.sdk.model.TokenInfo;
import com.obletec.sdk.util.Logger;
import com.obletec.sdk.util.StorageUtil;
import com.obletec.sdk.util.StringUtils;
import com.obletec.sdk.httpservice.data.JsonResponse;

import org.json.JSONException;

/**
 * 获取TOKEN Handler
 */
public class AccessTokenHandler extends BaseHandler
{

    public AccessTokenHandler(Context act, Handler handler)
    {
        super(act, handler);
    }

    @Override
    public void onResult(String responseId, Bundle resultData)
    {
        Message msg = Message.obtain();
        int id;
        try
        {
            // An empty or non-numeric responseId gives -1 in resultCode, so "200" becomes 200 and
            // "abc" becomes -1.
            id = TextUtils.isEmpty(responseId) ? -1 : Integer
                    .parseInt(responseId);
        }
        catch (NumberFormatException e)
        {
            id = -1;
        }
        Bundle bundle;
        if (resultData == null)
        {
            bundle = new Bundle();
        }
        else
        {
            // The result keys are added to a clone, so the caller's Bundle is left unchanged.
            bundle = (Bundle) resultData.clone();
        }
        bundle.putInt("resultCode", id);
        responseJson = getResponseJson();
        if (!TextUtils.isEmpty(responseJson))
        {
            try
            {
                JsonResponse response = new JsonResponse(responseJson);
                if (null != response)
                {
                    // The success branch compares the raw string, not the parsed id: "0200" parses
                    // to 200 but still goes to parseError.
                    if ("200".equalsIgnoreCase(responseId))
                    {
                        parseToken(bundle, response);
                    }
                    else
                    {
                        parseError(bundle, response);
                    }
                }
            }
            catch (JSONException e)
            {
                // On a parse failure the whole raw body goes into errorInfo so the receiver can
                // see what arrived.
                bundle.putBoolean("isSuccess", false);
                bundle.putString("errorInfo", "json parser exception: "
                        + responseJson);
                e.printStackTrace();
            }
            catch (Exception e)
            {
                bundle.putBoolean("isSuccess", false);
                bundle.putString("errorInfo", "exception: " + responseJson);
                e.printStackTrace();
            }
        }
        else
        {
            // With no body, the error names the response code so the receiver still learns why.
            bundle.putBoolean("isSuccess", false);
            bundle.putString("errorInfo", "json is null, resultCode = "
                    + responseId);
        }
        msg.setData(bundle);
        // Receivers must match what == 1010 to pick out this token result.
        msg.what = 1010;
        handler.sendMessage(msg);
    }

    private void parseToken(Bundle bundle, JsonResponse response)
    {
        TokenInfo info = new TokenInfo();
        info.accessToken = response.getString("access_token");
        info.expiresIn = response.getString("expires_in");
        info.tokenType = response.getString("token_type");
        info.tokenState = response.getString("token_state");
        info.extUid = response.getString("ext_uid");
        // An empty ext_uid leaves SdkConfig.extUid untouched. A different value replaces it and
        // starts a SyncThread built with three nulls and 1.
        if (!StringUtils.isEmpty(info.extUid))
        {
            if (!info.extUid.equalsIgnoreCase(SdkConfig.extUid))
            {
                SdkConfig.extUid = info.extUid;
                SyncThread t = new SyncThread(null, null , null , 1);
                t.start();
            }
        }
        //每次拿到的新token都写入本地
        if (!TextUtils.isEmpty(info.accessToken)) {
            // The token is set on the singleton before getUserInfo is read for saving, so the
            // saved state is taken after the update.
            ObletecSdk.getInstance().setToken(info);
            StorageUtil.save(ObletecSdk.getInstance().getUserInfo());
        }

        // A 200 reply with an empty access_token is still reported as a failure, with the server's
        // "error" field as errorInfo.
        if (!TextUtils.isEmpty(info.accessToken))
        {
            bundle.putBoolean("isSuccess", true);
            bundle.putSerializable("token", info);
        }
        else
        {
            bundle.putBoolean("isSuccess", false);
            bundle.putString("errorInfo", response.getString("error"));
        }
        Logger.log("tracer", "ext_uid = " + info.extUid);
        // Only the presence of the token and the length of the body are logged, never the token
        // text.
        Logger.log("tracer", "access_token is " + (TextUtils.isEmpty(info.accessToken) ? "empty" : "present"));
        Logger.log("tracer", "access_token json length: " + responseJson.length());
    }

    private void parseError(Bundle bundle, JsonResponse response)
    {
        bundle.putBoolean("isSuccess", false);
        bundle.putString("errorInfo", response.getString("error"));
    }

    @Override
    protected RequestType getRequestType()
    {
        return RequestType.access_token;
    }
}
