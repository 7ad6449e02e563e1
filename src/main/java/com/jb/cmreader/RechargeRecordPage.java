/*
 * Parses one JSON page of recharge history into records. The constructor reads "totalp" as the
 * page count and builds a RechargeRecord for each element of "list". currentPage defaults to 1 and
 * is kept by the caller through setCurrentPage.
 */
package com.jb.cmreader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordPage {
	private int currentPage = 1;
	private int totalPages;
	private ArrayList<RechargeRecord> records;

	public RechargeRecordPage(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		// A missing "totalp" or "list" throws JSONException from the constructor.
		totalPages = json.getInt("totalp");
		JSONArray list = json.getJSONArray("list");
		// When totalPages is 0 or less, records stays null even if list has entries, so getRecords
		// can return null.
		if (totalPages > 0) {
			records = new ArrayList<RechargeRecord>();
			for (int i = 0; i < list.length(); i++) {
				records.add(new RechargeRecord(list.getJSONObject(i)));
			}
		}
	}

	public ArrayList<RechargeRecord> getRecords() {
		return records;
	}
	
	public void setCurrentPage(int page){
		currentPage = page;
	}

	public int getTotalPages() {
		return totalPages;
	}
	
	public int getCurrentPage(){
		return currentPage;
	}

	public class RechargeRecord {
		private int ggId;
		private String price;
		private String bookName;
		private String menuName;
		private String addTime;
		private String version;
		private int flag;

		/**
		 * Every field is required; a missing or mistyped key throws JSONException and the page
		 * fails to parse.
		 */
		public RechargeRecord(JSONObject json) throws JSONException {
			ggId = json.getInt("ggid");
			price = json.getString("price");
			bookName = json.getString("bookname");
			menuName = json.getString("menuname");
			addTime = json.getString("addtime");
			version = json.getString("version");
			flag = json.getInt("flag");
		}

		/**
		 * Divides the stored price string by 100, so "1250" gives 12.5. A non-numeric price throws
		 * NumberFormatException.
		 */
		public float getPriceYuan() {
			return Float.parseFloat(price) / 100;
		}

		public String getBookName() {
			return bookName;
		}

		public String getFormattedAddTime() {
			String time = "";
			try{
				// Parses addTime with the deprecated Date(String) constructor. Any parse failure
				// returns an empty string instead of throwing.
				Date date = new Date( addTime );
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",Locale.CHINA);
				time = format.format(date);
			}catch(Exception e){
				e.printStackTrace();
				time = "";
			}
			return time;
		}

		public String getMenuName() {
			return menuName;
		}

		@Override
		public String toString() {
			return "CMRechargeRcord [ggId=" + ggId + ", price=" + price
					+ ", bookName=" + bookName + ", menuName=" + menuName
					+ ", addTime=" + addTime + ", version=" + version
					+ ", flag=" + flag + "]";
		}

	}
}
