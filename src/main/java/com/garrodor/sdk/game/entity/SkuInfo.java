/*
 * Flattens a Play Billing SkuDetails or ProductDetails into one immutable record: product id,
 * formatted price, price in hundredths, currency code, product type, title and description.
 */
package com.garrodor.sdk.game.entity;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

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
		// Micros divided by 10000 give hundredths, truncating. Example: 4,990,000 micros becomes
		// 499, which is 4.99.
		priceAmount = (int) (details.getPriceAmountMicros() / 10000L);
		priceCurrencyCode = details.getPriceCurrencyCode();

		type = details.getType();

		title = details.getTitle();

		desc = details.getDescription();
	}

	public SkuInfo(ProductDetails details)
	{
		sku = details.getProductId();

		ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
		// In-app products carry a one-time offer; its absence is taken to mean a subscription.
		if (offer != null) {
			price = offer.getFormattedPrice();
			priceAmount = (int) (offer.getPriceAmountMicros() / 10000L);
			priceCurrencyCode = offer.getPriceCurrencyCode();
		} else {
			// a subscription has no one-time offer: the recurring (last) phase of its first offer
			List<ProductDetails.PricingPhase> phases = details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
			// Requires at least one subscription offer with at least one phase, or get throws.
			// Example: phases [trial at 0 micros, monthly at 2,990,000 micros] give priceAmount
			// 299.
			ProductDetails.PricingPhase phase = phases.get(phases.size() - 1);
			price = phase.getFormattedPrice();
			priceAmount = (int) (phase.getPriceAmountMicros() / 10000L);
			priceCurrencyCode = phase.getPriceCurrencyCode();
		}

		// Compare with SDK_TYPE_IN_APP and SDK_TYPE_SUBS below.
		type = details.getProductType();

		title = details.getTitle();

		desc = details.getDescription();
	}

	/**
	 * Same strings Play Billing uses for its in-app and subscription product types.
	 */
	public final static String SDK_TYPE_IN_APP = "inapp";

	public final static String SDK_TYPE_SUBS = "subs";
}
