/*
 * Stores strings and serializable objects as one file each, under a fixed folder inside the app's
 * cache directory. Strings are written as raw UTF-8 bytes, and objects are written with Java
 * serialization. Every write, read and remove goes through a synchronized method on the instance.
 * The get factory hands out one instance per directory path, so all callers share that lock.
 * Writes go to a temporary file that is then renamed, so readers see either the old content or the
 * new content.
 */
package com.dalmevel.gycloud.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地缓存：字符串和可序列化对象各存成 cache 目录下 "ACache" 里的一个文件，文件名是 key 的 MD5。
 * 进程重启后新建的实例读同一批文件，所以存进去的值在重启后仍在。
 */
public class ACache {

    private static final String DIR_NAME = "ACache";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Keyed by absolute directory path; get guards it with a lock because a HashMap may not be
     * shared across threads unguarded.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /**
     * 每个缓存目录只有一个实例，Activity、Fragment 和 Application 拿到的是同一个。
     */
    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), DIR_NAME);
        // Without the lock, two threads could create two instances for one directory, and their
        // synchronized methods would not exclude each other.
        synchronized (INSTANCES) {
            String path = dir.getAbsolutePath();
            ACache cache = INSTANCES.get(path);
            if (cache == null) {
                cache = new ACache(dir);
                INSTANCES.put(path, cache);
            }
            return cache;
        }
    }

    /**
     * 存字符串。value 为 null 时等同于 remove。
     */
    public void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        // A String argument picks this overload, not the Serializable one, so the text is stored
        // without a serialization header. getAsObject on such a key fails in the ObjectInputStream
        // constructor and returns null.
        write(key, value.getBytes(UTF_8));
    }

    /**
     * 存对象（整个对象图都必须可序列化）。value 为 null 时等同于 remove。
     */
    public void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // The object is serialized in memory first, so a failure here returns before any file
            // is touched and the old value stays.
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        write(key, bos.toByteArray());
    }

    /**
     * 没有存过时返回 null。
     */
    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF_8);
    }

    /**
     * 没有存过、或文件已读不出（例如类已改变）时返回 null。
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(ois);
        }
    }

    public synchronized void remove(String key) {
        // A key with no file just makes delete return false, so the call does nothing.
        fileOf(key).delete();
    }

    private synchronized void write(String key, byte[] data) {
        // The folder is created on the first write; if it cannot be created, the value is silently
        // not stored.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return;
        }
        File target = fileOf(key);
        // The temporary file sits in the same folder, so the rename stays inside one directory.
        File tmp = new File(cacheDir, target.getName() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(data);
            out.close();
            // Nulling the stream after a successful close keeps the finally block from closing it
            // a second time.
            out = null;
            // 先写临时文件再改名，写到一半时进程被杀也不会留下半个文件。
            if (!tmp.renameTo(target)) {
                // If the first rename fails, the old file is deleted and the rename is tried once
                // more.
                target.delete();
                tmp.renameTo(target);
            }
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Reads the whole file into memory; holding the instance lock means a concurrent write cannot
     * replace the file mid-read.
     */
    private synchronized byte[] read(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private File fileOf(String key) {
        // Hashing gives a fixed-length file name of hex characters, whatever characters the key
        // holds.
        return new File(cacheDir, md5(key));
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per digest byte, which gives a 32-character name.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Fallback name is the decimal String.hashCode of the key.
            return String.valueOf(key.hashCode());
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
