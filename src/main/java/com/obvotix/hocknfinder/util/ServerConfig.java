/*
 * Copies ApiConfig.baseUrl into a static field once, when this class is first initialized, so
 * error logs can read the base URL under this name.
 */
package com.obvotix.hocknfinder.util;

/**
 * The server API's base URL under the name that error logs use; the client keeps it equal to
 * ApiConfig.baseUrl.
 */
public class ServerConfig {

    public static String BASE_URL = ApiConfig.baseUrl;
}
