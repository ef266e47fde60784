/*
 * Mutable holder of four strings, each with a getter and a setter. It has only the implicit
 * constructor, so a new instance starts with all four fields null.
 */
package com.elmefen.gamebox.domain;

/**
 * 本机上一个已下载游戏的安装包
 */
public class MyAppInfo {
    private String name;
    private String packagename;
    private String iconUrl;
    /**
     * A path kept as a plain string; nothing in this class checks that the file exists.
     */
    private String filePath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
