/*
 * Models one subscription entry parsed from a booker JSON object, flattening each nested
 * department list into parallel id and name arrays. The JSON constructor reads the top-level
 * fields and the top-level department array, then the optional province, city and area objects,
 * and every list goes through the values helper. Counts arrive as ints and are stored as decimal
 * strings. Setters let callers build or adjust an entry after parsing, and the whole object is
 * Serializable.
 */
package com.dalvotor.cheif.models;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订阅器：层级订阅器（分类、部委、省市区及其部门）或关键词订阅器，
 * 取自 policy/subscribe_list 与 policy/keyword_subscribe_list 的 booker 数组。
 */
public class BookInfo implements Serializable {

    /**
     * Kept at 1; changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Read with optInt from the "id" key, so a missing or non-numeric id becomes 0.
     */
    private int policyId;
    private String type;
    private String title;
    /**
     * newCount and total are stored as text built from optInt. For example, new_count 5 gives "5",
     * and a missing or non-numeric value gives "0".
     */
    private String newCount;
    private String total;
    private String keyword;
    private String readable;
    /**
     * dePartId and dePartName are parallel: index i of both comes from the same department object,
     * so they always have the same length.
     */
    private String[] dePartId;
    private String[] dePartName;
    /**
     * The province, city and area groups stay null, arrays included, when their JSON object is
     * absent. This differs from the top-level department arrays, which are at least empty.
     */
    private String provinceId;
    private String provinceName;
    private String[] provincePartId;
    private String[] provincePartName;
    private String cityId;
    private String cityName;
    private String[] cityPartId;
    private String[] cityPartName;
    private String areaId;
    private String areaName;
    private String[] areaPartId;
    private String[] areaPartName;

    public BookInfo() {
    }

    public BookInfo(JSONObject json) {
        policyId = json.optInt("id");
        type = json.optString("type");
        title = json.optString("title");
        newCount = String.valueOf(json.optInt("new_count"));
        total = String.valueOf(json.optInt("total"));
        keyword = json.optString("keyword");
        // The array is read once and passed to both calls, so the id and name arrays come from the
        // same elements in the same order.
        JSONArray department = json.optJSONArray("department");
        dePartId = values(department, "id");
        dePartName = values(department, "name");
        JSONObject province = json.optJSONObject("province");
        // A missing level skips this block, leaving all four fields of that level null rather than
        // empty.
        if (province != null) {
            provinceId = province.optString("id");
            provinceName = province.optString("name");
            provincePartId = values(province.optJSONArray("department"), "id");
            provincePartName = values(province.optJSONArray("department"), "name");
        }
        JSONObject city = json.optJSONObject("city");
        if (city != null) {
            cityId = city.optString("id");
            cityName = city.optString("name");
            cityPartId = values(city.optJSONArray("department"), "id");
            cityPartName = values(city.optJSONArray("department"), "name");
        }
        JSONObject area = json.optJSONObject("area");
        if (area != null) {
            areaId = area.optString("id");
            areaName = area.optString("name");
            areaPartId = values(area.optJSONArray("department"), "id");
            areaPartName = values(area.optJSONArray("department"), "name");
        }
    }

    /** 部门数组中每一项的某个字段，如 [{id,name}] 的全部 id */
    private static String[] values(JSONArray array, String key) {
        // A null array gives an empty result, which keeps the top-level department arrays non-null
        // when the key is absent.
        if (array == null) {
            return new String[0];
        }
        // The result has one slot per element, so index i here matches element i of the JSON
        // array.
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            // Expects each element to be an object, and a missing key yields an empty string at
            // that index. For example, [{id:"3",name:"X"},{name:"Y"}] with key "id" gives
            // ["3",""].
            values[i] = array.optJSONObject(i).optString(key);
        }
        return values;
    }

    public int getPolicyId() {
        return policyId;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNewCount() {
        return newCount;
    }

    public void setNewCount(String newCount) {
        this.newCount = newCount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setReadable(String readable) {
        this.readable = readable;
    }

    public String[] getDePartId() {
        return dePartId;
    }

    public void setDePartId(String[] dePartId) {
        this.dePartId = dePartId;
    }

    public String[] getDePartName() {
        return dePartName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String[] getProvincePartId() {
        return provincePartId;
    }

    public void setProvincePartId(String[] provincePartId) {
        this.provincePartId = provincePartId;
    }

    public String[] getProvincePartName() {
        return provincePartName;
    }

    public void setProvincePartName(String[] provincePartName) {
        this.provincePartName = provincePartName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String[] getCityPartId() {
        return cityPartId;
    }

    public void setCityPartId(String[] cityPartId) {
        this.cityPartId = cityPartId;
    }

    public String[] getCityPartName() {
        return cityPartName;
    }

    public void setCityPartName(String[] cityPartName) {
        this.cityPartName = cityPartName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String[] getAreaPartId() {
        return areaPartId;
    }

    public void setAreaPartId(String[] areaPartId) {
        this.areaPartId = areaPartId;
    }

    public String[] getAreaPartName() {
        return areaPartName;
    }

    public void setAreaPartName(String[] areaPartName) {
        this.areaPartName = areaPartName;
    }
}
