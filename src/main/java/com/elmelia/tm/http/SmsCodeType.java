/*
 * Lists the four kinds of SMS code named by its constants.
 */
package com.elmelia.tm.http;

public enum SmsCodeType {
    FIND_PWD_CODE, RIGSTER_CODE, UPDATE_MOBILE_CODE, CHANGE_MOBILE
}
