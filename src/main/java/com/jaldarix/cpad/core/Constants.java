/*
 * Supplies the cache database's file name as one fixed string.
 */
package com.jaldarix.cpad.core;

public class Constants {

    public static String getDatabaseName() {
        return "cpad_cache.db";
    }
}
