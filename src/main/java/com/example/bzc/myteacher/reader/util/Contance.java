package com.example.bzc.myteacher.reader.util;

public class Contance {
    /**
     * The app's server, on this machine.
     */
    public static final String BASE_URL = "http://localhost:18080/";
    public static final String URL_CHECK_PASS = BASE_URL + "v1/book/pass/check";
    public static final String URL_MODIFY_USER_INFO = BASE_URL + "v1/user/info";
    public static final String WEB_URL_PASS = BASE_URL + "web/pass_rule.html";
    public static final String FARMWE_BASE_URL = BASE_URL + "web/farm.html?token=";
}
