/*
 * Parsed relations list, each item holding an integer id and a nickname; SdkState searches items
 * by id.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.json.JsonField;

import java.util.List;

public final class Relationship
{
	@Override
	public String toString()
	{
		return "Relationship{" +
				"items=" + items +
				'}';
	}

	/**
	 * May be null or empty; SdkState.hasRelationship checks for both before searching.
	 */
	@JsonField(key = "relations")
	public List<Item> items;

	public static class Item
	{
		@JsonField(key = "id")
		public int id;

		@JsonField(key = "nick_name")
		public String nickName;

		@Override
		public String toString()
		{
			return "Item{" +
					"id=" + id +
					", nickName='" + nickName + '\'' +
					'}';
		}
	}
}
