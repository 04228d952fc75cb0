/*
 * Stand-in for the JPush push SDK (not served by any registry): keeps the alias and tags the app
 * sets, so that they can be read back, and hands out a registration id. Nothing is pushed.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    private static String registrationId;
    private static String alias;
    private static Set<String> tags = new HashSet<>();

    public static void init(Context context) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static void setTags(Context context, Set<String> newTags, Object callback) {
        tags = new HashSet<>(newTags);
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    /** The alias now set, or null; read by tests. */
    public static String getAlias() {
        return alias;
    }
}
