package net.fenrezo.xuelejz.common.model;

/**
 * 结束登录页面
 */

public class FinishLoginEvent {
}
