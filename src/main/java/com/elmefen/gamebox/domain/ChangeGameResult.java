package com.elmefen.gamebox.domain;

/**
 * One other-game entry: the same game entry as SyGameResult.ListsBean.
 */
public class ChangeGameResult extends SyGameResult.ListsBean {
}
