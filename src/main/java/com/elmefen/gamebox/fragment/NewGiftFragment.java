package com.elmefen.gamebox.fragment;

/**
 * 新手礼包（gift/novice）：HotGiftFragment 的 type 0
 */
public class NewGiftFragment extends HotGiftFragment {
}
