/*
 * Wraps one private SharedPreferences file with typed getters for launcher settings, falling back
 * to built-in or resource defaults when a key is absent. String-valued choices are mapped onto
 * enums or numbers, and an unrecognised stored value is logged, deleted and replaced by the
 * default, so a bad entry heals on the next read. The "OrDefault" getters persist the caller's
 * value on first use, and several readers combine stored values with resources or system services.
 * All writes use commit(), so they hit disk before the call returns.
 */
package com.android.launcher3;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

import projekt.launcher.R;

public final class LauncherPreferences
{
	/**
	 * Held so resource lookups, system services and package contexts can be reached after
	 * construction.
	 */
	public final Application application;
	public final SharedPreferences preferences;

	/**
	 * Opening the file also performs a one-time key migration, so every getter below sees the
	 * migrated layout.
	 */
	public LauncherPreferences(Application application)
	{
		this.application = application;
		preferences = application.getSharedPreferences("projekt.launcher_preferences",
				Context.MODE_PRIVATE);
		// Migration from the old pair of keys: when "dock_height_toggle" exists and is false, the
		// stored "dock_height" is dropped; in both cases the toggle key itself is removed, so this
		// block runs at most once per stored file.
		if (preferences.contains("dock_height_toggle"))
		{
			SharedPreferences.Editor editor = preferences.edit();
			if (!preferences.getBoolean("dock_height_toggle", false))
			{
				editor.remove("dock_height");
			}
			editor.remove("dock_height_toggle");
			editor.commit();
		}
	}

	//general
	public int getTextStyle()
	{
		// The style is stored as a string and parsed on each call; a stored value that is not a
		// decimal integer makes parseInt throw NumberFormatException.
		return Integer.parseInt(preferences.getString("pref_text_style", "0"));
	}

	//icon
	public boolean isAddIconToHome()
	{
		return preferences.getBoolean("pref_add_icon_to_home", true);
	}

	public int getIconographySizeMin()
	{
		return application.getResources().getInteger(R.integer.iconography_size_min);
	}

	public int getIconographySizeMax()
	{
		return application.getResources().getInteger(R.integer.iconography_size_max);
	}

	public boolean isAddIconToHomeInitialized()
	{
		return preferences.getBoolean("pref_add_icon_to_home_initialized", false);
	}

	public boolean isMultiLineFolderIconEnabled()
	{
		return preferences.getBoolean("pref_enable_icon_multiple_lines_folder", false);
	}

	public String getIconPack()
	{
		return preferences.getString("pref_icon_pack", "");
	}

	public String getDefaultIconShapePath()
	{
		Resources resources = application.getResources();
		// getIdentifier returns 0 when the framework defines no "config_icon_mask" string, in
		// which case the app's own round shape path is used instead.
		int res_id = resources.getIdentifier("config_icon_mask", "string", "android");
		return application.getString(res_id == 0 ? R.string.round_icon_shape_path : res_id);
	}

	public String getOverrideIconShape()
	{
		// A stored or default path that is not one of the allowed override values is treated as
		// invalid.
		String path = preferences.getString("pref_override_icon_shape", getDefaultIconShapePath());
		Resources resources = application.getResources();
		String[] paths = resources.getStringArray(R.array.icon_shape_override_paths_values);
		// An unknown path is erased and the default returned; if the default itself is missing
		// from the array, this removal repeats on each call but the result is still the default.
		if (ArrayUtils.indexOf(paths, path) == -1)
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.remove("pref_override_icon_shape");
			editor.commit();
			path = getDefaultIconShapePath();
		}
		return path;
	}

	public float getIconScale()
	{
		// The stored percentage is clamped to the resource bounds before dividing; for example,
		// 150 with a maximum of 120 gives 120 / 100f = 1.2f.
		return MathUtils.clamp(preferences.getInt("pref_custom_icon_size", 100),
				getIconographySizeMin(), getIconographySizeMax()) / 100f;
	}

	public float getIconoDockScale()
	{
		return MathUtils.clamp(preferences.getInt("pref_custom_dock_icon_size", 100),
				getIconographySizeMin(), getIconographySizeMax()) / 100f;
	}

	public float getIconoDrawerScale()
	{
		// Despite the method name, this reads the "pref_custom_workspace_icon_size" key with the
		// same clamping as the other scale getters.
		return MathUtils.clamp(preferences.getInt("pref_custom_workspace_icon_size", 100),
				getIconographySizeMin(), getIconographySizeMax()) / 100f;
	}

	public boolean isFolderIconTextEnabled()
	{
		return preferences.getBoolean("pref_enable_folder_icon_text", true);
	}

	public boolean showWorkspaceIconText()
	{
		return preferences.getBoolean("pref_enable_workspace_icon_text", true);
	}

	public int getCustomIconTextColor()
	{
		return preferences.getInt("pref_custom_icon_text_color", Color.WHITE);
	}

	public boolean showDockIconText()
	{
		return preferences.getBoolean("pref_enable_dock_icon_text", false);
	}

	public boolean isSesameLongpressEnabled()
	{
		return preferences.getBoolean("pref_enable_sesame_longpress", false);
	}

	public boolean isSesameWorkspaceSearchEnabled()
	{
		return preferences.getBoolean("pref_enable_sesame_workspace_search", false);
	}

	public boolean isSesameSearchEnabled()
	{
		return preferences.getBoolean("pref_enable_sesame_search", false);
	}

	//status bar
	public StatusBarIconColor getStatusBarIconColor()
	{
		// Recognised values map onto the three enum constants; anything else, including null,
		// falls through to the recovery path below.
		String key = preferences.getString("status_bar_icon_color", "status_bar_auto");
		if (key != null)
		{
			switch (key)
			{
				case "status_bar_dark":
					return StatusBarIconColor.DARK;
				case "status_bar_light":
					return StatusBarIconColor.LIGHT;
				case "status_bar_auto":
					return StatusBarIconColor.DEFAULT;
			}
		}
		// The bad key is removed so later reads return the "status_bar_auto" default without
		// logging again.
		Log.e("Prefs", "System bar color " + key + " not supported");
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("status_bar_icon_color");
		editor.commit();
		return StatusBarIconColor.DEFAULT;
	}

	public ImmersiveMode getImmersiveMode()
	{
		// The four stored strings select which bars are hidden; an unknown value is erased and
		// treated as "show_both".
		String key = preferences.getString("status_navigation_bars", "show_both");
		if (key != null)
		{
			switch (key)
			{
				case "show_both":
					return ImmersiveMode.DISABLED;
				case "hide_both":
					return ImmersiveMode.ENABLED;
				case "sb_only":
					return ImmersiveMode.HIDE_NAVIGATION_BAR;
				case "nav_only":
					return ImmersiveMode.HIDE_STATUS_BAR;
			}
		}
		Log.e("Prefs", "Immersive mode " + key + " not supported");
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("status_navigation_bars");
		editor.commit();
		return ImmersiveMode.DISABLED;
	}

	public boolean isDrawerBlurEnabled()
	{
		return preferences.getBoolean("pages_enable_drawer_blur", false);
	}

	//workspace
	public boolean shouldShowWorkTab()
	{
		return preferences.getBoolean("pref_show_work_tab", true);
	}

	public int getDesktopRowsOrDefault(int rows)
	{
		// The first call stores the caller's value, so later calls return that persisted number
		// even if they pass a different default: first called with 5, a later call with 4 still
		// returns 5.
		if (!preferences.contains("pref_desktop_rows"))
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("pref_desktop_rows", rows);
			editor.commit();
		}
		return preferences.getInt("pref_desktop_rows", rows);
	}

	public int getDesktopColumnsOrDefault(int columns)
	{
		if (!preferences.contains("pref_desktop_columns"))
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("pref_desktop_columns", columns);
			editor.commit();
		}
		return preferences.getInt("pref_desktop_columns", columns);
	}

	public boolean isHapticEnabled()
	{
		return preferences.getBoolean("gesture_haptic", false);
	}

	public float getAnimationSpeed()
	{
		// "fast" halves the returned factor to 0.5 and "slow" doubles it to 2; any other string is
		// removed and 1 is returned.
		String key = preferences.getString("pref_animation_speed", "default");
		if (key != null)
		{
			switch (key)
			{
				case "default":
					return 1f;
				case "fast":
					return 0.5f;
				case "slow":
					return 2f;
			}
		}
		Log.e("Prefs", "Animation speed " + key + " not supported");
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("pref_animation_speed");
		editor.commit();
		return 1f;
	}

	public PageIndicatorStyle getPageIndicatorStyle()
	{
		String key = preferences.getString("page_indicator_style", "line");
		// equals is called on the literal, so a null key reaches the error path instead of
		// throwing.
		if ("line".equals(key))
			return PageIndicatorStyle.LINE;
		if ("dots".equals(key))
			return PageIndicatorStyle.DOT;
		Log.e("Prefs", "Page indicator style " + key + " not supported");
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("page_indicator_style");
		editor.commit();
		return PageIndicatorStyle.LINE;
	}

	public boolean isFadeOnDesktopSwipe()
	{
		return preferences.getBoolean("pref_fade_on_desktop_swipe", false);
	}

	public boolean scrollWallpaperEnabled()
	{
		return preferences.getBoolean("key_scroll_wallpaper", false);
	}

	public boolean isMinusOneEnabled()
	{
		return preferences.getBoolean("pref_enable_minus_one", true);
	}

	public boolean showSmartspaceInDock()
	{
		return preferences.getBoolean("pref_show_smartspace_in_dock", false);
	}

	public boolean showSmartspaceEvents()
	{
		return preferences.getBoolean("pref_smartspace_show_events", false);
	}

	public boolean showSmartspaceWeather()
	{
		return preferences.getBoolean("pref_smartspace_show_weather", false);
	}

	public boolean isSmartspaceEnabled()
	{
		return preferences.getBoolean("pref_smartspace", false);
	}

	public boolean isPaddingPageEnabled()
	{
		return preferences.getBoolean("pref_padding_page", true);
	}

	public boolean showZerothTab() { return preferences.getBoolean("pref_show_zeroth_tab", true); }

	//lock screen
	public boolean shouldHideLockedAppsOnRecents()
	{
		return preferences.getBoolean("hide_locked_apps_on_recents", false);
	}

	public LockScreenMode getLockScreenMode()
	{
		// An unsupported mode is logged with braces around it, removed, and DEVICE_ADMIN is
		// returned.
		String mode = preferences.getString("pref_lock_screen_mode", "screen_lock_device_admin");
		if (mode != null)
		{
			switch (mode)
			{
				case "screen_lock_device_admin":
					return LockScreenMode.DEVICE_ADMIN;
				case "screen_lock_rooted":
					return LockScreenMode.ROOT;
				case "screen_lock_accessibility":
					return LockScreenMode.ACCESSIBILITY;
			}
		}
		Log.e("Prefs", "Screen lock mode {" + mode + "} not supported");
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("pref_lock_screen_mode");
		editor.commit();
		return LockScreenMode.DEVICE_ADMIN;
	}

	public boolean showPredictions()
	{
		return preferences.getBoolean("pref_show_predictions", false);
	}

	public TemperatureUnit getTemperatureUnit()
	{
		// The default unit depends on the device: the network country ISO is checked first, and
		// the locale's country is used only when the network reports an empty string.
		String mode = "use_celsius";
		TelephonyManager telephonyManager = SystemServices.getSystemService(application,
				TelephonyManager.class);
		String country = null;
		if (telephonyManager != null)
		{
			String networkCountryIso = telephonyManager.getNetworkCountryIso();
			// A null ISO leaves country null, and a missing TelephonyManager does too, so both
			// cases keep the Celsius default.
			if (networkCountryIso != null && networkCountryIso.isEmpty())
				country = Locale.getDefault().getCountry();
			else
				country = networkCountryIso;
		}
		// Only a US country code, compared case-insensitively, switches the default to Fahrenheit;
		// an explicitly stored unit overrides this either way.
		if (country != null && country.equalsIgnoreCase(Locale.US.getCountry()))
			mode = "use_fahrenheit";
		final String key = preferences.getString("pref_temperature_unit", mode);
		if (key != null)
		{
			switch (key)
			{
				case "use_celsius":
					return TemperatureUnit.CELSIUS;
				case "use_fahrenheit":
					return TemperatureUnit.FAHRENHEIT;
				case "use_kelvin":
					return TemperatureUnit.KELVIN;
			}
		}
		// An unknown stored unit is erased and CELSIUS is returned, not the country-based default
		// computed above.
		Log.e("Prefs", "Weather unit {" + key + "} not supported");
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("pref_temperature_unit");
		editor.commit();
		return TemperatureUnit.CELSIUS;
	}

	public String getWeatherOwmLocation()
	{
		return preferences.getString("pref_weather_owm_location", null);
	}

	public void refreshWeatherAsync()
	{
		bbSvJIBR6LlLg8AZyXB.u4FjowLBMuU84Ht5EcKWB8oXbPzIx(hOt5VdCXbzFThyie6g9xDp6l8cP.Cm56S4naSkbVPJ5jre3,
				H127f8xuJxzd18y5S9UC5F.RtPdc2DSCoig3ig4jeTbanu, null, new RefreshWeatherAction(this, null), 2);
	}

	public boolean shouldRememberDrawerPosition()
	{
		return preferences.getBoolean("pages_remember_drawer_position", false);
	}

	public int getInvariantDrawerColumns()
	{
		// The profile's column count seeds "pref_drawer_columns" on first use, after which the
		// stored value wins.
		InvariantDeviceProfile profile =
				LauncherAppState.getInstance().getInvariantDeviceProfile();
		return getDrawerColumnsOrDefault(profile.numColumns);
	}

	public boolean showAppDrawerIcon()
	{
		return preferences.getBoolean("pages_show_app_drawer_icon", false);
	}

	public boolean showAppDrawerLabel()
	{
		return preferences.getBoolean("pref_enable_app_drawer_label_label", true);
	}

	public int getDrawerColumnsOrDefault(int columns)
	{
		if (!preferences.contains("pref_drawer_columns"))
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("pref_drawer_columns", columns);
			editor.commit();
		}
		return preferences.getInt("pref_drawer_columns", columns);
	}

	public boolean showDrawerScrollIndicator()
	{
		return preferences.getBoolean("pages_show_drawer_scroll_indicator", true);
	}

	public boolean showDrawerSearchBar()
	{
		return preferences.getBoolean("pref_show_drawer_search_bar", true);
	}

	public boolean showWorkspaceSearchBar()
	{
		return preferences.getBoolean("pref_show_workspace_search_bar", false);
	}

	public boolean showDockSearchBar()
	{
		return preferences.getBoolean("pref_show_dock_search_bar", true);
	}

	public boolean shouldCloseDrawerOnPause()
	{
		return preferences.getBoolean("pages_close_drawer_on_pause", false);
	}

	public String getAppLaunchAnimation()
	{
		return preferences.getString("pref_app_launch_animation", "default");
	}

	public boolean showFolderName()
	{
		return preferences.getBoolean("folder_show_folder_name", true);
	}

	/**
	 * Reads the framework's "config_navBarNeedsScrim" through a context for the "android" package,
	 * and only when NavBarFlags.needsScrim is set.
	 */
	public boolean isDrawerNavbarTintEnabled()
	{
		try
		{
			// Tinted by default, unless the system reports that its navigation bar needs no scrim
			boolean tintByDefault = true;
			if (NavBarFlags.needsScrim)
			{
				int identifier = Resources.getSystem().getIdentifier("config_navBarNeedsScrim", "bool", "android");
				// An identifier of 0 means the framework lacks the flag, so tinting stays on by
				// default.
				if (identifier != 0
						&& !application.createPackageContext("android", 0).getResources().getBoolean(identifier))
				{
					tintByDefault = false;
				}
			}
			return preferences.getBoolean("pages_enable_drawer_navbar_tint", tintByDefault);
		}
		catch (Throwable throwable)
		{
			// createPackageContext declares a checked exception, and sneakyThrow rethrows it
			// unchanged without wrapping it or adding a throws clause.
			throw sneakyThrow(throwable);
		}
	}

	public boolean isDockEnabled()
	{
		return preferences.getBoolean("pages_enable_dock", true);
	}

	public boolean isTwoRowDock()
	{
		return preferences.getBoolean("pages_two_row_dock", false);
	}

	public boolean isDockBlurEnabled()
	{
		return preferences.getBoolean("pages_enable_dock_blur", false);
	}

	public boolean isDockShadowEnabled()
	{
		return preferences.getBoolean("pages_enable_dock_shadow", false);
	}

	public int getDockBlurStrength()
	{
		return preferences.getInt("pages_dock_blur_strength", 50);
	}

	public boolean isDesktopLocked()
	{
		return preferences.getBoolean("pages_lock_desktop", false);
	}

	//drawer
	public int getDrawerBlurStrength()
	{
		return preferences.getInt("pages_drawer_blur_strength", 50);
	}

	//tabs
	public String getDrawerTabs()
	{
		return preferences.getString("drawer_tabs", "");
	}

	public void setDrawerTabs(String string)
	{
		// commit() writes synchronously, so the new tab string is on disk before the method
		// returns.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("drawer_tabs", string);
		editor.commit();
	}

	public String getDrawerFolders()
	{
		return preferences.getString("drawer_folders", "");
	}

	public int getHotseatPages()
	{
		return preferences.getInt("pref_hotseat_pages", 1);
	}

	public void setDrawerFolders(String string)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("drawer_folders", string);
		editor.commit();
	}

	/**
	 * Behaves like the other "OrDefault" getters: the caller's column count is persisted only when
	 * the key has never been written.
	 */
	public int getHotseatColumnsOrDefault(int columns)
	{
		if (!preferences.contains("pref_hotseat_columns"))
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("pref_hotseat_columns", columns);
			editor.commit();
		}
		return preferences.getInt("pref_hotseat_columns", columns);
	}

	/**
	 * SharedPreferences keeps listeners only through weak references, so the caller must hold a
	 * strong reference for callbacks to continue.
	 */
	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		preferences.registerOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * Returns the same instance as the public field.
	 */
	public SharedPreferences getPreferences()
	{
		return preferences;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
