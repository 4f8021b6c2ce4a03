/*
 * Creates the ApiInterface proxy through RetrofitClient; the dermakonnect.base_url system
 * property, when set, replaces BASE_URL as the endpoint root.
 */
package com.garmerel.glenmark.dermakonnect.remote;

public class ApiUtils {

    public static final String BASE_URL = "https://backend.example/api/";

    private ApiUtils() {
    }

    public static ApiInterface getApiInterface() {

        return RetrofitClient.getPostClient(System.getProperty("dermakonnect.base_url", BASE_URL)).create(ApiInterface.class);

    }
}
