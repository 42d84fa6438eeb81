/*
 * Shared result codes for ad callbacks: negative values are load-failure reasons, and 0 to 3 are
 * close reasons.
 */
package com.tnkfactory.ad.rwd;

public interface AdListener {
	
	/* load */
	public int FAIL_NO_AD = -1;
	public int FAIL_NO_IMAGE = -2;
	public int FAIL_TIMEOUT = -3;
	public int FAIL_CANCELED = -4;	
	public int FAIL_NOT_PREPARED = -5;	
	public int FAIL_SYSTEM = -9;
	
	/* close */
	public int CLOSE_SIMPLE = 0;
	public int CLOSE_CLICK = 1;	
	public int CLOSE_EXIT = 2;	
	public int CLOSE_REFUSE_PRIVACY = 3;
	
}
