package net.fenrezo.xuelejz.common.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

/**
 *
 * 获取当前家长的角色列表
 */
public class RoleList extends RE_Result {
    /*返回所有可切换的角色名列表*/
    public ArrayList<String>memberNames;
}
