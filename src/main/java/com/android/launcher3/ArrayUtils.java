/*
 * Finds a string's position by equals comparison, giving -1 when the array holds no match.
 */
package com.android.launcher3;

import java.util.Arrays;

public final class ArrayUtils
{
	private ArrayUtils()
	{
	}

	/**
	 * Returns the index of the first element equal to the value, or -1 when there is none.
	 */
	public static int indexOf(String[] array, String value)
	{
		return Arrays.asList(array).indexOf(value);
	}
}
