/*
 * Server init response holding the allowed login methods, the account abolish mode, web menu
 * entries and two integer flags for the privacy policy and user agreement checks, all filled
 * through JsonField keys.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.json.JsonField;

import java.util.List;

public final class InitResult
{
	/**
	 * Compare with the ACCOUNT_ABOLISH_TYPE constants below: 0 none, 1 reset, 2 delete.
	 */
	public int getAccountAbolishType()
	{
		return accountAbolishType;
	}

	public boolean getCheck_privacy_policy()
	{
		// Any nonzero value reads as true, so 2 behaves the same as 1.
		return check_privacy_policy != 0;
	}

	public boolean getCheck_user_agreement()
	{
		return check_user_agreement != 0;
	}

	public List<LoginMethodItem> getLoginMethodItems()
	{
		return loginMethodItems;
	}

	public List<WebMenu> getWebMenus()
	{
		return webMenus;
	}

	@Override
	public String toString()
	{
		// Web menus and both check flags are left out of this text.
		return "InitResult{" +
				"loginMethodItems=" + loginMethodItems +
				", accountAbolishType=" + accountAbolishType +
				'}';
	}

	@JsonField(key = "login_list")
	private List<LoginMethodItem> loginMethodItems;

	@JsonField(key = "account_abolish_type")
	private int accountAbolishType;

	@JsonField(key = "web_menus")
	private List<WebMenu> webMenus;

	@JsonField(key = "check_privacy_policy")
	private int check_privacy_policy;

	@JsonField(key = "check_user_agreement")
	private int check_user_agreement;

	/**
	 * Only the integer id of each login_list entry is read.
	 */
	public static class LoginMethodItem
	{
		@Override
		public String toString()
		{
			return "LoginMethodItem{" +
					"id=" + id +
					'}';
		}

		@JsonField(key = "id")
		public int id;
	}

	/**
	 * Values that account_abolish_type can hold.
	 */
	public static final int ACCOUNT_ABOLISH_TYPE_NONE = 0;

	public static final int ACCOUNT_ABOLISH_TYPE_RESET = 1;

	public static final int ACCOUNT_ABOLISH_TYPE_DELETE = 2;

	/**
	 * Entry in web_menus: a title, an icon URL and a page URL, readable only through getters.
	 */
	public static class WebMenu
	{
		public String getIconUrl()
		{
			return iconUrl;
		}

		public String getTitle()
		{
			return title;
		}

		public String getWebUrl()
		{
			return webUrl;
		}

		@Override
		public String toString()
		{
			return "WebItem{" +
					"title='" + title + '\'' +
					", iconUrl='" + iconUrl + '\'' +
					", webUrl='" + webUrl + '\'' +
					'}';
		}

		@JsonField(key = "title")
		private String title;

		@JsonField(key = "icon_url")
		private String iconUrl;

		@JsonField(key = "web_url")
		private String webUrl;
	}
}
