package com.elmefen.gamebox.domain;

/**
 * One recommended game: the same game entry as SyGameResult.ListsBean.
 */
public class RecommendResult extends SyGameResult.ListsBean {
}
