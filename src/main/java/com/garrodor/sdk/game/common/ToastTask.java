/*
 * Runnable that shows a toast with a fixed message for the owner's context, passing the weak
 * reference's current value straight to Hud.
 */
package com.garrodor.sdk.game.common;

import com.garrodor.sdk.component.common.util.Hud;

public class ToastTask implements Runnable
{
	public ToastTask(LoadingHandler owner, String message)
	{
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run()
	{
		Hud.showToast(owner.contextRef.get(), message);
	}

	public final LoadingHandler owner;

	public final String message;
}
