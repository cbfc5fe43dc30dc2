/*
 * Endpoint URLs formed by appending fixed paths to the API base URL that the router service
 * reports.
 */
package com.galtenor.user.account.util;

import com.galtenor.user.account.router.registry.RouterRegistry;

public class UrlConstants {
    /**
     * Read once when the class initializes, so the router must be available by then.
     */
    private static final String baseUrl = RouterRegistry.router.getApiBaseUrl();

    public static final String OPEN_ID_CHECK_URL = baseUrl + "user/openid-check";
    public static final String OPEN_ID_LOGIN_URL = baseUrl + "user/openid-login";
    public static final String WX_BIND_URL = baseUrl + "user/wxbind";
    public static final String DELETE_ACCOUNT_URL = baseUrl + "go/user/delete";
}
