/*
 * Static wrappers over private SharedPreferences files: each call opens the named file, writes
 * store a string or boolean through apply, and reads return the stored value or a default.
 */
package com.ixrorio.game2048.myUtil;

import android.content.Context;
import android.content.SharedPreferences;

public class MyUtil {

    static public void writeSharedFile(Context context, String fileName, String name, String value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(name, value);
        // apply queues the write asynchronously, so a read right after sees the in-memory value
        // even before it reaches disk.
        edit.apply();
    }

    static public void writeSharedFile(Context context, String fileName, String name, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(name, value);
        edit.apply();
    }

    static public String getSharedString(Context context, String fileName, String name) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key reads as the empty string.
        return sp.getString(name, "");
    }

    static public boolean getSharedBoolean(Context context, String fileName, String name) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key reads as false, so an unset key and a stored false cannot be told apart.
        return sp.getBoolean(name, false);
    }
}
