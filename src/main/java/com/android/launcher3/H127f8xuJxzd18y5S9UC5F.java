/*
 * Every task submitted to the shared executor runs on one thread, one after another, in submission
 * order.
 */
package com.android.launcher3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the app's one background executor.
 */
public final class H127f8xuJxzd18y5S9UC5F
{
	public static final ExecutorService RtPdc2DSCoig3ig4jeTbanu = Executors.newSingleThreadExecutor();

	private H127f8xuJxzd18y5S9UC5F()
	{
	}
}
