/*
 * Stand-in for the JShare client's Wechat platform (share service, not to be had here): its name.
 * Own code.
 */
package cn.jiguang.share.wechat;

public class Wechat {
    public static final String Name = "Wechat";
}
