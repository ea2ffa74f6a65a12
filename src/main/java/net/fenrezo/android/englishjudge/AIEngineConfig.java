/*
 * Values that getConfigJSON puts into the engine configuration: the keys, the provision asset name
 * and the cloud server address.
 */
package net.fenrezo.android.englishjudge;

class AIEngineConfig {
    //默认使用正式配置
    static final String appkey = "YOUR_APP_KEY";
    static final String secretkey = "YOUR_SECRET_KEY";
    static final String provision = "skegn.provision";
    static final String cloudServer_release = "ws://api.17kouyu.com:8080";

}
