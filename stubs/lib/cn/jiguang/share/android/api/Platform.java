/*
 * Stand-in for the JShare client's Platform (share service, not to be had here): the platform a
 * share went to. Own code.
 */
package cn.jiguang.share.android.api;

public class Platform {
    /** Share type of a web page link. */
    public static final int SHARE_WEBPAGE = 3;
    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
