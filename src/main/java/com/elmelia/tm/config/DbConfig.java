/*
 * Names the common database file that BaseDao.openCommonDb opens.
 */
package com.elmelia.tm.config;

public final class DbConfig {

    public static final String DB_NAME = "tm.db";

}
