package com.elmefen.gamebox.domain;

/**
 * Same paged game list as SyGameResult (now_page, total_page, lists); AllGameResult.ListsBean is
 * SyGameResult.ListsBean.
 */
public class AllGameResult extends SyGameResult {
}
