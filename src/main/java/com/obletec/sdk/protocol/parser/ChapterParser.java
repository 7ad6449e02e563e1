/*
 * Parses one chapter's JSON into a ChapterInfo that includes its pages. The JSON is given to the
 * constructor, and parseChapter reads the top-level fields through the inherited getters before
 * reading each PageList entry. Any exception during parsing logs the raw JSON and returns null, so
 * callers get either a complete object or null and must check for null.
 */
package com.obletec.sdk.protocol.parser;

import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.model.PageInfo;
import com.obletec.sdk.util.Logger;
import com.obletec.sdk.httpservice.data.JsonResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterParser extends JsonResponse
{
    public ChapterParser(String jsonStr) throws JSONException
    {
        super(jsonStr);
    }

    public ChapterInfo parseChapter()
    {
        ChapterInfo info = new ChapterInfo();
        try
        {
            info.setChapterId(getString("chapterID"));
            info.setChapterName(getString("chapterName"));
            info.setType(getInt("type"));
            info.setOrderNum(getInt("orderNum"));
            info.setFascicleId(getString("fascicleID"));
            info.setTotalCount(getInt("totalCount"));
            info.setTotalPage(getInt("totalPage"));
            info.setPageContent(getString("pageContent"));
            List<PageInfo> pageInfoList = new ArrayList<PageInfo>();
            // A missing PageList leaves pages unset rather than empty. An entry that lacks count,
            // order, offset or pageContent makes org.json throw, which discards the whole chapter
            // and returns null.
            JSONArray chapters = getJsonArray("PageList");
            if (null != chapters)
            {
                for (int i = 0; i < chapters.length(); i++)
                {
                    PageInfo item = new PageInfo();
                    // Each entry must be a JSON object; getJSONObject throws on any other type and
                    // the whole parse fails.
                    JSONObject jsonObj = chapters.getJSONObject(i);
                    item.setCount(jsonObj.getInt("count"));
                    item.setOrder(jsonObj.getString("order"));
                    item.setOffset(jsonObj.getInt("offset"));
                    item.setPageContent(jsonObj.getString("pageContent"));
                    pageInfoList.add(item);
                }
                info.setPages(pageInfoList);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.log("tracer", "json parser error! \n_jsonStr = " + jsonStr);
            return null;
        }

        return info;
    }

}
