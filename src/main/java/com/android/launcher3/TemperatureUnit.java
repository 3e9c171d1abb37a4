/*
 * The units that the weather refresh can request and store temperatures in.
 */
package com.android.launcher3;

public enum TemperatureUnit
{
	CELSIUS, FAHRENHEIT, KELVIN
}
