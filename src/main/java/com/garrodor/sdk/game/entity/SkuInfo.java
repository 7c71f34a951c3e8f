package com.garrodor.sdk.game.entity;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

public class SkuInfo
{
	@Override
	public String toString()
	{
		return "SkuInfo{" +
				"sku='" + sku + '\'' +
				", price='" + price + '\'' +
				", priceAmount=" + priceAmount +
				", priceCurrencyCode='" + priceCurrencyCode + '\'' +
				", type='" + type + '\'' +
				", title='" + title + '\'' +
				", desc='" + desc + '\'' +
				'}';
	}

	public final String sku;

	public final String price;

	/**
	 * 单位：0.01 货币单位
	 */
	public final int priceAmount;

	public final String priceCurrencyCode;

	public final String type;

	public final String title;

	public final String desc;

	public SkuInfo(SkuDetails details)
	{
		sku = details.getSku();

		price = details.getPrice();
		priceAmount = (int) (details.getPriceAmountMicros() / 10000L);
		priceCurrencyCode = details.getPriceCurrencyCode();

		type = details.getType();

		title = details.getTitle();

		desc = details.getDescription();
	}

	public SkuInfo(ProductDetails details)
	{
		sku = details.getProductId();

		price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
		priceAmount = (int) (details.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 10000L);
		priceCurrencyCode = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();

		type = details.getProductType();

		title = details.getTitle();

		desc = details.getDescription();
	}

	public final static String SDK_TYPE_IN_APP = "inapp";

	public final static String SDK_TYPE_SUBS = "subs";
}
