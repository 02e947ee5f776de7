/*
 * Opens the area database, loads the top-level areas (parent id "0") and the children of the
 * starting province and city into static lists, and shows the three-wheel picker over them. Each
 * level keeps a bean list and a name list in the same order. The picker's wheel listeners rewrite
 * the city and district pairs in place, so the positions returned on confirm index straight into
 * the bean lists. On confirm, the helper is closed and the chosen ids and names go to the listener
 * as JSON.
 */
package com.garrivo.jsmodel.location;

import android.app.Activity;
import android.text.TextUtils;

import com.garrivo.jsmodel.datepicker.AlertViewLocation;
import com.garrivo.jsmodel.datepicker.LocationConfirmListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressManager {

    /**
     * Shared with the picker's wheel listeners, which query it as the selection changes; each
     * showAddress replaces it.
     */
    public static MyDBHelper helper;

    public static List<LocationBean> provinceBeanList = new ArrayList<>();
    public static List<String> provinceList = new ArrayList<String>();
    public static List<LocationBean> cityBeanList = new ArrayList<>();
    public static List<String> cityList = new ArrayList<String>();
    public static List<LocationBean> districtBeanList = new ArrayList<>();
    public static List<String> districtList = new ArrayList<String>();

    /**
     * 获取地址内容
     *
     * @param activity 当前activity环境
     */
    public static void showAddress(Activity activity, String initProvince, String initCity, String initDis, final AddressListener listener) {
        // All six lists are static, so they are emptied before a new picker reuses them.
        provinceBeanList.clear();
        provinceList.clear();
        cityList.clear();
        cityBeanList.clear();
        districtBeanList.clear();
        districtList.clear();
        // Closes the helper from the previous call before replacing it.
        if (helper != null) {
            helper.close();
        }
        helper = new MyDBHelper(activity, "mn_area.db");
        String databaseFilePath = activity.getDatabasePath("mn_area.db").getPath();
        try {
            // Copies the bundled database file only when the path can't already be opened.
            helper.createDataBase(databaseFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        helper.openDataBase(databaseFilePath);

        List<LocationBean> plists = helper.getAddressWithParentId("0");
        provinceBeanList.addAll(plists);
        for (int i = 0; i < provinceBeanList.size(); i++) {
            provinceList.add(provinceBeanList.get(i).getName());
        }

        // An empty or "0" starting province falls back to the first province's id; with no
        // provinces the value is left as it is. Example: with provinces [A, B] and a null
        // initProvince, the city list holds A's cities.
        if (TextUtils.isEmpty(initProvince) || "0".equals(initProvince)) {
            if(provinceBeanList.size() > 0){
                initProvince = provinceBeanList.get(0).getId();
            }
        }

        List<LocationBean> clists = helper.getAddressWithParentId(initProvince);
        cityBeanList.addAll(clists);
        for (int i = 0; i < cityBeanList.size(); i++) {
            cityList.add(cityBeanList.get(i).getName());
        }

        // Same fallback one level down: an empty or "0" starting city becomes the first loaded
        // city's id.
        if (TextUtils.isEmpty(initCity) || "0".equals(initCity)) {
            if(cityBeanList.size() > 0){
                initCity = cityBeanList.get(0).getId();
            }
        }
        List<LocationBean> dlists = helper.getAddressWithParentId(initCity);
        districtBeanList.addAll(dlists);
        for (int i = 0; i < districtBeanList.size(); i++) {
            districtList.add(districtBeanList.get(i).getName());
        }

        new AlertViewLocation(activity, provinceList, cityList, districtList, new LocationConfirmListener() {
            @Override
            public void confirmClick(int pos1, int pos2, int pos3) {
                // The bean lists stay in memory, so the lookups below still work after the helper
                // is closed.
                if (helper != null) {
                    helper.close();
                }
                // The positions come from the wheels, whose items are the name lists built in the
                // same order as these bean lists.
                LocationBean p = provinceBeanList.get(pos1);
                LocationBean city = cityBeanList.get(pos2);
                LocationBean dis = districtBeanList.get(pos3);
                JSONObject js = new JSONObject();
                try {
                    js.put("provinceId", p.getId());
                    js.put("provinceName", p.getName());
                    js.put("cityId", city.getId());
                    js.put("cityName", city.getName());
                    js.put("districtId", dis.getId());
                    js.put("districtName", dis.getName());
                    if (listener != null) {
                        listener.confirm(js);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    public interface AddressListener {
        /**
         * 回调获取的地址内容
         *
         * @param address 地址json
         */
        void confirm(JSONObject address);

        void cancel();
    }
}
