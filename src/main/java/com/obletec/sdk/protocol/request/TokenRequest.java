/*
 * Builds the SSO token-exchange URL, with every parameter in the query string and a null body even
 * though the method is POST. All values are read from the ObletecSdk singleton and SdkInfo at the
 * moment getUrl runs; fillFromBundle ignores its Bundle. Headers come from RequestBase, which adds
 * only Thirdparty_Uid for this class.
 */
package com.obletec.sdk.protocol.request;

import android.net.Uri;
import android.os.Bundle;

import com.obletec.sdk.ObletecSdk;
import com.obletec.sdk.util.SdkInfo;
import com.obletec.sdk.util.StringUtils;
import com.obletec.sdk.httpservice.core.http.HttpConstants;
import com.obletec.sdk.httpservice.data.mode.ServerType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TokenRequest extends RequestBase
{

	@Override
	public void fillFromBundle(Bundle bundle)
	{

	}

	@Override
	public String getUrl()
	{
		ObletecSdk sdkInstance = ObletecSdk.getInstance();
		StringBuffer buff = new StringBuffer();
		String url = ssoTokenUrl + "?";
		buff.append(url);
		buff.append("client_id=");
		buff.append(sdkInstance.getClientId());
		buff.append("&redirect_uri=");
		// Only redirect_uri, e_acount and e_nickname are encoded. client_id, code, e_c, e_uid and
		// e_ca are appended as they are, and a null value appears as the text "null".
		buff.append(Uri.encode(sdkInstance.getRedirectUri()));
		buff.append("&grant_type=");
		buff.append(SdkInfo.grantType);
		buff.append("&code=");
		buff.append(SdkInfo.getAuthCode());
		buff.append("&e_c=");
		buff.append(sdkInstance.getChannelCode());
		// e_uid is left out when the third-party uid is empty.
		if (!StringUtils.isEmpty(sdkInstance.getThirdpartyUid())) {
			buff.append("&e_uid=");
			buff.append(sdkInstance.getThirdpartyUid());
		}
		try {
			if (!StringUtils.isEmpty(sdkInstance.getAccount())) {
				buff.append("&e_acount=");
				buff.append(URLEncoder.encode(sdkInstance.getAccount(), "utf-8"));
			}
			if (!StringUtils.isEmpty(sdkInstance.getNickname())) {
				buff.append("&e_nickname=");
				buff.append(URLEncoder.encode(sdkInstance.getNickname(), "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		buff.append("&e_ca=");
		buff.append(SdkInfo.ecaCode);
		
		return buff.toString();
	}

	@Override
	public String getBody()
	{
		return null;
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
