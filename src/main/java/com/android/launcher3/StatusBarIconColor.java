/*
 * The status-bar icon shades that a stored setting can choose; DEFAULT is used when none is
 * stored.
 */
package com.android.launcher3;

public enum StatusBarIconColor
{
	DARK, LIGHT, DEFAULT
}
