package com.jaldarix.cpad.core;

public class Constants2 {

    public static String getDatabaseName() {
        return "cpad_cache.db";
    }
}
