/*
 * When a location is saved, builds a current-weather request in the user's temperature unit, reads
 * the JSON answer and commits the temperature and condition to the shared preferences. The service
 * does the unit conversion, so the stored number is already in that unit. A failure is logged and
 * leaves the earlier stored values in place. The finish callback runs after every attempt, so a
 * caller can wait on it.
 */
package com.android.launcher3;

import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import projekt.launcher.R;

/**
 * Fetches the current weather for the saved location from the OpenWeatherMap API and stores it in
 * the preferences.
 */
public final class RefreshWeatherAction implements Runnable
{
	private final LauncherPreferences launcherPreferences;
	/**
	 * May be null, in which case nothing is signalled.
	 */
	private final Runnable onFinished;

	public RefreshWeatherAction(LauncherPreferences launcherPreferences, Runnable onFinished)
	{
		this.launcherPreferences = launcherPreferences;
		this.onFinished = onFinished;
	}

	@Override
	public void run()
	{
		// The finally block runs the callback even when no location is set or refresh throws an
		// unchecked exception.
		try
		{
			String location = launcherPreferences.getWeatherOwmLocation();
			if (location != null)
			{
				refresh(location);
			}
		}
		finally
		{
			if (onFinished != null)
			{
				onFinished.run();
			}
		}
	}

	private void refresh(String location)
	{
		SharedPreferences preferences = launcherPreferences.preferences;
		String units;
		// CELSIUS, and any other value, falls to metric; the service converts, so nothing is
		// converted here.
		switch (launcherPreferences.getTemperatureUnit())
		{
			case FAHRENHEIT:
				units = "imperial";
				break;
			case KELVIN:
				units = "standard";
				break;
			default:
				units = "metric";
		}
		try
		{
			// The base URL comes from pref_weather_owm_url when it is set, so another host can
			// answer. Location and key are URL-encoded, so a space in a city name becomes +.
			URL url = new URL(preferences.getString("pref_weather_owm_url", "https://api.openweathermap.org")
					+ "/data/2.5/weather?q=" + URLEncoder.encode(location, "UTF-8") + "&units=" + units
					+ "&appid=" + URLEncoder.encode(launcherPreferences.application.getString(R.string.owm_api_key),
					"UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			try
			{
				// Any status but 200, such as 404 for an unknown city, logs and returns before the
				// editor is touched, so the previous weather stays stored.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				{
					Log.e("Prefs", "Weather for " + location + " not available: HTTP " + connection.getResponseCode());
					return;
				}
				JSONObject weather;
				try (InputStream in = connection.getInputStream())
				{
					weather = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				}
				SharedPreferences.Editor editor = preferences.edit();
				// Both keys go out in one commit. A missing field throws JSONException before that
				// commit, so nothing is written.
				editor.putFloat("weather_temperature", (float) weather.getJSONObject("main").getDouble("temp"));
				editor.putString("weather_condition",
						weather.getJSONArray("weather").getJSONObject(0).getString("main"));
				editor.commit();
			}
			finally
			{
				// Runs on every path, the early return included.
				connection.disconnect();
			}
		}
		catch (IOException | JSONException exception)
		{
			// Network and parse failures are only logged under the tag Prefs; the caller gets no
			// error, only the callback.
			Log.e("Prefs", "Weather refresh for " + location + " failed", exception);
		}
	}
}
