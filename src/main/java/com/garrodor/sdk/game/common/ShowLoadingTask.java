/*
 * Runnable that shows the Hud loading indicator for the owner's context, and does nothing once
 * that context has been collected.
 */
package com.garrodor.sdk.game.common;

import com.garrodor.sdk.component.common.util.Hud;

public class ShowLoadingTask implements Runnable
{
	public ShowLoadingTask(LoadingHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (owner.contextRef.get() != null)
		{
			Hud.showLoading(owner.contextRef.get());
		}
	}

	public final LoadingHandler owner;
}
