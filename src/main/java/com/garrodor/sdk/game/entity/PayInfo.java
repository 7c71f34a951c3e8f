/*
 * Immutable payment request built through Builder, copying amount, product id, type, name,
 * description and the game's passthrough extra. Builder starts productType at PRODUCT_TYPE_IN_APP;
 * every other unset field keeps its Java default of 0 or null.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.field.NonNullStringField;

public final class PayInfo
{
	public PayInfo(Builder builder)
	{
		this.amount = builder.amount;
		this.productId = builder.productId;
		this.productType = builder.productType;
		this.productName = builder.productName;
		this.productDesc = builder.productDesc;
		this.extra = builder.extra;
	}

	/**
	 * 支付金额
	 */
	public final int amount;

	/**
	 * 产品ID
	 */
	public final String productId;

	/**
	 * Expected to be PRODUCT_TYPE_IN_APP or PRODUCT_TYPE_SUBSCRIPTION, though any int is accepted.
	 */
	public final int productType;

	/**
	 * 产品名称
	 */
	public final String productName;

	/**
	 * 产品描述
	 */
	public final String productDesc;

	/**
	 * 游戏透传信息
	 */
	@NonNullStringField(name = "透传信息")
	public final String extra;

	/**
	 * Same numbers as GooglePayOrder's product type constants.
	 */
	public static final int PRODUCT_TYPE_IN_APP = 0;
	public static final int PRODUCT_TYPE_SUBSCRIPTION = 1;

	public static class Builder
	{
		private int amount;

		private String productId;

		private String productName;

		private String productDesc;

		private String extra;

		/**
		 * Defaults to in-app, so omitting setProductType yields 0.
		 */
		private int productType = PRODUCT_TYPE_IN_APP;

		/**
		 * build runs no validation; null fields, extra included, pass through unchanged.
		 */
		public PayInfo build()
		{
			return new PayInfo(this);
		}

		public Builder setAmount(int amount)
		{
			this.amount = amount;

			return this;
		}

		public Builder setProductId(String productId)
		{
			this.productId = productId;

			return this;
		}

		public Builder setProductName(String productName)
		{
			this.productName = productName;

			return this;
		}

		public Builder setProductDesc(String productDesc)
		{
			this.productDesc = productDesc;

			return this;
		}

		public Builder setExtra(String extra)
		{
			this.extra = extra;

			return this;
		}

		public Builder setProductType(int productType)
		{
			this.productType = productType;

			return this;
		}
	}
}
