package com.elmefen.gamebox.domain;

import java.io.Serializable;

public class ApkModel implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * --[APP包名]
		packagename

		--[显示APP名称]
		name

		--[显示APP下载路径]
		url

		--[显示APP ICON下载路径]
		iconUrl

		--[APP优先级]
		priority
	 */
	public String packagename;
	public String name;
	public String url;
	public String iconUrl;
	/**
	 * Defaults to 50 whenever deserialized data or the caller does not set it.
	 */
	public int priority=50;
	public String id;
}
