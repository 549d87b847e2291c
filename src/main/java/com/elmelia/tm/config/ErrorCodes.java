/*
 * Holds one error code constant, stored as a byte with value -2.
 */
package com.elmelia.tm.config;

public final class ErrorCodes {

    public static final byte ERROR_CODE = -2;
}
