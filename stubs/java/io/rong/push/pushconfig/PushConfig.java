// Stand-in for RongCloud push 2.x (PushConfig): which vendor pushes are on, with their keys.
package io.rong.push.pushconfig;

public class PushConfig {
    private String miAppId;
    private String miAppKey;
    private String oppoAppKey;
    private String oppoAppSecret;
    private String meiZuAppId;
    private String meiZuAppKey;
    private boolean hwPush;
    private boolean vivoPush;

    public String getMiAppId() {
        return miAppId;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    public String getMeiZuAppId() {
        return meiZuAppId;
    }

    public boolean isHWPushEnabled() {
        return hwPush;
    }

    public boolean isVivoPushEnabled() {
        return vivoPush;
    }

    public static class Builder {
        private final PushConfig config = new PushConfig();

        public Builder enableMiPush(String appId, String appKey) {
            config.miAppId = appId;
            config.miAppKey = appKey;
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            config.oppoAppKey = appKey;
            config.oppoAppSecret = appSecret;
            return this;
        }

        public Builder enableMeiZuPush(String appId, String appKey) {
            config.meiZuAppId = appId;
            config.meiZuAppKey = appKey;
            return this;
        }

        public Builder enableHWPush(boolean enable) {
            config.hwPush = enable;
            return this;
        }

        public Builder enableVivoPush(boolean enable) {
            config.vivoPush = enable;
            return this;
        }

        public PushConfig build() {
            return config;
        }
    }
}
