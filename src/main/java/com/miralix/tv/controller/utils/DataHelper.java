/*
 * Loads the address list from the bundled address.json asset once and caches it in a static field
 * for later calls. The whole file is read line by line into one string and parsed with Gson into a
 * list of AddressBean.
 */
package com.miralix.tv.controller.utils;

import android.content.Context;

import com.miralix.tv.controller.model.AddressBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DataHelper {

    /**
     * Null until a parse yields a list; after that every call returns this same list instance.
     */
    private static List<AddressBean> beans;


    public static List<AddressBean> getAddress(Context context) {
        if (null == beans) {

            try {
                InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open("address.json"), "UTF-8");
                BufferedReader bufReader = new BufferedReader(inputStreamReader);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Line breaks are dropped when joining, which JSON parsing does not need.
                while ((line = bufReader.readLine()) != null)
                    sb.append(line);
                inputStreamReader.close();
                bufReader.close();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // AddressBean objects rather than plain maps.
                Type type = new TypeToken<List<AddressBean>>() {
                }.getType();
                beans = gson.fromJson(sb.toString(), type);
                return beans;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return beans;
        }
        // Reached only when reading fails: the caller gets a fresh empty list and beans stays
        // null, so the next call tries the asset again.
        return new ArrayList<>();
    }
}
