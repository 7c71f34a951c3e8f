/*
 * Sends account requests through HttpRequests and offers a shared debug logger. login and bind
 * each build a request to a fixed path, add the integer type (and, for login, the scene) as string
 * parameters, merge the caller's map, attach the type string as the request's user object, and
 * hand the response to the callback.
 */
package com.garrodor.sdk.game.common;

import android.util.Log;

import com.garrodor.sdk.component.log.Logger;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.game.network.HttpRequests;

import java.util.Map;

public final class AccountApi
{
	public static Logger logger;

	public static Logger getLogger()
	{
		// Built lazily with no locking, so two threads arriving together may each build a logger;
		// the last assignment wins.
		if (logger == null)
		{
			logger = new Logger.Builder().priority(Log.VERBOSE).tag("GarroDorSDK").build();
		}

		return logger;
	}

	public static void log(String content)
	{
		getLogger().d(content);
	}

	public static void login(int scene, int type, final Map<String, String> params,
			final HttpCallback callback)
	{
		HttpRequests
				.createRequest("user/login")
				.addParam("scene", String.valueOf(scene))
				.addParam("type", String.valueOf(type))
				.addParams(params)
				.userObject(String.valueOf(type))
				.build()
				.execute(callback);
	}

	public static void bind(final int type, final Map<String, String> params,
			final HttpCallback callback)
	{
		HttpRequests
				.createRequest("user/bind")
				.addParam("type", String.valueOf(type))
				.addParams(params)
				.userObject(String.valueOf(type))
				.build()
				.execute(callback);
	}
}
