package net.fenrezo.xuelets.app.user.homepage.model;

/**
 * Posted when the birthday reward has been taken, so the birthday row updates.
 */
public class GetBirthdayRewardSuccessEvent {
}
