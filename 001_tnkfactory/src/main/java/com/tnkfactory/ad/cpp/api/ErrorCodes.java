/*
 * Integer result codes as compile-time constants: 0 means no error, 1 to 11 name specific failures
 * with 7 and 8 unassigned, and 99 is a system error.
 */
package com.tnkfactory.ad.cpp.api;

public class ErrorCodes
{
	public static final int NO_ERROR 		= 0;
	public static final int NO_PUB 			= 1;
	public static final int NO_ADV 			= 2;
	public static final int INVALID_STATE	= 3;
	public static final int ALEADY_PAYED	= 4;
	public static final int NO_HISTORY		= 5;
	public static final int INVALID_DEVICE	= 6;
	public static final int NO_APP			= 9;
	public static final int NO_PAY_COND		= 10;
	public static final int NOT_YET_ATTEND_TIME	= 11;

	public static final int SYS_ERROR		= 99;
}
