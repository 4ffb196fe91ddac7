/*
 * Holds six String fields, each with a getter and setter. toJson turns them into JSON text keyed
 * by the field names, in the order they are put, so the record can be handed on as a single
 * string.
 */
package com.pelbezo.wz_client.model;

import org.json.JSONException;
import org.json.JSONObject;

public class NianKa {

    /**
     * The fields have package access, so code in this package can write them directly, bypassing
     * the setters.
     */
    String cardAvator;
    String cardCategory;
    String cardDesc;
    String cardId;
    String cardName;
    String cardPrice;

    public String getCardAvator() {
        return cardAvator;
    }

    public void setCardAvator(String cardAvator) {
        this.cardAvator = cardAvator;
    }

    public String getCardCategory() {
        return cardCategory;
    }

    public void setCardCategory(String cardCategory) {
        this.cardCategory = cardCategory;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardPrice() {
        return cardPrice;
    }

    public void setCardPrice(String cardPrice) {
        this.cardPrice = cardPrice;
    }

    /**
     * 将数据转化为json对象
     * @return  string
     */
    public String toJson(){
        // Builds a new object on every call. org.json drops a key whose value is null, so only
        // fields that have been set appear: setting just cardId to "7" gives {"cardId":"7"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cardAvator",cardAvator); // 卡头像
            jsonObject.put("cardCategory",cardCategory); // 所属分类
            jsonObject.put("cardName",cardName); // 卡种名称
            jsonObject.put("cardPrice",cardPrice); // 卡种价格
            jsonObject.put("cardDesc",cardDesc); // 卡种描述
            jsonObject.put("cardId",cardId); // 卡种ID
        } catch (JSONException e) {
            // On failure the trace is printed, and the object built so far is still returned
            // rather than an exception being thrown.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
