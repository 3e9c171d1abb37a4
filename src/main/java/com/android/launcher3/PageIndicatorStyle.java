/*
 * The page-indicator looks that a stored setting string can select.
 */
package com.android.launcher3;

public enum PageIndicatorStyle
{
	LINE, DOT
}
