/*
 * Supplies fixed option lists for filters and pickers: grade levels, majors keyed by id, two sort
 * directions and hourly time slots. The two static blocks run in source order when the class is
 * first used, so every list is filled before any getter can return it. The getters hand out the
 * shared static lists and array themselves, so a caller that adds, removes or edits entries
 * changes them for every other caller.
 */
package com.pelbezo.wz_client.config;

import com.pelbezo.wz_client.model.Category;

import java.util.ArrayList;
import java.util.List;

public class DataManager {

    /**
     * Thirteen one-hour slots from 09:00 to 22:00, each written as "HH:mm-HH:mm".
     */
    static String[] mtime = {"09:00-10:00", "10:00-11:00", "11:00-12:00", "12:00-13:00", "13:00-14:00", "14:00-15:00", "15:00-16:00", "16:00-17:00", "17:00-18:00", "18:00-19:00", "19:00-20:00", "20:00-21:00", "21:00-22:00"};

    public static List<Category> gradeList = new ArrayList<>();
    public static List<Category> majorList = new ArrayList<>();
    public static List<Category> SORT;

    /**
     * Builds the instance on the first call. All data is static, so the instance carries no state
     * of its own.
     */
    public static DataManager getManage() {
        if (dataManager == null) {
            dataManager = new DataManager();
        }
        return dataManager;
    }

    public static DataManager dataManager;

    static {
        gradeList.add(new Category("1", "1级"));
        gradeList.add(new Category("2", "2级"));
        gradeList.add(new Category("3", "3级"));
        gradeList.add(new Category("4", "4级"));
        gradeList.add(new Category("5", "5级"));
        gradeList.add(new Category("6", "6级"));
        gradeList.add(new Category("7", "7级"));
        gradeList.add(new Category("8", "8级"));
        gradeList.add(new Category("9", "9级"));
        // Ends with an empty-id entry labelled 不限, which gradeList2 lacks; otherwise the two grade
        // lists match.
        gradeList.add(new Category("","不限"));

        majorList.add(new Category("2172405d-17bb-5f40-da92-cf9cc285a980", "电吉他"));
        majorList.add(new Category("cd12a552-95ee-9d9b-1efb-8c302c6b52c2", "爵士鼓"));
        majorList.add(new Category("5bb9bcb5-88a0-9c85-0a15-39b51c1142be", "电贝司"));
        majorList.add(new Category("","不限"));
    }
    public static List<Category> getSORT() {
        return SORT;
    }
    public static List<Category> getGradeList() {
        return gradeList;
    }

    public static List<Category> getMajorList() {
        return majorList;
    }

    public static List<Category> gradeList2;

    public static List<Category> majorList2;


    static {
        gradeList2 = new ArrayList<>();
        majorList2 = new ArrayList<>();

        gradeList2.add(new Category("1","1级"));
        gradeList2.add(new Category("2","2级"));
        gradeList2.add(new Category("3","3级"));
        gradeList2.add(new Category("4","4级"));
        gradeList2.add(new Category("5","5级"));
        gradeList2.add(new Category("6","6级"));
        gradeList2.add(new Category("7","7级"));
        gradeList2.add(new Category("8","8级"));
        gradeList2.add(new Category("9","9级"));
        majorList2.add(new Category("2172405d-17bb-5f40-da92-cf9cc285a980","电吉他"));
        majorList2.add(new Category("cd12a552-95ee-9d9b-1efb-8c302c6b52c2","爵士鼓"));
        majorList2.add(new Category("5bb9bcb5-88a0-9c85-0a15-39b51c1142be","电贝司"));
        // majorList2 has no empty-id entry and adds a fourth major that majorList does not have.
        majorList2.add(new Category("87b65e6a-72fc-4617-d61b-351a7d080ed7","音乐基础"));

        SORT = new ArrayList<>();
        // The ids desc and asc are the values, and the Chinese strings are their labels.
        SORT.add(new Category("desc", "由高到低"));
        SORT.add(new Category("asc","由低到高"));
    }
    public static String[] getMtime() {
        return mtime;
    }

    public static List<Category> getGradeList2() {
        return gradeList2;
    }

    public static List<Category> getMajorList2() {
        return majorList2;
    }
}
