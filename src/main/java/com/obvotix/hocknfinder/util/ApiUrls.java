/*
 * A single mutable static holding the server base URL; nothing here ties it to ApiConfig.baseUrl.
 */
package com.obvotix.hocknfinder.util;

/**
 * Base URL of the server API; it ends in "api/".
 */
public class ApiUrls {

    public static String BASE_URL = "https://jobapp.example/api/";
}
