/*
 * Logged-in user parsed from JSON through JsonField keys, with only email settable afterwards.
 * toJSONObject writes the same keys back, so the copy AccountStore.setUser stores can be parsed
 * again.
 */
package com.garrodor.sdk.game.entity;

import com.garrodor.sdk.component.common.json.JsonField;

import org.json.JSONException;
import org.json.JSONObject;

public final class User
{
	public String getEmail()
	{
		return email;
	}

	public String getId()
	{
		return id;
	}

	public String getNickName()
	{
		return nickName;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public String getToken()
	{
		return token;
	}

	public boolean isInstalled()
	{
		// is_installed arrives as an integer, and only exactly 1 reads as true.
		return 1 == _installed;
	}

	public boolean isNew()
	{
		return 1 == _isNew;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	@Override
	public String toString()
	{
		return "User{" +
				"id='" + id + '\'' +
				", nickName='" + nickName + '\'' +
				", email='" + email + '\'' +
				", token='" + token + '\'' +
				", timestamp='" + timestamp + '\'' +
				", _installed=" + _installed +
				", _isNew=" + _isNew +
				'}';
	}

	public JSONObject toJSONObject()
	{
		try
		{
			JSONObject jo = new JSONObject();

			// A null value removes its key, so null fields are left out; the method returns null
			// only if a put throws.
			jo.put("user_id", id);
			jo.put("nick_name", nickName);
			jo.put("email", email);
			jo.put("token", token);
			jo.put("timestamp", timestamp);
			// The flags are written as raw ints, not booleans, matching how they are read back.
			jo.put("is_installed", _installed);
			jo.put("is_new", _isNew);

			return jo;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	@JsonField(key = "user_id")
	private String id;

	@JsonField(key = "nick_name")
	private String nickName;

	@JsonField(key = "email")
	private String email;

	@JsonField(key = "token")
	private String token;

	@JsonField(key = "timestamp")
	private String timestamp;

	@JsonField(key = "is_installed")
	private int _installed;

	@JsonField(key = "is_new")
	private int _isNew;
}
