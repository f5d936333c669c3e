/*
 * Process-wide mutable fields that every screen reads and writes through static access, with no
 * synchronization or reset. Values last until the process ends or code overwrites them. Fields
 * without an initializer start as null for strings and arrays, 0 for ints and false for booleans,
 * so readers must allow for those defaults.
 */
package com.dalvotor.cheif.models;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局共享的运行状态。
 */
public class StaticInfo {

    /** 请求头 Verify 的值 */
    public static String mVerify = "";
    /** 用户名等，以 "--" 连接 */
    public static String UserInfo = "";
    /**
     * Starts null, unlike UserInfo and mVerify, which start as empty strings.
     */
    public static String CompanyInfo;
    public static String AreaName;
    /** "省编码,市编码,区编码" */
    public static String PlaceId;
    /** 单位成员（JSON 数组文本） */
    public static String groupList;
    /** 以 "0" 结尾表示没有单位 */
    public static String CompanyId = "0";
    public static String JOB;
    /**
     * JOBCODE starts at 0 until assigned, independently of the JOB text.
     */
    public static int JOBCODE;
    public static String versionNumber;
    public static String apkUrl;
    /** 当前政策的评论数 */
    public static String Comments;
    public static String mUsername;
    public static String procityList;
    public static String procityListId;
    public static String registerCityName;
    /**
     * Starts at 0 until assigned, separately from registerCityName.
     */
    public static int registerCityId;

    public static int PickerHeight;
    /** 未读私信数 */
    public static int infos;
    public static int statusBarHeight;
    public static int titleHeight;

    public static boolean isSplash;
    public static boolean isSplashOtherLogin;
    /** 为 false 时首页会打开个人设置 */
    public static boolean isPerasonl = true;
    public static boolean isFristAddCompany;
    public static boolean isCheckUp;
    public static boolean OTHER_LOGIN;
    public static boolean isResgisterCity;
    public static boolean isBoss;
    public static boolean isRefreshBooked;
    public static boolean isMore;
    public static boolean isObject;
    public static boolean isBook;
    public static boolean isSearch;

    /** 订阅的部门，首项为“不限” */
    public static KeyValueInfo[] Departs;
    /**
     * Both lists start empty rather than null, so callers can add to them without a null check.
     * Every reader sees the same list instance.
     */
    public static List<ExtraInfo> cityList = new ArrayList<ExtraInfo>();
    public static List<ExtraInfo> provinceList = new ArrayList<ExtraInfo>();
}
