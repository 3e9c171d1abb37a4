/*
 * The immersive choices that the preferences turn stored setting strings into.
 */
package com.android.launcher3;

public enum ImmersiveMode
{
	DISABLED, ENABLED, HIDE_NAVIGATION_BAR, HIDE_STATUS_BAR
}
