/*
 * ORMLite entity for table CateGoryTable that stores a category id as primary key and a raw JSON
 * string. The key/value list is not a database column. createCateGoryList builds it from the json
 * field, so after loading it must be called before getCateGoryList returns anything, unless
 * setCateGoryList was used.
 */
package com.miralix.android.model;

import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "CateGoryTable")
public class CateGoryInfo {
	@DatabaseField(id = true)
	private String cateGoryId;
	@DatabaseField
	private String json;
	private ArrayList<ObjectPair<String, String>> cateGoryList;

	/**
	 * Expects a JSON array of objects with tagKey and tagValue; for example,
	 * [{"tagKey":"a","tagValue":"b"}] gives one pair (a, b). Empty json leaves the list as it was.
	 * On a parse error the error is logged and the pairs read before it stay in the list.
	 */
	public void createCateGoryList() {
		if (!AppUtils.isEmpty(json)) {
			cateGoryList = new ArrayList<ObjectPair<String, String>>();
			try {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = (JSONObject) array.opt(i);
					ObjectPair<String, String> pair = null;
					String key = object.getString("tagKey");
					String value = object.getString("tagValue");
					pair = new ObjectPair<String, String>(key, value);
					cateGoryList.add(pair);
				}
			} catch (JSONException e) {
				CommonUtils.logError("CateGoryInfo createCateGoryList error:" + e);
			}
		}
	}

	public String getCateGoryId() {
		return cateGoryId;
	}

	public ArrayList<ObjectPair<String, String>> getCateGoryList() {
		return cateGoryList;
	}

	public String getJson() {
		return json;
	}

	public void setCateGoryId(String cateGoryId) {
		this.cateGoryId = cateGoryId;
	}

	public void setCateGoryList(ArrayList<ObjectPair<String, String>> cateGoryList) {
		this.cateGoryList = cateGoryList;
	}

	public void setJson(String json) {
		this.json = json;
	}

}
