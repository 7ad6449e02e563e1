/*
 * Parses the "volumns" array of a JSON reply into VolumeInfo objects, each holding the id, name
 * and type of its chapters. The result has three distinct outcomes that callers must handle. A
 * reply without "volumns" gives an empty list, a well-formed one gives the filled list, and any
 * parse error is logged and gives null.
 */
package com.obletec.sdk.protocol.parser;

import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.VolumeInfo;
import com.obletec.sdk.util.Logger;
import com.obletec.sdk.httpservice.data.JsonResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json转化为Volume对象
 * 
 */
public class VolumeParser extends JsonResponse
{

	public VolumeParser(String jsonStr) throws JSONException
	{
		super(jsonStr);
	}

	public ArrayList<VolumeInfo> parseVolumes()
	{

		ArrayList<VolumeInfo> volumeList = new ArrayList<VolumeInfo>();
		try
		{
			JSONArray volumes = getJsonArray("volumns");

			if (null != volumes)
			{
				for (int i = 0; i < volumes.length(); i++)
				{
					VolumeInfo info = new VolumeInfo();
					JSONObject volume = volumes.getJSONObject(i);
					// Every volume must carry volumnName; getString throws otherwise and the
					// method returns null.
					info.setVolumeName(volume.getString("volumnName"));
					List<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
					// optJSONArray gives a volume without "chapters" an empty chapter list instead
					// of failing. A chapter entry that lacks chapterID, chapterName or type still
					// throws and discards the whole result.
					JSONArray chapterArray = volume.optJSONArray("chapters");
					if (null != chapterArray)
					{
						for (int j = 0; j < chapterArray.length(); j++)
						{
							ChapterInfo chapterInfo = new ChapterInfo();
							JSONObject chapter = chapterArray.getJSONObject(j);
							chapterInfo.setChapterId(chapter
									.getString("chapterID"));
							chapterInfo.setChapterName(chapter
									.getString("chapterName"));
							chapterInfo.setType(chapter.getInt("type"));
							chapters.add(chapterInfo);
						}
					}
					info.setChapters(chapters);
					volumeList.add(info);
				}
				return volumeList;
			}
		}
		catch (JSONException ex)
		{
			ex.printStackTrace();
			Logger.log("tracer", "JSON parse error " + ex.toString());
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.log("tracer", "JSON parse error! _jsonStr = " + jsonStr);
			return null;
		}
		// This return is reached only when "volumns" is absent, so the caller gets an empty list
		// rather than null.
		return volumeList;
	}
}
