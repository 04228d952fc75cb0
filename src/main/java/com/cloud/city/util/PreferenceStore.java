/*
 * Static wrapper over one private SharedPreferences file, with change listeners per key. putString
 * reads the old value, writes with apply and, when the value differs, calls the listeners
 * registered for that key on the caller's thread. Listeners are held through WeakReference, so
 * registering does not keep them alive, and a listener that has been collected is skipped.
 * getString, getStringOrEmpty and getStringOrDefault all read the same file.
 */
package com.cloud.city.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.city.CustomApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 偏好设置存储.
 */
public class PreferenceStore {

    public static String getStringOrEmpty(String name) {
        // Returns "" for an absent key. Because putString deletes a key when given "", a stored
        // empty value also reads back as "".
        return getStringOrDefault(name, "");
    }

    public static String getString(String name) {
        return getStringOrEmpty(name);
    }

    /**
     * 将以下偏好设置重置为空.
     */
    public static void initDefaults() {
        putString("57F7CBC36DC3CF8F575DE76326A9C85D", "");
        putString("9F330633FD608537FD5848ACF113C0BD", "");
        putString("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5", "");
        putString("DE843CFB5579EFF5804D002A722797CC", "");
        putString("CC9D2DAD736D31F027D1B5CC3FE52858", "");
        putString("F6C40449CAE1638D7A1D0DAB543FBE79", "");
        putString("863452650A31C3C66545EEE82E72DB8D", "");
        putString("key_welcome_splash", "");

    }

    public static void putLong(String key, long value) {
        SharedPreferences prefs = CustomApplication.getAppContext().getSharedPreferences(CUSTOM_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Lists allow duplicates, so a listener added twice is called twice. Cleared references stay
     * in the list until removeListener drops them.
     */
    private static Map<String, List<WeakReference<OnParamChangeListener>>> listeners = new HashMap<>();

    public static interface OnParamChangeListener {
        public void onParamChanged(String key, String newParamValue);
    }

    public static void addListener(String key, OnParamChangeListener listener) {
        if (!TextUtils.isEmpty(key) && listener != null) {
            if (listeners.get(key) == null) {
                listeners.put(key, new ArrayList<WeakReference<OnParamChangeListener>>());
            }
            listeners.get(key).add(new WeakReference<>(listener));
        }
    }

    /**
     * Removes every registration of the listener under the key.
     */
    public static void removeListener(String key, OnParamChangeListener listener) {
        List<WeakReference<OnParamChangeListener>> listList = listeners.get(key);
        if (listList != null) {
            for (Iterator<WeakReference<OnParamChangeListener>> it = listList.iterator(); it.hasNext(); ) {
                // Compares by identity. Passing null also removes references whose listener has
                // already been collected.
                if (it.next().get() == listener) {
                    it.remove();
                }
            }
        }
    }

    private static final String CUSTOM_SHAREDPREFERENCES_NAME = "E8BB9FB9D937BF6399C97CA28CF439EE";

    public static void putString(String key, String value) {
        SharedPreferences prefs = CustomApplication.getAppContext().getSharedPreferences(CUSTOM_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        String oldValue = prefs.getString(key, "");
        SharedPreferences.Editor editor = prefs.edit();
        // An empty value becomes null, and Editor.putString with null removes the key instead of
        // storing "".
        if ("".equals(value)) {
            value = null;
        }
        editor.putString(key, value);
        editor.apply();

        // if new value is different to old one notify listeners.
        if (!oldValue.equals(value)) {
            notifyListeners(key, value);
        }
    }

    public static long getLong(String key) {
        SharedPreferences prefs = CustomApplication.getAppContext().getSharedPreferences(CUSTOM_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // Returns 0 when the key is absent.
        return prefs.getLong(key, 0);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        SharedPreferences prefs = CustomApplication.getAppContext().getSharedPreferences(CUSTOM_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    private static void notifyListeners(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            Log.e("appdebug", "notifyParamChange, key = " + key + ", value = " + value);
            List<WeakReference<OnParamChangeListener>> listList = listeners.get(key);
            if (listList != null) {
                for (WeakReference<OnParamChangeListener> ref : listList) {
                    // Listeners run in registration order while the list is being iterated, so a
                    // listener must not add or remove listeners for the same key here, or the
                    // ArrayList iterator throws ConcurrentModificationException.
                    if (ref != null && ref.get() != null) {
                        ref.get().onParamChanged(key, value);
                    }
                }
            }
        }
    }
}
