package com.elmelia.tm;

/**
 * This class is the application setup that decides whether DEBUG is on or off
 * */
public final class AppConfig {
	/**
	 * if DEBUG is true , it mean under test mode<br>
	 * if DEBUG is false , it mean under release mode<br> */
	public static final boolean DEBUG = false;
}
