package com.raltevo.storage.longstorage.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.raltevo.storage.longstorage.base.MyApplication;
import com.raltevo.storage.longstorage.constant.SPConstant;
import com.raltevo.storage.longstorage.model.response.UserResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Preferences of the app in SPConstant.SHARED_PREFERENCE_NAME. Objects are stored Java-serialized
 * and Base64-encoded, so they must be Serializable.
 */
public class SPUtil {

    private static SharedPreferences getSp() {
        // MODE_PRIVATE: only this app can read the file.
        return MyApplication.getApplication().getSharedPreferences(SPConstant.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        // apply() writes to disk in the background. A read right after still sees the new value
        // from memory.
        getSp().edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key gives "".
     */
    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void saveString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    /**
     * A non-Serializable value throws NotSerializableException, an IOException. It is logged,
     * nothing is saved, and the old value stays.
     */
    public static void saveObjectToSp(String key, Object value) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            // Closed before toByteArray so the object stream's buffered bytes reach bos.
            oos.close();
            saveString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing is stored under the key or it cannot be read back.
     */
    public static Object getObjectSpParams(String key) {
        String text = getString(key);
        // A missing key comes back from getString as its default and is treated as nothing stored.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            Object value = ois.readObject();
            ois.close();
            return value;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setUser(UserResponse user) {
        saveObjectToSp(SPConstant.USER, user);
    }

    /**
     * Null when logged out.
     */
    public static UserResponse getUser() {
        // A value of another type under USER throws ClassCastException here.
        return (UserResponse) getObjectSpParams(SPConstant.USER);
    }

    /**
     * Logs out locally: the user and the access token both go.
     */
    public static void clearUser() {
        // One edit, so both removals are applied together.
        getSp().edit().remove(SPConstant.USER).remove(SPConstant.MYTOKEN).apply();
    }

    /**
     * Logged in means a stored user and a stored token, since callers read the token unchecked
     * once this is true.
     */
    public static boolean isUserLogin() {
        // The token only has to be readable; its expiry is not checked here.
        return getUser() != null && getObjectSpParams(SPConstant.MYTOKEN) != null;
    }
}
