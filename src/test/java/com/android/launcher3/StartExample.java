/*
 * Prints a few settings read from the preferences that the started application built. It then
 * points the weather refresh at a local server that answers London at 283.15 K with clouds, and
 * prints what was stored. It waits for the refresh by queuing an empty task behind it on the
 * single-thread executor, and stops the server before reading the result.
 */
package com.android.launcher3;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.WeatherServer;

/**
 * Start example, not part of the test suite: Robolectric starts the app from its manifest, and this
 * prints what the started app's preferences read, then refreshes the weather through the stand-in.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void run() throws Exception
	{
		LauncherPreferences preferences = LauncherApplication.getPreferences();
		System.out.println("Icon scale: " + preferences.getIconScale());
		System.out.println("Icon shape: " + preferences.getOverrideIconShape());
		System.out.println("Status bar icons: " + preferences.getStatusBarIconColor());
		System.out.println("Temperature unit: " + preferences.getTemperatureUnit());
		System.out.println("Drawer columns: " + preferences.getInvariantDrawerColumns());
		System.out.println("Drawer navbar tint: " + preferences.isDrawerNavbarTintEnabled());
		HttpServer server = WeatherServer.start(0, "London=283.15,Clouds");
		// Both keys go in one commit before the refresh starts, so the task reads the local URL
		// and the location together.
		preferences.getPreferences().edit()
				.putString("pref_weather_owm_url", "http://localhost:" + server.getAddress().getPort())
				.putString("pref_weather_owm_location", "London").commit();
		preferences.refreshWeatherAsync();
		// Returns only after the refresh task queued ahead of it has finished.
		H127f8xuJxzd18y5S9UC5F.RtPdc2DSCoig3ig4jeTbanu.submit(() -> {}).get();
		server.stop(0);
		// NaN is printed when no temperature was stored, for example when the request failed.
		// Otherwise the value is already in the printed unit, e.g. 283.15 - 273.15 = 10.0 for
		// Celsius.
		System.out.println("Weather in London: " + preferences.getPreferences().getFloat("weather_temperature", Float.NaN)
				+ " " + preferences.getTemperatureUnit() + ", "
				+ preferences.getPreferences().getString("weather_condition", null));
	}
}
