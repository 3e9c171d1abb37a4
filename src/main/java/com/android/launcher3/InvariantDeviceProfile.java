/*
 * Works out the column count once, at construction, from the display metrics of the context it is
 * given.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The grid that the device's display allows.
 */
public final class InvariantDeviceProfile
{
	/**
	 * One column for each whole 80 dp of the display's smaller side.
	 */
	public final int numColumns;

	public InvariantDeviceProfile(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixels are divided by density to get dp, and the cast truncates: a display 360 dp across
		// gives 360 / 80 = 4.5, so 4 columns.
		numColumns = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density / 80);
	}
}
