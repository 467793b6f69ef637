/*
 * Downloads category definitions and stores them in the local database through CateGoryDAO. The
 * caller calls requestCategories, which posts with no activity and no parameters. parserData
 * writes one row for each element of "list". It returns null, so requestSuccess has nothing to
 * deliver.
 */
package com.miralix.android.request;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.AsyncRequest;
import com.miralix.android.common.callback.RequestCallback;
import com.miralix.android.common.database.CateGoryDAO;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.CateGoryInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryTask extends AsyncRequest implements RequestCallback {

    /**
     * 分类请求地址
     */
    static final String categoryUrl = AppUtils.getAddress() + "/api/category_get/";
    
    public void requestCategories() {
        super.onStartTaskPost(null, this, categoryUrl, null);
    }

    @Override
    public boolean handleCode(int code, String message) {
        return false;
    }

    @Override
    public Object parserData(JSONObject json) throws JSONException {
        
        // Only code 100 writes rows; any other code leaves the database untouched.
        if (responseCode == 100) {

            CateGoryDAO cateDAO = new CateGoryDAO(
                    ApplicationData.globalContext);

            JSONArray cateCan = json.getJSONArray("list");
            for (int j = 0; j < cateCan.length(); j++) {

                CateGoryInfo cateGoryInfo = new CateGoryInfo();

                JSONObject temp = (JSONObject) cateCan.opt(j);            

                cateGoryInfo.setCateGoryId(temp.getString("categoryId"));
                // The tag list is stored as its raw JSON text, not split into fields, so readers
                // of the row must parse it again.
                cateGoryInfo.setJson(temp.getJSONArray("categoryTagList").toString());
            
                // Rows are added one by one, so a JSONException on a later element leaves the rows
                // written before it in place.
                cateDAO.addRow(cateGoryInfo);
            }

                
        }
        
        return null;
    }

    @Override
    public void requestSuccess(Object obj) {
       
    }

    @Override
    public void uploadProgress(long uploadSize, long totalSize) {

    }

    @Override
    public void requestCancel() {
    }

    @Override
    public boolean requestFailed(Exception e) {
        return false;
    }

    @Override
    public void requestParserFinishedOnAysncTask(Object object) {
    }

}
