/*
 * The lock-screen choices that a stored setting string maps to.
 */
package com.android.launcher3;

public enum LockScreenMode
{
	DEVICE_ADMIN, ROOT, ACCESSIBILITY
}
