/*
 * Immutable app id and key assembled through Builder; both fields carry NonNullStringField with
 * the display names AppId and AppKey.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.field.NonNullStringField;

public final class AppInfo
{
	@NonNullStringField(name = "AppId")
	public final String id;

	@NonNullStringField(name = "AppKey")
	public final String key;

	public AppInfo(Builder builder)
	{
		id = builder.id;
		key = builder.key;
	}

	@Override
	public String toString()
	{
		return "AppInfo{" +
				"id='" + id + '\'' +
				", key='" + key + '\'' +
				'}';
	}

	public static class Builder
	{
		private String id;

		private String key;

		public Builder setId(String id)
		{
			this.id = id;

			return this;
		}

		public Builder setKey(String key)
		{
			this.key = key;

			return this;
		}

		/**
		 * The builder's values are copied at construction, so later setter calls do not change an
		 * AppInfo already built; unset fields stay null.
		 */
		public AppInfo build()
		{
			return new AppInfo(this);
		}
	}
}
