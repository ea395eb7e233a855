/*
 * Builds a contact record from a JSON object. Each entry of the "telephone" array becomes a map
 * through JsonUtil.json2Map and is appended to the telephone list. "contents" and "releaseDate"
 * are copied only when present and not JSON null. A null object leaves the list empty, contents
 * null and releaseDate "".
 */
package com.rentaza.madaptor.common.beans;

import android.util.Log;

import com.rentaza.madaptor.common.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人JSON转换为对象
 */
public class ContactPersion {
	private int id;
	private List<Map<String, Object>> telephone;
	private String contents;
	private String releaseDate="";
	/**
	 * Holds the map from the most recent telephone entry, since it is reassigned on each loop
	 * pass.
	 */
	Map hm;
	public ContactPersion(JSONObject object){
		telephone=new ArrayList<Map<String, Object>>();
		try {
			if (object!=null) {
				if (!object.isNull("telephone")) {
					JSONArray arr=object.getJSONArray("telephone");
					for (int i = 0; i < arr.length(); i++) {
						Log.i("-------------",""+arr.get(i));
						hm=JsonUtil.json2Map(arr.getJSONObject(i));
						telephone.add(hm);
					}
				}
				if (!object.isNull("contents")) {
					contents=object.getString("contents");
				}
				if (!object.isNull("releaseDate")) {
					releaseDate=object.getString("releaseDate");
				}
			}
		} catch (JSONException e) {
			// A JSONException stops parsing at the failing key: fields read before it keep their
			// values, and later ones keep their defaults.
			e.printStackTrace();
		}
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public List<Map<String, Object>> getTelephone() {
		return telephone;
	}
	public void setTelephone(List<Map<String, Object>> telephone) {
		this.telephone = telephone;
	}
	public String getReleaseDate() {
		return releaseDate;
	}
	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
	
}
