/*
 * Reports the outcome of a content download to the COI API as a JSON POST to downloadContentAck.
 * fillFromBundle must run before getBody, because getBody serializes only the fields captured
 * there. isSuccessful travels as a string in the Bundle and as a number in the body.
 */
package com.obletec.sdk.protocol.request;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import com.obletec.sdk.httpservice.core.http.HttpConstants;
import com.obletec.sdk.httpservice.data.mode.ServerType;

public class DownloadAckRequest extends RequestBase
{

	private String transactionId;

	private String contentId;

	private String isSuccessful;

	private String isNormal;

	private long size;

	private String errorCode;

	private long time;

	@Override
	public void fillFromBundle(Bundle bundle)
	{
		transactionId = bundle.getString("transactionId");
		contentId = bundle.getString("contentId");
		isSuccessful = bundle.getString("isSuccessful");
		isNormal = bundle.getString("isNormal");
		// Bundle.getLong gives 0 when size or time is absent, so the body then carries 0 for them.
		size = bundle.getLong("size");
		// errorCode is read only when isSuccessful is "1"; otherwise it keeps its prior value,
		// which is null on a new object.
		if (isSuccessful != null)
		{
			if ("1".equals(isSuccessful))
			{
				errorCode = bundle.getString("errorCode");
			}
		}
		time = bundle.getLong("time");
	}

	@Override
	public String getUrl()
	{
		StringBuffer buff = new StringBuffer();
		buff.append(coiApiUrl + "/downloadContentAck");
		return buff.toString();
	}

	@Override
	public String getBody()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("transactionId", transactionId);
			json.put("contentId", contentId);
			if (isSuccessful != null)
			{
				// "1" is sent as the number 1. A non-numeric value throws NumberFormatException,
				// which the JSONException catch does not stop, so it escapes getBody.
				json.put("isSuccessful", Integer.parseInt(isSuccessful));
			}
			json.put("isNormal", isNormal);
			json.put("size", size);
			// org.json's put removes the key for a null value, so a null errorCode or isNormal is
			// left out of the body rather than sent as null.
			json.put("errorCode", errorCode);
			json.put("time", time);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		StringEntity se = null;
		try
		{
			se = new StringEntity(json.toString(), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public HttpConstants.Method getMethod()
	{
		return HttpConstants.Method.HTTP_POST;
	}

	@Override
	public ServerType getHttpMode()
	{
		return ServerType.GENERALIZATION_HTTP;
	}

}
