/*
 * Server reply for a created payment order: order id, product id, auth code, pay URL and a test
 * flag, filled from JSON keys and read through getters.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.json.JsonField;

public class PayOrder
{
	public String getAuthCode()
	{
		return authCode;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getPayUrl()
	{
		return payUrl;
	}

	public String getProductId()
	{
		return productId;
	}

	@Override
	public String toString()
	{
		return "PayOrder{" +
				"orderId='" + orderId + '\'' +
				", productId='" + productId + '\'' +
				", authCode='" + authCode + '\'' +
				", payUrl='" + payUrl + '\'' +
				'}';
	}

	public boolean isTest()
	{
		// is_test arrives as an integer, and only exactly 1 reads as true.
		return 1 == _isTest;
	}

	@JsonField(key = "order_id")
	private String orderId;

	@JsonField(key = "product_id")
	private String productId;

	@JsonField(key = "auth_code")
	private String authCode;

	@JsonField(key = "pay_url")
	private String payUrl;

	@JsonField(key = "is_test")
	private int _isTest;
}
