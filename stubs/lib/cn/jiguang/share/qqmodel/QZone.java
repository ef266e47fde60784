/*
 * Stand-in for the JShare client's QZone platform (share service, not to be had here): its name.
 * Own code.
 */
package cn.jiguang.share.qqmodel;

public class QZone {
    public static final String Name = "QZone";
}
