/*
 * Process-wide holder of SDK state: a ready flag, the app id and key, the server's init result and
 * the relationship list. getRelationItem finds the relationship entry whose id equals a login
 * method type.
 */
package com.garrodor.sdk.game.common;

import com.garrodor.sdk.game.entity.AppInfo;
import com.garrodor.sdk.game.entity.InitResult;
import com.garrodor.sdk.game.entity.Relationship;

import java.util.List;

public final class SdkState
{
	public boolean ready;

	public AppInfo appInfo;

	public InitResult initResult;

	public Relationship relationship;

	public static SdkState getInstance()
	{
		if (sSdkState == null)
		{
			synchronized (SdkState.class)
			{
				if (sSdkState == null)
				{
					sSdkState = new SdkState();
				}
			}
		}

		return sSdkState;
	}

	public boolean hasRelationship()
	{
		// True only when the list is present and has at least one item.
		return relationship != null && relationship.items != null
				&& !relationship.items.isEmpty();
	}

	public Relationship.Item getRelationItem(int loginMethodType)
	{
		Relationship.Item ret = null;

		if (hasRelationship())
		{
			// Linear scan that returns the first match. Example: type 3 with item ids [1, 3]
			// returns the second item; with no match or no relationships the result is null.
			for (Relationship.Item item : relationship.items)
			{
				if (loginMethodType == item.id)
				{
					ret = item;

					break;
				}
			}
		}

		return ret;
	}

	public static volatile SdkState sSdkState;
}
