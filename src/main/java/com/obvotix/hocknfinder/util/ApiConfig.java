/*
 * Mutable static settings with no logic of their own. Whoever sets them must do so before the
 * values are read.
 */
package com.obvotix.hocknfinder.util;

/**
 * Settings that HokifyApplication picks at start: the server API's base URL (the start harness and
 * the tests point it at the backend stand-in) and the analytics tracker configurations.
 */
public class ApiConfig {

    public static String baseUrl = "https://jobapp.example/api/";
    /**
     * Resource ids of the tracker configurations; they are 0 until set.
     */
    public static int trackerXml;
    public static int notificationTrackerXml;
}
