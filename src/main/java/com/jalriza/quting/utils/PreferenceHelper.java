/*
 * Every accessor reads or writes the app's default SharedPreferences through MyApplication, so
 * values are shared across the whole process. Writes use apply, which updates the in-memory map at
 * once and saves to disk later, so a get right after a put sees the new value. The named readers
 * wrap fixed keys with their defaults, and per-item keys append an id. The chat bubble is stored
 * as comma-separated text, decoded by getBubblePosition and turned into a drawable by getBubble.
 */
package com.jalriza.quting.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.live.model.ChannelData;

/**
 * The app's SharedPreferences, plus readers for the values the player and live rooms store there.
 */
public class PreferenceHelper {

    /**
     * Looked up on every call; the platform keeps one SharedPreferences instance per file, so this
     * does not reload the file from disk.
     */
    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes asynchronously and does not report a failed disk write to the caller.
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** Whether the player is playing ("is_play", set by PlayService and the players). */
    public static boolean getIsPlay() {
        return getBoolean("is_play", false);
    }

    /** The play bar's progress ring value, "now_progress". */
    public static int getNowProgress() {
        return getInt("now_progress", 0);
    }

    /** The open player: 0 audio book, 1 live, 2 radio ("current_play_type"). */
    public static int getPlayType() {
        return getInt("current_play_type", 0);
    }

    public static boolean getIs_radio_station() {
        return getPlayType() == 2;
    }

    /** The book's skips in seconds: [0] the opening, [1] the ending (SkipBeginDialog). */
    public static int[] getBookSkipTime(int bookId) {
        // Keys combine the prefix with the id: book 42 reads skip_bookbefore42 and
        // skip_bookafter42. An unset skip is 0.
        return new int[]{getInt("skip_bookbefore" + bookId, 0), getInt("skip_bookafter" + bookId, 0)};
    }

    /** Whether the live room is shrunk to the floating window. */
    public static boolean getMiniLive() {
        return getBoolean("mini_live", false);
    }

    public static void setMiniLive(boolean miniLive) {
        putBoolean("mini_live", miniLive);
    }

    /** The saved chat bubble "tab+1,position,type" of the room and user, as ints; zeros when none. */
    public static int[] getBubblePosition(String channelId, String userId) {
        // Example: the stored text 1,2,0 gives [1, 2, 0]. Fewer than three parts leave the rest at
        // 0, and extra parts are ignored.
        int[] position = new int[3];
        // The key is the channel id followed directly by the user id, with no separator between
        // them.
        String bubble = getString("fans_bubble_index" + channelId + userId, null);
        if (!TextUtils.isEmpty(bubble)) {
            String[] split = bubble.split(",");
            for (int i = 0; i < split.length && i < 3; i++) {
                position[i] = Integer.parseInt(split[i]);
            }
        }
        return position;
    }

    /** The drawable of the saved chat bubble, or 0 when none is saved. */
    public static int getBubble(String channelId, String userId) {
        int[] position = getBubblePosition(channelId, userId);
        // The first value picks the list, 1 for the fans bubbles and 2 for the noble ones. Any
        // other value, including the all-zero default, gives no bubble.
        int[] bubbles = position[0] == 1 ? ChannelData.fans_chat_bubble : position[0] == 2 ? ChannelData.noble_chat_bubble : null;
        // An index at or past the list's end also yields 0.
        if (bubbles == null || position[1] >= bubbles.length) {
            return 0;
        }
        // The first fans bubble with type 1 has its own drawable. This case is checked after the
        // bounds test, so it needs a non-empty fans list. Example: saved 1,0,1 gives
        // first_recharge_chat_bubble, while 1,0,0 gives fans_chat_bubble[0].
        if (position[0] == 1 && position[1] == 0 && position[2] == 1) {
            return R.drawable.first_recharge_chat_bubble;
        }
        return bubbles[position[1]];
    }
}
