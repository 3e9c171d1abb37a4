package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import projekt.launcher.R;
import stubs.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherPreferencesTest
{
	private Application application;
	private LauncherPreferences launcherPreferences;
	private SharedPreferences preferences;

	@Before
	public void setUp()
	{
		// Fetched in each test, because Robolectric builds a fresh application for every test.
		application = RuntimeEnvironment.getApplication();
		launcherPreferences = LauncherApplication.getPreferences();
		// This is the very SharedPreferences the getters read, so values put here are what they
		// see.
		preferences = launcherPreferences.getPreferences();
	}

	private void put(String key, String value)
	{
		// Uses commit rather than apply, so the value is stored before the following assertion
		// runs.
		preferences.edit().putString(key, value).commit();
	}

	@Test
	public void startCreatesPreferencesAndMigratesDockHeight()
	{
		// The preferences keep the application itself as their context.
		assertSame(application, launcherPreferences.application);
		// getSharedPreferences returns one cached instance per name, so assertSame proves which
		// file name the preferences use.
		assertSame(application.getSharedPreferences("projekt.launcher_preferences", Context.MODE_PRIVATE), preferences);
		// Seeds an old dock height with its toggle off, then reruns onCreate to trigger the
		// migration.
		preferences.edit().putBoolean("dock_height_toggle", false).putInt("dock_height", 90).commit();
		application.onCreate();
		// With the toggle false, both the height and the toggle are dropped.
		assertFalse(preferences.contains("dock_height"));
		assertFalse(preferences.contains("dock_height_toggle"));
	}

	@Test
	public void migrationKeepsHeightOfTrueToggle()
	{
		// With the toggle true, the height must survive and only the toggle key goes.
		preferences.edit().putBoolean("dock_height_toggle", true).putInt("dock_height", 90).commit();
		application.onCreate();
		// The object built by the second onCreate reads the same file, so 90 is still there.
		assertEquals(90, LauncherApplication.getPreferences().getPreferences().getInt("dock_height", 0));
		assertFalse(preferences.contains("dock_height_toggle"));
	}

	@Test
	public void gettersReturnTheirDefaults()
	{
		LauncherPreferences p = launcherPreferences;
		assertEquals(0, p.getTextStyle());
		assertEquals("", p.getIconPack());
		assertEquals(Color.WHITE, p.getCustomIconTextColor());
		assertEquals("default", p.getAppLaunchAnimation());
		// No location is stored by default, which makes a weather refresh do nothing.
		assertEquals(null, p.getWeatherOwmLocation());
		assertEquals(50, p.getDockBlurStrength());
		assertEquals(50, p.getDrawerBlurStrength());
		assertEquals(1, p.getHotseatPages());
		// The flags are grouped by expected default; the index in the failure message names the
		// one that broke.
		boolean[] on = {p.isAddIconToHome(), p.isFolderIconTextEnabled(), p.showWorkspaceIconText(),
				p.shouldShowWorkTab(), p.isMinusOneEnabled(), p.isPaddingPageEnabled(), p.showZerothTab(),
				p.showAppDrawerLabel(), p.showDrawerScrollIndicator(), p.showDrawerSearchBar(),
				p.showDockSearchBar(), p.showFolderName(), p.isDockEnabled()};
		boolean[] off = {p.isAddIconToHomeInitialized(), p.isMultiLineFolderIconEnabled(), p.showDockIconText(),
				p.isSesameLongpressEnabled(), p.isSesameWorkspaceSearchEnabled(), p.isSesameSearchEnabled(),
				p.isDrawerBlurEnabled(), p.isHapticEnabled(), p.isFadeOnDesktopSwipe(), p.scrollWallpaperEnabled(),
				p.showSmartspaceInDock(), p.showSmartspaceEvents(), p.showSmartspaceWeather(),
				p.isSmartspaceEnabled(), p.shouldHideLockedAppsOnRecents(), p.showPredictions(),
				p.shouldRememberDrawerPosition(), p.showAppDrawerIcon(), p.showWorkspaceSearchBar(),
				p.shouldCloseDrawerOnPause(), p.isTwoRowDock(), p.isDockBlurEnabled(), p.isDockShadowEnabled(),
				p.isDesktopLocked()};
		for (int i = 0; i < on.length; i++)
			assertTrue("on[" + i + "]", on[i]);
		for (int i = 0; i < off.length; i++)
			assertFalse("off[" + i + "]", off[i]);
	}

	@Test
	public void textStyleIsParsedFromItsString()
	{
		// The style is stored as a string but returned as an int.
		put("pref_text_style", "2");
		assertEquals(2, launcherPreferences.getTextStyle());
		put("pref_text_style", "bold");
		// A value that is not a number is not caught and surfaces as NumberFormatException.
		assertThrows(NumberFormatException.class, launcherPreferences::getTextStyle);
	}

	@Test
	public void overrideIconShapeAcceptsOnlyBundledPaths()
	{
		Resources system = Resources.getSystem();
		String mask = system.getString(system.getIdentifier("config_icon_mask", "string", "android"));
		// The default shape is the platform's config_icon_mask string.
		assertEquals(mask, launcherPreferences.getDefaultIconShapePath());
		// Index 1 of the bundled values serves as a known-good path.
		String square = application.getResources().getStringArray(R.array.icon_shape_override_paths_values)[1];
		put("pref_override_icon_shape", square);
		assertEquals(square, launcherPreferences.getOverrideIconShape());
		// A path missing from the bundled list falls back to the default and is also removed from
		// storage.
		put("pref_override_icon_shape", "M0,0 L1,1 Z");
		assertEquals(mask, launcherPreferences.getOverrideIconShape());
		assertFalse(preferences.contains("pref_override_icon_shape"));
	}

	@Test
	public void iconScalesAreClampedPercentages()
	{
		// An unset size reads as scale 1.
		assertEquals(1f, launcherPreferences.getIconScale(), 0f);
		// Sizes are percents clamped to 80..120: 130 becomes 120 and 10 becomes 80, while 110
		// stays, giving scales of 1.2, 0.8 and 1.1.
		preferences.edit().putInt("pref_custom_icon_size", 130).putInt("pref_custom_dock_icon_size", 10)
				.putInt("pref_custom_workspace_icon_size", 110).commit();
		assertEquals(1.2f, launcherPreferences.getIconScale(), 1e-6f);
		assertEquals(0.8f, launcherPreferences.getIconoDockScale(), 1e-6f);
		assertEquals(1.1f, launcherPreferences.getIconoDrawerScale(), 1e-6f);
	}

	@Test
	public void choiceSettingsMapKnownValues()
	{
		LauncherPreferences p = launcherPreferences;
		// These are the defaults with nothing stored.
		assertEquals(StatusBarIconColor.DEFAULT, p.getStatusBarIconColor());
		assertEquals(ImmersiveMode.DISABLED, p.getImmersiveMode());
		assertEquals(PageIndicatorStyle.LINE, p.getPageIndicatorStyle());
		assertEquals(LockScreenMode.DEVICE_ADMIN, p.getLockScreenMode());
		put("status_bar_icon_color", "status_bar_dark");
		assertEquals(StatusBarIconColor.DARK, p.getStatusBarIconColor());
		put("status_bar_icon_color", "status_bar_light");
		assertEquals(StatusBarIconColor.LIGHT, p.getStatusBarIconColor());
		put("status_navigation_bars", "hide_both");
		// Each stored string is checked against the enum it selects; the pairing is asserted
		// exactly as shown, not inferred from the names.
		assertEquals(ImmersiveMode.ENABLED, p.getImmersiveMode());
		put("status_navigation_bars", "sb_only");
		assertEquals(ImmersiveMode.HIDE_NAVIGATION_BAR, p.getImmersiveMode());
		put("status_navigation_bars", "nav_only");
		assertEquals(ImmersiveMode.HIDE_STATUS_BAR, p.getImmersiveMode());
		put("pref_animation_speed", "fast");
		// Animation speed is a multiplier: fast gives 0.5 and slow gives 2, while the
		// unknown-value test shows 1 as the default.
		assertEquals(0.5f, p.getAnimationSpeed(), 0f);
		put("pref_animation_speed", "slow");
		assertEquals(2f, p.getAnimationSpeed(), 0f);
		put("page_indicator_style", "dots");
		assertEquals(PageIndicatorStyle.DOT, p.getPageIndicatorStyle());
		put("pref_lock_screen_mode", "screen_lock_rooted");
		assertEquals(LockScreenMode.ROOT, p.getLockScreenMode());
		put("pref_lock_screen_mode", "screen_lock_accessibility");
		assertEquals(LockScreenMode.ACCESSIBILITY, p.getLockScreenMode());
	}

	@Test
	public void unknownChoiceIsLoggedRemovedAndDefaulted()
	{
		// Every key gets a value that none of them knows.
		String[] keys = {"status_bar_icon_color", "status_navigation_bars", "pref_animation_speed",
				"page_indicator_style", "pref_lock_screen_mode", "pref_temperature_unit"};
		for (String key : keys)
			put(key, "unknown");
		LauncherPreferences p = launcherPreferences;
		// Each getter must fall back to its default and delete its key.
		assertEquals(StatusBarIconColor.DEFAULT, p.getStatusBarIconColor());
		assertEquals(ImmersiveMode.DISABLED, p.getImmersiveMode());
		assertEquals(1f, p.getAnimationSpeed(), 0f);
		assertEquals(PageIndicatorStyle.LINE, p.getPageIndicatorStyle());
		assertEquals(LockScreenMode.DEVICE_ADMIN, p.getLockScreenMode());
		assertEquals(TemperatureUnit.CELSIUS, p.getTemperatureUnit());
		for (String key : keys)
			assertFalse(key, preferences.contains(key));
		// Exactly one log line per key, so a getter that logs twice, or not at all, fails here.
		assertEquals(keys.length, ShadowLog.getLogsForTag("Prefs").size());
	}

	@Test
	public void temperatureUnitIsTheChoiceElseFahrenheitForUs()
	{
		// Without a stored choice, the unit follows the network country, and us gives Fahrenheit.
		ShadowTelephonyManager telephony = shadowOf(application.getSystemService(TelephonyManager.class));
		telephony.setNetworkCountryIso("us");
		assertEquals(TemperatureUnit.FAHRENHEIT, launcherPreferences.getTemperatureUnit());
		// A stored choice wins over the country.
		put("pref_temperature_unit", "use_kelvin");
		assertEquals(TemperatureUnit.KELVIN, launcherPreferences.getTemperatureUnit());
	}

	@Test
	public void temperatureUnitFallsBackToLocaleCountry()
	{
		ShadowTelephonyManager telephony = shadowOf(application.getSystemService(TelephonyManager.class));
		// A known network country decides the unit even when the default locale is US.
		telephony.setNetworkCountryIso("de");
		Locale.setDefault(Locale.US);
		assertEquals(TemperatureUnit.CELSIUS, launcherPreferences.getTemperatureUnit());
		// An empty network country falls back to the default locale's country.
		telephony.setNetworkCountryIso("");
		assertEquals(TemperatureUnit.FAHRENHEIT, launcherPreferences.getTemperatureUnit());
		Locale.setDefault(Locale.GERMANY);
		assertEquals(TemperatureUnit.CELSIUS, launcherPreferences.getTemperatureUnit());
	}

	@Test
	public void gridSizesKeepTheFirstDefault()
	{
		LauncherPreferences p = launcherPreferences;
		// The first default given is stored and kept: a later call with another default still
		// returns the first value.
		assertEquals(5, p.getDesktopRowsOrDefault(5));
		assertEquals(5, p.getDesktopRowsOrDefault(6));
		assertEquals(4, p.getDesktopColumnsOrDefault(4));
		assertEquals(4, p.getDesktopColumnsOrDefault(7));
		assertEquals(5, p.getHotseatColumnsOrDefault(5));
		assertEquals(5, p.getHotseatColumnsOrDefault(3));
		assertEquals(6, p.getDrawerColumnsOrDefault(6));
		// Once a drawer default has been recorded, the invariant drawer columns report that value,
		// not the display's.
		assertEquals(6, p.getInvariantDrawerColumns());
	}

	@Test
	public void invariantDrawerColumnsComeFromTheDisplay()
	{
		// Robolectric's default display is 320 dp wide.
		assertEquals(4, launcherPreferences.getInvariantDrawerColumns());
		// The display value, read first, is kept, so the later default of 9 is ignored.
		assertEquals(4, launcherPreferences.getDrawerColumnsOrDefault(9));
	}

	@Test
	public void drawerNavbarTintDefaultsToSystemScrim()
	{
		Resources system = Resources.getSystem();
		int id = system.getIdentifier("config_navBarNeedsScrim", "bool", "android");
		// With nothing stored, the tint follows the platform's config_navBarNeedsScrim, or is on
		// where that resource is missing and the id is 0.
		assertEquals(id == 0 || system.getBoolean(id), launcherPreferences.isDrawerNavbarTintEnabled());
		// A stored false overrides the platform value.
		preferences.edit().putBoolean("pages_enable_drawer_navbar_tint", false).commit();
		assertFalse(launcherPreferences.isDrawerNavbarTintEnabled());
	}

	@Test
	public void drawerTabsAndFoldersAreStored()
	{
		// Both default to an empty string and round-trip as plain strings.
		assertEquals("", launcherPreferences.getDrawerTabs());
		assertEquals("", launcherPreferences.getDrawerFolders());
		launcherPreferences.setDrawerTabs("work,games");
		launcherPreferences.setDrawerFolders("tools");
		assertEquals("work,games", launcherPreferences.getDrawerTabs());
		assertEquals("tools", launcherPreferences.getDrawerFolders());
	}

	@Test
	public void listenersHearEachChange()
	{
		List<String> keys = new ArrayList<>();
		SharedPreferences.OnSharedPreferenceChangeListener listener = (changed, key) -> keys.add(key);
		// The listener must hear changes made both through a setter and through direct edits, one
		// key each, in order.
		launcherPreferences.registerListener(listener);
		launcherPreferences.setDrawerTabs("work");
		put("pref_icon_pack", "pack");
		assertEquals(List.of("drawer_tabs", "pref_icon_pack"), keys);
	}

	@Test
	public void refreshWeatherStoresWhatTheServiceAnswers() throws Exception
	{
		// Port 0 takes a free port; Paris is 293.15 K and clear, Boston 300 K with rain.
		HttpServer server = WeatherServer.start(0, "Paris=293.15,Clear", "Boston=300,Rain");
		try
		{
			// Points the refresh at the local server instead of the public service.
			put("pref_weather_owm_url", "http://localhost:" + server.getAddress().getPort());
			put("pref_temperature_unit", "use_celsius");
			// Celsius asks for metric, so the server answers 293.15 - 273.15 = 20.
			refreshWeather("Paris");
			put("pref_temperature_unit", "use_kelvin");
			// Atlantis is unknown, so the server answers 404, and the stored Paris values must
			// stay.
			refreshWeather("Atlantis");
			assertEquals(20f, preferences.getFloat("weather_temperature", 0), 0.01f);
			assertEquals("Clear", preferences.getString("weather_condition", null));
			put("pref_temperature_unit", "use_fahrenheit");
			refreshWeather("Boston");
			// Imperial: (300 - 273.15) * 9 / 5 + 32 = 80.33.
			assertEquals(80.33f, preferences.getFloat("weather_temperature", 0), 0.01f);
			assertEquals("Rain", preferences.getString("weather_condition", null));
		}
		finally
		{
			// Stops with no delay, and runs even when an assertion fails, so the port is freed.
			server.stop(0);
		}
	}

	/**
	 * Stores the location, starts the refresh, and blocks until the shared executor has finished
	 * it.
	 */
	private void refreshWeather(String location) throws Exception
	{
		put("pref_weather_owm_location", location);
		launcherPreferences.refreshWeatherAsync();
		// The executor runs one task at a time, so an empty task ends after the refresh.
		H127f8xuJxzd18y5S9UC5F.RtPdc2DSCoig3ig4jeTbanu.submit(() -> {}).get();
	}
}
