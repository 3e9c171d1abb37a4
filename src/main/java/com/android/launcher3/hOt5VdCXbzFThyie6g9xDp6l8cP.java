/*
 * A single shared instance with no state, passed along as the scope argument.
 */
package com.android.launcher3;

/**
 * The app-wide scope that background work belongs to.
 */
public final class hOt5VdCXbzFThyie6g9xDp6l8cP
{
	public static final hOt5VdCXbzFThyie6g9xDp6l8cP Cm56S4naSkbVPJ5jre3 = new hOt5VdCXbzFThyie6g9xDp6l8cP();

	private hOt5VdCXbzFThyie6g9xDp6l8cP()
	{
	}
}
