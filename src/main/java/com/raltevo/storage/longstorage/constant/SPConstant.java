/*
 * Names the shared-preferences file and the keys used inside it for the token, the current city,
 * the user and two cookie entries.
 */
package com.raltevo.storage.longstorage.constant;

public class SPConstant {
    public static final String SHARED_PREFERENCE_NAME = "raltevo_storage_preference";
    public static final String MYTOKEN = "my_token";
    public static final String CUR_CITY = "cur_city";
    public static final String USER = "currentUser";
    public static final String COOKIE = "cookie";
    public static final String COOKIE_FOR_H5 = "cookie_h5";
}
