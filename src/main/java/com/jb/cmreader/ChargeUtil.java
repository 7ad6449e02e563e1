/*
 * Builds a charge order URL for a chapter through ObletecClient.buildOrderUrl. calcCrc makes a
 * CRC32 checksum over gg, content id and chapter id, and removeDots strips dots from the version
 * name. buildQueryString joins the client, channel and book parameters onto AppConfig.chargeUrl.
 * buildChargeRequest combines these with a current timestamp and returns null unless
 * AppConfig.getGg() is non-empty.
 */
package com.jb.cmreader;

import com.obletec.sdk.ObletecClient;
import com.norrobex.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

public class ChargeUtil {

    /**
     * Each null or empty part is replaced by its own marker ("&", "^", "@") before the fixed
     * suffix "&^@" is added, so gg "A", content "B" and a null chapter hash "AB@&^@". getBytes
     * uses the platform default charset.
     */
    public static long calcCrc( String gg , String contentId, String chapterId ){
		CRC32 crc = new CRC32();
		StringBuffer sb = new StringBuffer();
		if (gg != null && !"".equals(gg)) {
			sb.append(gg);
		}else{
			sb.append("&");
		}
		if (contentId != null && !"".equals(contentId)) {
			sb.append(contentId);
		}else{
			sb.append("^");
		}
		if (chapterId != null && !"".equals(chapterId)) {
			sb.append(chapterId);
		}else{
			sb.append("@");
		}
		sb.append("&");
		sb.append("^");
		sb.append("@");
		crc.update(sb.toString().getBytes());
		return crc.getValue();
	}

    /**
     * Splitting on a literal dot and rejoining the pieces drops every dot, so "2.3.1" becomes
     * "231". Null or empty input returns null, which buildChargeRequest uses to leave out verid.
     */
    private static String removeDots(String input) {
        String resultString = null;
        if (input != null && !"".equals(input))
        {
            String[] delimesStrings = input.split("\\.");
            StringBuffer buffer = new StringBuffer();
            int index = 0;
            while (index < delimesStrings.length)
            {
                buffer.append(delimesStrings[index]);
                index++;
            }
            resultString = buffer.toString();
        }
        return resultString;
    }
    
	public static String buildChargeRequest(String contentId, String chapterId,
			String chargeMode, String bookName, String menuName) {
		String strcrc32 = null;
		String payType = null;
		String progressToken = null;
		String cpReserve = null;
		String fxid = null;
		strcrc32 = String.valueOf(ChargeUtil.calcCrc(AppConfig.getGg(), contentId,
				chapterId));
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA);
		// payType carries a 14-digit local timestamp (year down to second), not a payment type.
		payType = df.format(new Date());
		String version = ObletecClient.getInstance().getVersion();
		// Without a gg value no parameters are built and the method returns null, even though the
		// CRC was computed.
		if (null != AppConfig.getGg()
				&& !"".equals(AppConfig.getGg())) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("client_id", ObletecClient.getInstance().getClientId());
			param.put("gg", AppConfig.getGg());
			param.put("chargeMode", chargeMode);
			param.put("channel", AppConfig.channel);
			if (null != removeDots(AppConfig.versionName)) {
				param.put("verid", removeDots(AppConfig.versionName));
			}
			// The names are URL-encoded here because buildQueryString inserts values unescaped. If
			// UTF-8 is reported unsupported, both keys are left out.
			try {
				param.put("bookname", URLEncoder.encode(bookName, "UTF-8"));
				param.put("menuname", URLEncoder.encode(menuName, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// progressToken is the whole charge URL with its parameters, passed to the SDK as one
			// string.
			progressToken = buildQueryString(param);
			cpReserve = "ok";
			String sign = ObletecClient.getInstance().getSign();
			fxid = ObletecClient.getInstance().buildOrderUrl(strcrc32, payType, contentId, chapterId,
					version, progressToken, cpReserve, sign);
		}
		return fxid;
	}

	/**
	 * Pairs are appended directly after AppConfig.chargeUrl with no "?" or "&" before the first
	 * one, so chargeUrl must already end where parameters start. They follow HashMap iteration
	 * order, which is unspecified, and are joined by "&" with values used as given. An empty map
	 * returns chargeUrl alone.
	 */
	public static String buildQueryString(Map<String, String> mapData) {
		StringBuilder sb = new StringBuilder();
		sb.append(AppConfig.chargeUrl);
		if (mapData.size() > 0) {
			for (Iterator i = mapData.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				sb.append(entry.getKey() + "=" + entry.getValue());
				if(i.hasNext()) sb.append("&");
			}
		}
		return sb.toString();
	}

}
