/*
 * Declares what each list item supplies: shown text, a city id, and the string used for indexing.
 */
package com.pelbezo.wz_client.ui.activity.game;

public interface ContactItemInterface {

    /**
     * 用作显示在List上的内容
     */
    public String getDisplayInfo();

    /**
     * 用作显示城市的id
     */
    public String getCityidInfo();


    /**
     * 返回的字符串是用作对列表进行索引的
     * 如中文，则应该是与之对应的拼音
     */
    public String getItemForIndex();
}
