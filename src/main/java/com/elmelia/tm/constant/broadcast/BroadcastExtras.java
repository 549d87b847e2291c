package com.elmelia.tm.constant.broadcast;

/**
 * broadcast intent extras
 */
public final class BroadcastExtras {

	/**
	 * Extra key under which a broadcast carries its result.
	 */
	public static final String RESULT = "result";
}
