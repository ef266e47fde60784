/*
 * Stand-in for the JShare client's WechatMoments platform (share service, not to be had here): its name.
 * Own code.
 */
package cn.jiguang.share.wechat;

public class WechatMoments {
    public static final String Name = "WechatMoments";
}
