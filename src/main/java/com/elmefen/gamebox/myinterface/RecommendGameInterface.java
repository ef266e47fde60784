/*
 * Read-only getters for game name, id, image URL and welfare content.
 */
package com.elmefen.gamebox.myinterface;

public interface RecommendGameInterface {
    String getGameNameContent();
    String getGameIdContent();
    String getImageUrlContent();
    String getWelfareContent();
}
