/*
 * Serialises objects with Gson into UTF-8 files in getFilesDir, named by the caller, and reads
 * them back into a given class; the user is one such file, user_info. Writing replaces the whole
 * file. Both directions swallow failures after printing the stack trace.
 */
package com.jalriza.quting.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.bean.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Objects kept as JSON files in the app's files folder: page caches, search history, the user.
 */
public class FileHelper {

    private static final String USER_FILE = "user_info";

    public static void writeObjectToJsonFile(Context context, String name, Object object) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(new Gson().toJson(object).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The object saved under name, or null when there is none or it cannot be read. */
    public static <T> T readObjectFromJsonFile(Context context, String name, Class<T> cls) {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The loop is needed because read may return fewer bytes than asked; it stops early at
            // end of file, and only the bytes read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            // Malformed JSON throws here and is caught, giving null.
            return new Gson().fromJson(new String(bytes, 0, read, StandardCharsets.UTF_8), cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveEntity(UserInfo userInfo) {
        writeObjectToJsonFile(MyApplication.getInstance(), USER_FILE, userInfo);
    }

    /** The saved user, or null. */
    public static Object getEntity() {
        // Returns Object, so callers cast the result to UserInfo.
        return readObjectFromJsonFile(MyApplication.getInstance(), USER_FILE, UserInfo.class);
    }

    public static void _createSaveDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
    }
}
