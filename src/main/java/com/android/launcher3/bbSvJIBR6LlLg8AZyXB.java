/*
 * Forwards the action to the executor and returns at once without waiting for it to run. The scope
 * argument is not read either.
 */
package com.android.launcher3;

import java.util.concurrent.Executor;

public final class bbSvJIBR6LlLg8AZyXB
{
	private bbSvJIBR6LlLg8AZyXB()
	{
	}

	/**
	 * Starts the action off the caller's thread, on the given executor, as work of the given scope.
	 * The options and flags change nothing here.
	 */
	public static void u4FjowLBMuU84Ht5EcKWB8oXbPzIx(hOt5VdCXbzFThyie6g9xDp6l8cP scope, Executor executor,
			Object options, Runnable action, int flags)
	{
		executor.execute(action);
	}
}
