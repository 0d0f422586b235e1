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
 * back. Without init the folder is "fast_sp" under the current Application's files dir, if one can
 * be found; otherwise values live in memory only.
 */
public final class FastSharedPreferences {

    private static final Map<String, FastSharedPreferences> STORES = new HashMap<>();
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "FastSharedPreferences");
        t.setDaemon(true);
        return t;
    });
    private static volatile File folder;

    private final String name;
    private final HashMap<String, Serializable> values = new HashMap<>();
    private final Object fileLock = new Object();

    private FastSharedPreferences(String name) {
        this.name = name;
        load();
    }

    /** Sets the folder: "fast_sp" under the app's files dir. Call once at start, before the first get. */
    public static void init(Context context) {
        folder = new File(context.getApplicationContext() != null
                ? context.getApplicationContext().getFilesDir() : context.getFilesDir(), "fast_sp");
    }

    /** Sets the folder directly. */
    public static void init(File dir) {
        folder = dir;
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
        Object v = raw(key);
        return v instanceof Integer ? (Integer) v : defValue;
    }

    public long getLong(String key, long defValue) {
        Object v = raw(key);
        return v instanceof Long ? (Long) v : defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object v = raw(key);
        return v instanceof Boolean ? (Boolean) v : defValue;
    }

    public String getString(String key, String defValue) {
        Object v = raw(key);
        return v instanceof String ? (String) v : defValue;
    }

    public boolean contains(String key) {
        synchronized (values) {
            return values.containsKey(key);
        }
    }

    public Map<String, Serializable> getAll() {
        synchronized (values) {
            return new HashMap<>(values);
        }
    }

    private Object raw(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    /** Pending changes; apply() writes the file in the background, commit() at once. */
    public final class Editor {
        private final Map<String, Serializable> puts = new HashMap<>();
        private boolean clear;

        /** A null value removes the key. */
        public Editor putSerializable(String key, Serializable value) {
            puts.put(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            return putSerializable(key, value);
        }

        public Editor putLong(String key, long value) {
            return putSerializable(key, value);
        }

        public Editor putBoolean(String key, boolean value) {
            return putSerializable(key, value);
        }

        public Editor putString(String key, String value) {
            return putSerializable(key, value);
        }

        public Editor remove(String key) {
            return putSerializable(key, null);
        }

        public Editor clear() {
            clear = true;
            return this;
        }

        public void apply() {
            merge();
            WRITER.execute(() -> write(new HashMap<>(getAll())));
        }

        public boolean commit() {
            merge();
            return write(new HashMap<>(getAll()));
        }

        private void merge() {
            synchronized (values) {
                if (clear) values.clear();
                for (Map.Entry<String, Serializable> e : puts.entrySet()) {
                    if (e.getValue() == null) values.remove(e.getKey());
                    else values.put(e.getKey(), e.getValue());
                }
                puts.clear();
                clear = false;
            }
        }
    }

    private File file() {
        File dir = folder;
        if (dir == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) dir = folder = new File(app.getFilesDir(), "fast_sp");
            } catch (Throwable ignored) {
                // no application: memory only
            }
        }
        return dir == null ? null : new File(dir, name + ".fsp");
    }

    @SuppressWarnings("unchecked")
    private void load() {
        File f = file();
        if (f == null || !f.isFile()) return;
        synchronized (fileLock) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                values.putAll((Map<String, Serializable>) in.readObject());
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                e.printStackTrace(); // unreadable file: start empty
            }
        }
    }

    /** Writes to a temporary file and renames it over the old one. */
    private boolean write(HashMap<String, Serializable> snapshot) {
        File f = file();
        if (f == null) return false;
        synchronized (fileLock) {
            File dir = f.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return false;
            File tmp = new File(f.getPath() + ".tmp");
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
                out.writeObject(snapshot);
            } catch (IOException e) {
                e.printStackTrace();
                tmp.delete();
                return false;
            }
            return tmp.renameTo(f) || (f.delete() && tmp.renameTo(f));
        }
    }
}
