/*
 * Google Play order record filled from JSON through JsonField keys; apart from extra it is
 * read-only after parsing.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.json.JsonField;

public class GooglePayOrder
{
	/**
	 * Values for type; PayInfo defines the same two numbers.
	 */
	public static final int PRODUCT_TYPE_IN_APP = 0;
	public static final int PRODUCT_TYPE_SUBSCRIPTION = 1;

	public String getOrderId()
	{
		return orderId;
	}

	public String getProductId()
	{
		return productId;
	}

	public int getType()
	{
		return type;
	}

	public boolean isSandbox()
	{
		// is_sandbox arrives as an integer, and only exactly 1 reads as true.
		return 1 == sandbox;
	}

	public void setExtra(String extra)
	{
		this.extra = extra;
	}

	public String getExtra()
	{
		return extra;
	}

	@Override
	public String toString()
	{
		return "GooglePayOrder{" +
				"orderId='" + orderId + '\'' +
				", productId='" + productId + '\'' +
				", type=" + type +
				", isSandbox=" + isSandbox() +
				'}';
	}

	@JsonField(key = "order_id")
	private String orderId;

	@JsonField(key = "product_id")
	private String productId;

	@JsonField(key = "type")
	private int type;

	@JsonField(key = "extra")
	private String extra;

	@JsonField(key = "is_sandbox")
	private int sandbox;
}
