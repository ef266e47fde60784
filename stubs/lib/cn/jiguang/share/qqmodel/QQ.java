/*
 * Stand-in for the JShare client's QQ platform (share service, not to be had here): its name.
 * Own code.
 */
package cn.jiguang.share.qqmodel;

public class QQ {
    public static final String Name = "QQ";
}
