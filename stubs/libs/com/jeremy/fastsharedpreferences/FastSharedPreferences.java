// Stand-in for the outside library FastSharedPreferences (com.jeremy.fastsharedpreferences), written for this project.
package com.jeremy.fastsharedpreferences;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Key-value store kept in memory and written, by Java serialization, to one file per store name
 * ("&lt;name&gt;.fsp") in the folder set by {@link #init(Context)}, so a new process reads the values
 * back.
 */
public final class FastSharedPreferences {

    private static final Map<String, FastSharedPreferences> STORES = new HashMap<>();
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "FastSharedPreferences");
        t.setDaemon(true);
        return t;
    });
    private static volatile File folder;

    private final File file;
    private final HashMap<String, Serializable> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    private FastSharedPreferences(String name) {
        file = new File(folder, name + ".fsp");
        if (file.isFile()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                values.putAll((Map<String, Serializable>) in.readObject());
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                e.printStackTrace(); // unreadable file: start empty
            }
        }
    }

    /** Sets the folder: "fast_sp" under the app's files dir. Call once at start, before the first get. */
    public static void init(Context context) {
        folder = new File(context.getFilesDir(), "fast_sp");
    }

    public static FastSharedPreferences get(String name) {
        synchronized (STORES) {
            FastSharedPreferences sp = STORES.get(name);
            if (sp == null) {
                sp = new FastSharedPreferences(name);
                STORES.put(name, sp);
            }
            return sp;
        }
    }

    public Editor edit() {
        return new Editor();
    }

    public Serializable getSerializable(String key, Serializable defValue) {
        synchronized (values) {
            return values.containsKey(key) ? values.get(key) : defValue;
        }
    }

    public int getInt(String key, int defValue) {
        Serializable v = getSerializable(key, null);
        return v instanceof Integer ? (Integer) v : defValue;
    }

    /** Pending changes; apply() keeps them and writes the file in the background. */
    public final class Editor {
        private final Map<String, Serializable> puts = new HashMap<>();

        /** A null value removes the key. */
        public Editor putSerializable(String key, Serializable value) {
            puts.put(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            return putSerializable(key, value);
        }

        public void apply() {
            HashMap<String, Serializable> snapshot;
            synchronized (values) {
                for (Map.Entry<String, Serializable> e : puts.entrySet()) {
                    if (e.getValue() == null) values.remove(e.getKey());
                    else values.put(e.getKey(), e.getValue());
                }
                snapshot = new HashMap<>(values);
            }
            WRITER.execute(() -> write(snapshot));
        }
    }

    /** Writes to a temporary file and renames it over the old one. */
    private synchronized void write(HashMap<String, Serializable> snapshot) {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(snapshot);
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            tmp.renameTo(file);
        }
    }
}
