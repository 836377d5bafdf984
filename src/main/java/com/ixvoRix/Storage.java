/*
 * Collects string arrays under int keys and writes them all at once; a later put to the same key
 * replaces the earlier one, and commit stores each array as one joined string.
 */
package com.ixvoRix;

import android.content.SharedPreferences;

import com.welviRo.main.MainActivity;

import java.util.TreeMap;

/**
 * Preferences written during play: putString keeps the values under their key, commit writes
 * them to the activity's SharedPreferences "storage" as key "k" + key, values joined by ",".
 */
public class Storage {
    public static final Storage prefs = new Storage();
    private final TreeMap<Integer, String[]> values = new TreeMap<Integer, String[]>();

    public void putString(String[] parts, int key) {
        values.put(key, parts);
    }

    public void commit() {
        // Every commit rewrites all keys collected so far, because values is never cleared; mode 0
        // is MODE_PRIVATE.
        SharedPreferences.Editor editor = MainActivity.instance.getSharedPreferences("storage", 0).edit();
        for (Integer key : values.keySet()) {
            editor.putString("k" + key, String.join(",", values.get(key)));
        }
        editor.commit();
    }
}
