package com.raltevo.storage.longstorage;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.raltevo.storage.longstorage";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "releaseproduct";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
