/*
 * Builds the city list the picker shows from JSON text held in this class, with no network or file
 * access. The one method parses the text, walks data.list in order and turns each entry into a
 * City. Each City carries its name, the PinYin.getPinYin form of that name, and its areaId as
 * text. Each call parses again and returns a new list, so callers may keep or change what they
 * get.
 */
package com.pelbezo.wz_client.ui.activity.game;

import com.pelbezo.wz_client.model.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 城市数据演示

public class CityData {
    /**
     * Each entry has areaId, areaName, areaPId, createTime, isOpen and version, but only areaId
     * and areaName are read below; entries of the same shape added here appear in the list in the
     * order written.
     */
    static String cityJson = "{\"success\":\"true\",\"data\":{\"list\":[{\"areaId\":11000000,\"areaName\":\"北京\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":12000000,\"areaName\":\"天津\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":13000000,\"areaName\":\"河北\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":14000000,\"areaName\":\"山西\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":15000000,\"areaName\":\"内蒙古\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":21000000,\"areaName\":\"辽宁\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":22000000,\"areaName\":\"吉林\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":23000000,\"areaName\":\"黑龙江\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":31000000,\"areaName\":\"上海\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":32000000,\"areaName\":\"江苏\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":33000000,\"areaName\":\"浙江\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":34000000,\"areaName\":\"安徽\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":35000000,\"areaName\":\"福建\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":36000000,\"areaName\":\"江西\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":37000000,\"areaName\":\"山东\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":41000000,\"areaName\":\"河南\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":42000000,\"areaName\":\"湖北\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":43000000,\"areaName\":\"湖南\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":44000000,\"areaName\":\"广东\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":45000000,\"areaName\":\"广西\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":46000000,\"areaName\":\"海南\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":50000000,\"areaName\":\"重庆\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":51000000,\"areaName\":\"四川\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":52000000,\"areaName\":\"贵州\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":53000000,\"areaName\":\"云南\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":54000000,\"areaName\":\"西藏\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":61000000,\"areaName\":\"陕西\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":62000000,\"areaName\":\"甘肃\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":63000000,\"areaName\":\"青海\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":64000000,\"areaName\":\"宁夏\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":65000000,\"areaName\":\"新疆\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":71000000,\"areaName\":\"台湾\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":81000000,\"areaName\":\"香港\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1},{\"areaId\":82000000,\"areaName\":\"澳门\",\"areaPId\":0,\"createTime\":\"2016-07-09 09:53:3\",\"isOpen\":\"1\",\"version\":1}]}}";

    /**
     * Returns the items as ContactItemInterface so the activity and adapters can use them without
     * knowing City; the order follows the JSON array and nothing here sorts it.
     */
    public static List<ContactItemInterface> getSampleContactList() {
        List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
        try {
            // Malformed text, a missing list key or a missing field in an entry raises
            // JSONException and jumps to the catch below.
            JSONObject jsonObject = new JSONObject(cityJson);
            JSONObject data = jsonObject.optJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                // 循环取出City数据
                JSONObject city = jsonArray.getJSONObject(i);
                String cityName = city.getString("areaName");
                // areaId is a JSON number; Android's org.json getString coerces it to its decimal
                // text, so 11000000 becomes the string "11000000" that the activity later saves
                // under apply_city_id.
                String cityid = city.getString("areaId");
                // City's constructor takes the name, the PinYin.getPinYin result and the id in
                // that order; the activity's search later reads getFullName and getNickName back
                // from these objects.
                list.add(new City(cityName, PinYin.getPinYin(cityName), cityid));
            }
        } catch (JSONException e) {
            // Failure is only logged: the method still returns whatever cities were added before
            // the bad entry, possibly none, so the screen shows a short or empty list instead of
            // crashing.
            e.printStackTrace();
        }
        return list;
    }

}
