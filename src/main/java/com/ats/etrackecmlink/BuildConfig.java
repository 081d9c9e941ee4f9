package com.ats.etrackecmlink;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.ats.etrackecmlink";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "etrackecmlink";
    public static final int VERSION_CODE = 220;
    public static final String VERSION_NAME = "1.3.22";
    public static final String REST_SERVICE_BASE_URL_DEV = "https://dev.fleetapi.example/service/svc1.svc/";
    public static final String REST_SERVICE_BASE_URL_PROD = "https://prod.fleetapi.example/service/svc1.svc/";
    public static final String CERTIFIED_APPLICATION_ID = "com.ats.etrackcertified";
    public static final String ELDREGISTRATIONID = "ATS001";
}
