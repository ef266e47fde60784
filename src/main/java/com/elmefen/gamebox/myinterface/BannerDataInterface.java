/*
 * Declares two string getters for banner link and game id content.
 */
package com.elmefen.gamebox.myinterface;

public interface BannerDataInterface {
    String getUrlContent();

    String getGameIdContent();

}
