/*
 * Wrapper for a parsed orders array; getItems returns the stored list itself, not a copy.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.json.JsonField;

import java.util.List;

public class GooglePayOrderSet
{
	public List<GooglePayOrder> getItems()
	{
		return items;
	}

	@Override
	public String toString()
	{
		return "GooglePayOrderSet{" +
				"items=" + items +
				'}';
	}

	@JsonField(key = "orders")
	private List<GooglePayOrder> items;
}
