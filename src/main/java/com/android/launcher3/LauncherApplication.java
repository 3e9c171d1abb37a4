/*
 * Each run of onCreate replaces the static preferences object, so callers should fetch it through
 * getPreferences rather than keep an earlier one.
 */
package com.android.launcher3;

import android.app.Application;

/**
 * The app's start: creates its one LauncherPreferences and hands it to the rest of the app.
 */
public final class LauncherApplication extends Application
{
	private static LauncherPreferences preferences;

	@Override
	public void onCreate()
	{
		super.onCreate();
		preferences = new LauncherPreferences(this);
	}

	public static LauncherPreferences getPreferences()
	{
		// Null until onCreate has run.
		return preferences;
	}
}
