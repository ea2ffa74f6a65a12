/*
 * Carries the result of a sync request on top of RE_Result: home shortcuts, pop-up ads, per-code
 * authorities, server time, eye-care and limit flags, storage size and an open-time window. Every
 * field is public and mutable. Only shortcut starts non-null, as an empty list.
 */
package net.fenrezo.android.common.login.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 * shortcut starts as an empty list so it can be iterated without a null check unless it is
 * reassigned. ad, authorities, limitCode and openTime stay null until assigned.
 */
public class RE_SyncInfo extends RE_Result {

    // 快捷入口
    public ArrayList<ShortcutDTO> shortcut = new ArrayList<>(0);

    // 首页弹窗广告
    public ArrayList<AdDTO> ad;

    // 用户权限信息
    public ArrayList<AuthoritiesDTO> authorities;

    public long serverTime;// 服务器当前时间
    public int eyeMinute;    //护眼提示；0不提示；1提示

    //是否达到最大预警值
    public ArrayList<String> limitCode;
    //空间最大值，单位M
    public int spaceSize;
    // 是否验证
    public int verified;
    /**
     * Null until assigned. Readers must check it before using the time window.
     */
    public OpenTime openTime;
    public int isGuard;
    public int showGuidanceMenu;


    /**
     * shortcutName defaults to "", while the other fields default to null.
     */
    public static class ShortcutDTO implements Serializable {
        public String shortcutName = "";
        public String icon;
        public String shortcutId;
        public String url;
        // 高清图(长宽是普通图的2倍)
        public String big;
    }

    /**
     * Pairs one authority code with the grade and subject lists it applies to.
     */
    public static class AuthoritiesDTO implements Serializable {
        public String authCode;
        public ArrayList<String> grade;
        public ArrayList<String> subject;
    }

    public static class AdDTO implements Serializable {
        public String adImage;
        public String adUrl;
    }

    //开机时间段
    public static class OpenTime {
        public long todayFrom;
        public long todayTo;
        public long tomorrowFrom;
        public long tomorrowTo;

    }
}
