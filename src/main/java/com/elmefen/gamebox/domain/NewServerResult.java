/*
 * Holds the text fields of one entry in a server listing: game fields such as name, size, download
 * link and picture, plus server fields such as sid, servername, start_time and content. Every
 * field is a String with a matching getter and setter, so sizes and times stay as the text the
 * source sent, with no parsing or checks. Fields that are never set stay null.
 */
package com.elmefen.gamebox.domain;

public class NewServerResult {

    private String gid;
    private String gamename;
    private String gametype;
    private String gamesize;
    private String android_url;
    private String apkname;
    private String pic;
    private String welfare;
    private String servestop;

    public String getServestop() {
        return servestop;
    }

    public void setServestop(String servestop) {
        this.servestop = servestop;
    }

    public String getWelfare() {
        return welfare;
    }

    public void setWelfare(String welfare) {
        this.welfare = welfare;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * Declared after its accessors, but it is an ordinary private field like the others; where it
     * is declared does not affect the getter or setter.
     */
    private String start_time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String content;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * sid and servername are set separately from gid, so an entry can carry values for both the
     * game and a server.
     */
    private String sid;
    private String servername;

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }
    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }

    public String getGamesize() {
        return gamesize;
    }

    public void setGamesize(String gamesize) {
        this.gamesize = gamesize;
    }
    public String getApkname() {
        return apkname;
    }

    public void setApkname(String apkname) {
        this.apkname = apkname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getGametype() {
        return gametype;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }
}
