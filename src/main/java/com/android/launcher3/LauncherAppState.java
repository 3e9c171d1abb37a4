/*
 * Builds the single instance lazily, holding a device profile made from the application context;
 * the synchronized getter keeps two threads from each building one.
 */
package com.android.launcher3;

/**
 * The app-wide state, made once on first use.
 */
public final class LauncherAppState
{
	private static LauncherAppState instance;

	private final InvariantDeviceProfile invariantDeviceProfile;

	private LauncherAppState()
	{
		// First use must come after LauncherApplication.onCreate, because before that
		// getPreferences still returns null.
		invariantDeviceProfile = new InvariantDeviceProfile(LauncherApplication.getPreferences().application);
	}

	public static synchronized LauncherAppState getInstance()
	{
		if (instance == null)
		{
			instance = new LauncherAppState();
		}
		return instance;
	}

	public InvariantDeviceProfile getInvariantDeviceProfile()
	{
		return invariantDeviceProfile;
	}
}
