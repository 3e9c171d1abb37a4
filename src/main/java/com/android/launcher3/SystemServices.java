/*
 * A thin wrapper over the class-based Context.getSystemService, which needs API 23 or later.
 */
package com.android.launcher3;

import android.content.Context;

public final class SystemServices
{
	private SystemServices()
	{
	}

	/**
	 * Returns the context's system service of the given class, or null where there is none.
	 */
	public static <T> T getSystemService(Context context, Class<T> serviceClass)
	{
		return context.getSystemService(serviceClass);
	}
}
