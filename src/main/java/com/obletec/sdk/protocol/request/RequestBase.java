/*
 * Common base for the SDK's HTTP requests. Subclasses supply the URL, body, method and server
 * type, and this class builds the headers. The static block picks the endpoint URLs once, at class
 * load, from ObletecSdk.environment, so a later change of environment does not move them.
 * getHeaders rebuilds one per-instance map on every call: subclass headers go in first, then the
 * SDK headers, then the third-party uid.
 */
package com.obletec.sdk.protocol.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.sdk.ObletecSdk;
import com.obletec.sdk.util.SdkInfo;
import com.obletec.sdk.httpservice.core.HashUtil;
import com.obletec.sdk.httpservice.core.http.HttpConstants;
import com.obletec.sdk.httpservice.data.mode.ServerType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class RequestBase implements Serializable
{
	public static String version;

	public static String orderUrl;
	public static String thirdOrderUrl;
	public static String bindMsisdnUrl;
	public static String unbindMsisdnUrl;

	public static String portalUrl;

	// 代理产品订购查询接口Url
	public static String checkAgentOrderUrl;
	public static String checkBindPayUrl;
	/**
	 * Package-private so that the request classes in this package can build their URLs from them.
	 */
	static String coiApiUrl;
	static String ssoTokenUrl;
	static
	{

		version = "3";

		orderUrl = "http://wap.reader.example/rbc/thirdpart/order";
		thirdOrderUrl = "http://wap.reader.example/r/thirdparty/thirdorder2";
		bindMsisdnUrl = "http://wap.reader.example/rbc/thirdpart/bindMsisdn";
		unbindMsisdnUrl = "http://wap.reader.example/r/thirdpart/unbindMsisdn";

		portalUrl = "http://wap.reader.example/rbc/p/zhanxiansy.jsp";

		checkAgentOrderUrl = "http://wap.reader.example/r/thirdparty/checkAgentOrder";
		checkBindPayUrl = "http://wap.reader.example/r/thirdparty/checkBindPayMsisdn";
		ssoTokenUrl ="http://wap.reader.example/sso/token4sdk";
		coiApiUrl = "http://coi.reader.example:8092/coi/api";
		// FORMAL replaces orderUrl and bindMsisdnUrl with different paths and otherwise repeats
		// the defaults. TEST points every URL at separate test hosts. Any other value keeps the
		// defaults set above.
		switch (ObletecSdk.environment) {
			case FORMAL:
				ssoTokenUrl ="http://wap.reader.example/sso/token4sdk";
				coiApiUrl = "http://coi.reader.example:8092/coi/api";
				thirdOrderUrl = "http://wap.reader.example/r/thirdparty/thirdorder2";
				orderUrl = "http://wap.reader.example/r/thirdparty/thirdorder";
				bindMsisdnUrl = "http://wap.reader.example/r/thirdpart/bindMsisdn";
				unbindMsisdnUrl = "http://wap.reader.example/r/thirdpart/unbindMsisdn";
				checkAgentOrderUrl = "http://wap.reader.example/r/thirdparty/checkAgentOrder";
				checkBindPayUrl = "http://wap.reader.example/r/thirdparty/checkBindPayMsisdn";
				version = "3";
				break;
			case TEST:
				ssoTokenUrl ="http://203.0.113.10:8088/sso/token4sdk";
				coiApiUrl = "http://203.0.113.11:9813/cop/api";
				thirdOrderUrl = "http://203.0.113.12:9803/r/thirdparty/thirdorder2";
				orderUrl = "http://203.0.113.12:9803/r/thirdparty/thirdorder";
				bindMsisdnUrl = "http://203.0.113.13/r/thirdpart/bindMsisdn";
				unbindMsisdnUrl = "http://203.0.113.13/r/thirdpart/unbindMsisdn";
				checkAgentOrderUrl = "http://203.0.113.13/r/thirdparty/checkAgentOrder";
				checkBindPayUrl = "http://203.0.113.13/r/thirdparty/checkBindPayMsisdn";
				version = "3";
				break;
			default:
				break;
		}
	}

	/**
	 * getHeaders clears and refills this single map on every call. A map returned earlier
	 * therefore changes on the next call, and callers that keep it must copy it.
	 */
	private final Map<String, String> headers = new HashMap<String, String>();

	/**
	 * The timeout is 0 until setTimeout is called.
	 */
	private int timeout;

	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * 根据RequestHandler携带的参数生成请求参数和URL中占位符
	 */
	public abstract void fillFromBundle(Bundle bundle);

	public abstract String getUrl();

	public abstract String getBody();

	public abstract HttpConstants.Method getMethod();

	protected void addHeaders(Map<String, String> headers)
	{
	}

	public String getContentType()
	{
		return null;
	}

	/**
	 * The method is final, so subclasses can only contribute headers through addHeaders.
	 */
	public final Map<String, String> getHeaders()
	{
		// Subclass headers are added first, so any SDK header with the same name put afterwards
		// replaces them.
		headers.clear();
		addHeaders(headers);

		ObletecSdk sdkInstance = ObletecSdk.getInstance();

		// TokenRequest gets none of the version, client-id, Authorization, hash, channel or
		// User-Agent headers; of this method's headers it receives only Thirdparty_Uid.
		if (!(this instanceof TokenRequest))
		{
			// 增加请求头x-obletec-api-version
			String apiVersion = "1.0.0";
			if (!TextUtils.isEmpty(apiVersion))
			{
				headers.put("x-obletec-api-version", apiVersion);
			}

			// 增加请求头x-obletec-sdk-version
			String sdkVersion = "READERBC_Android_WH_V2.01_130807";
			if (!TextUtils.isEmpty(sdkVersion))
			{
				headers.put("x-obletec-sdk-version", sdkVersion);
			}

			if (!TextUtils.isEmpty(sdkInstance.getClientId()))
			{
				headers.put("x-obletec-client-id", sdkInstance.getClientId());
			}

			if (!TextUtils.isEmpty(sdkInstance.getAccessToken()))
			{
				// The access token is sent exactly as getAccessToken returns it. When it is empty
				// the Authorization header is omitted.
				headers.put("Authorization", sdkInstance.getAccessToken());
			}
			// 增加请求头x-obletec-sdk-hash
			String hash = HashUtil.getSdkHash();
            // Unlike the neighbouring headers, the hash is put without an emptiness check.
            headers.put("x-obletec-sdk-hash", hash);
            
            if (!TextUtils.isEmpty(sdkInstance.getChannelCode()))
			{
				headers.put("x-obletec-channel-code", sdkInstance
						.getChannelCode());
			}
			headers.put("User-Agent", SdkInfo.getUserAgent());
		}

		// Thirdparty_Uid is added for every request type, TokenRequest included.
		if (!TextUtils.isEmpty(sdkInstance.getThirdpartyUid())) {
			headers.put("Thirdparty_Uid", sdkInstance.getThirdpartyUid());
		}

		return headers;
	}

	/**
	 * 重写该方法，用来设置http的请求模式
	 */
	public abstract ServerType getHttpMode();
}
