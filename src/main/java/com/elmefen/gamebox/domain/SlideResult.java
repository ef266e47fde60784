package com.elmefen.gamebox.domain;

/**
 * One banner slide (slide_pic, gid): the same game entry as SyGameResult.ListsBean.
 */
public class SlideResult extends SyGameResult.ListsBean {
}
