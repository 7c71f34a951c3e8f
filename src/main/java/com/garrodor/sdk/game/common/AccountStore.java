/*
 * Keeps the current User in memory and persists it, plus a most-recent-first list of saved
 * AccountInfo records, as JSON strings in SPUtil.standard() preferences. saveAccount and
 * removeAccount each read the list with getAccounts, edit it and write the whole array back with
 * saveAccounts.
 */
package com.garrodor.sdk.game.common;

import android.text.TextUtils;

import com.garrodor.sdk.component.common.json.JsonParser;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.game.entity.AccountInfo;
import com.garrodor.sdk.game.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class AccountStore
{
	public static AccountStore getInstance()
	{
		// Double-checked lazy singleton; because sAccountStore is volatile, the second check sees
		// a fully built instance.
		if (sAccountStore == null)
		{
			synchronized (AccountStore.class)
			{
				if (sAccountStore == null)
				{
					sAccountStore = new AccountStore();
				}
			}
		}

		return sAccountStore;
	}

	public void setUser(User user)
	{
		this.user = user;

		// Passing null clears only the in-memory user; the last stored user string stays in
		// preferences.
		if (this.user != null)
		{
			final String userStr = user.toJSONObject().toString();

			SPUtil.standard().set(KEY_LAST_USER, userStr);
		}
	}

	public boolean isUserChanged(User user)
	{
		// A null current user always counts as changed; otherwise ids are compared ignoring case.
		// The argument and the current user's id must not be null, or this throws.
		return this.user == null || !this.user.getId().equalsIgnoreCase(user.getId());
	}

	public void saveAccount(AccountInfo ai)
	{
		List<AccountInfo> list = getAccounts();
		if (list == null)
			list = new ArrayList<AccountInfo>();


		// Only the first entry with the same user name is dropped, and the break stops iteration
		// right after the removal. Example: stored [a, b, c] and saving b gives [b, a, c].
		for (AccountInfo aInfo : list)
		{
			if (aInfo.getUserName().equals(ai.getUserName()))
			{
				list.remove(aInfo);
				break;
			}

		}

		list.add(0, ai);

		saveAccounts(list);

	}

	public List<AccountInfo> getAccounts()
	{
		final String listStr = SPUtil.standard().getString(KEY_ACCOUNTS_LIST);
		// Returns null rather than an empty list when nothing is stored, so callers must check for
		// null.
		if (TextUtils.isEmpty(listStr))
		{
			return null;
		}

		List<AccountInfo> list = null;
		try
		{
			final JSONArray arr = new JSONArray(listStr);

			list = JsonParser.parseArray(arr, AccountInfo.class);
		}
		catch (JSONException e)
		{
			// A parse failure is only printed, and null is returned just as when nothing is
			// stored.
			e.printStackTrace();
		}


		return list;
	}

	public void removeAccount(String userId)
	{
		if (TextUtils.isEmpty(userId)) return;

		List<AccountInfo> accouts = getAccounts();
		if (accouts == null || accouts.isEmpty()) return;

		for (AccountInfo ai : accouts)
		{
			if (userId.equals(ai.getUserId()))
			{
				// The break right after remove means the loop never advances past the modified
				// list.
				accouts.remove(ai);
				break;
			}
		}

		saveAccounts(accouts);
	}

	public final void saveAccounts(List<AccountInfo> list)
	{
		// The list must not be null; an empty list deletes the key instead of storing an empty
		// array.
		if (list.isEmpty())
		{
			SPUtil.standard().remove(KEY_ACCOUNTS_LIST);

			return;
		}

		final JSONArray arr = new JSONArray();

		for (AccountInfo aInfo : list)
		{
			arr.put(aInfo.toJsonObject());
		}

		SPUtil.standard().set(KEY_ACCOUNTS_LIST, arr.toString());
	}


	public User user;

	private final static String KEY_LAST_USER = "last_user";

	public static volatile AccountStore sAccountStore;

	private final static String KEY_ACCOUNTS_LIST = "accounts";
}
