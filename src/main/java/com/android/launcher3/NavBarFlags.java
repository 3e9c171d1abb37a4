/*
 * Holds a flag fixed at class load from the running SDK level, true from API 29 on.
 */
package com.android.launcher3;

import android.os.Build;

public final class NavBarFlags
{
	/**
	 * True where the platform has the config_navBarNeedsScrim setting, Android 10 and later.
	 */
	public static final boolean needsScrim = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

	private NavBarFlags()
	{
	}
}
