/*
 * Handler bound to the context's main looper, so work posted here, such as dismissLoading, runs on
 * the UI thread. The context is held weakly so the handler does not keep it alive.
 */
package com.garrodor.sdk.game.common;

import android.content.Context;
import android.os.Handler;

import com.garrodor.sdk.component.common.util.Hud;

import java.lang.ref.WeakReference;

public final class LoadingHandler extends Handler
{
	public LoadingHandler(Context context)
	{
		super(context.getMainLooper());

		contextRef = new WeakReference<Context>(context);
	}

	public void dismissLoading()
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				Hud.dismissLoading(contextRef.get());
			}
		});
	}

	/**
	 * Read by ShowLoadingTask and ToastTask; get() returns null once the context has been
	 * collected.
	 */
	public final WeakReference<Context> contextRef;
}
