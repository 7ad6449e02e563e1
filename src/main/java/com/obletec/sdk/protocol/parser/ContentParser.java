/*
 * Builds a ContentInfo from a content-detail JSON reply. parseContentDetail copies the scalar
 * fields through the inherited JsonResponse getters. It then copies the optional LastestChapter
 * object into a map with two keys, and finally reads the chapter count and the status fields. Only
 * the nested LastestChapter lookup is guarded by a catch. The method returns the object it built
 * and has no null-returning path of its own.
 */
package com.obletec.sdk.protocol.parser;

import com.obletec.sdk.model.ContentInfo;
import com.obletec.sdk.model.VolumeInfo;
import com.obletec.sdk.httpservice.data.JsonResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转化为内容对象
 * 
 */
public class ContentParser extends JsonResponse
{
	public ContentParser(String jsonStr) throws JSONException
	{
		super(jsonStr);
	}

	public ContentInfo parseContentDetail()
	{
		ContentInfo info = new ContentInfo();
		info.setContentId(getString("contentID"));
		info.setContentName(getString("contentName"));
		info.setAuthorId(getString("authorID"));
		info.setAuthorName(getString("authorName"));
		info.setDescription(getString("description"));
		info.setLongDescription(getString("longDescription"));
		info.setContentType(getString("contentType"));
		info.setBigLogo(getString("bigLogo"));
		info.setSmallLogo(getString("smallLogo"));
		info.setMark(getString("mark"));
		info.setMyMark(getString("myMark"));
		info.setMarkUsersCount(getInt("markUsersCount"));
		info.setContentMark(getString("contentMark"));
		info.setClickValue(getInt("clickValue"));
		info.setSubscriptionValue(getInt("subscriptionValue"));
		info.setCommentValue(getInt("commentValue"));
		info.setRecommendedValue(getInt("recommendedValue"));
		info.setFlowerValue(getInt("flowerValue"));
		info.setFavoriteValue(getInt("favoriteValue"));
		info.setReaderValue(getInt("readerValue"));
		info.setCanDownload(getBoolean("canDownload"));
		info.setSerial(getBoolean("isSerial"));
		info.setChargeMode(getString("chargeMode"));
		info.setChargeDesc(getString("chargeDesc"));
		info.setFascicleDesc(getString("fascicleDesc"));

		// The map is handed to setLatestChapter only after both keys are read, so a half-filled
		// map is never stored.
		Map<String, String> latestMap = new HashMap<String, String>();
		try
		{
			// If LastestChapter exists but lacks chapterID or chapterName, the JSONException is
			// printed and latestChapter stays unset. The fields read before and after this block
			// are kept.
			JSONObject latestChapter = getJsonObject("LastestChapter");
			if (null != latestChapter)
			{
				latestMap.put("chapterID", latestChapter
						.getString("chapterID"));
				latestMap.put("chapterName", latestChapter
						.getString("chapterName"));
				info.setLatestChapter(latestMap);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// These fields are read whether or not the latest-chapter step failed.
		info.setTotalChapterCount(getInt("totalChapterCount"));
		List<VolumeInfo> volumes = new ArrayList<VolumeInfo>();
		// isFinished, count and freeChapterSize are kept as strings and are left to the caller to
		// interpret.
		info.setFinished(getString("isFinished"));
		info.setCount(getString("count"));
		info.setFreeChapterSize(getString("freeChapterSize"));
		return info;
	}
}
