/*
 * Reads and writes a set of boolean and string settings in one private SharedPreferences file
 * named by SP_LIVENESS. Each public getter or setter resolves that file from a Context and hands
 * off to the generic boolean or string helpers at the bottom. A null Context is tolerated: reads
 * return the supplied default and writes do nothing. Writes use commit, so the value is stored
 * before the call returns.
 */
package com.jalriza.quting.utils.realname;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    /**
     * These strings are the stored key names, so renaming one leaves values saved under the old
     * name unreachable.
     */
    public static final String OUTPUT_TYPE = "output_type";
    /* 动作序列 */
    public static final String ACTION_SEQUENCE = "action_sequence";
    /* 检测的复杂度 */
    public static final String DETECT_COMPLEXITY = "detect_complexity";
    /**
     * 是否使用后置摄像头
     */
    public static final String USE_BACK_CAMERA = "use_back_camera";
    /**
     * 是否随机生成动作序列
     */
    public static final String USE_RANDOM_SEQUENCE = "use_random_sequence";
    public static final String SP_LIVENESS = "sp_liveness";
    public static final String IS_HACK = "is_hack";
    public static final String INIT_STATE = "init_state";
    public static final String MUSIC_TIP_SWITCH = "music_tips_switch";

    public static boolean getMusicTipSwitch(Context context) {
        // Defaults to true when the key has never been saved.
        return getBoolean(getSharedPreferences(context), MUSIC_TIP_SWITCH, true);
    }

    public static void saveMusicTipSwitch(Context context, boolean isNeedPlayTips) {
        saveBoolean(getSharedPreferences(context), MUSIC_TIP_SWITCH, isNeedPlayTips);
    }

    public static void saveInitState(Context context, boolean init) {
        saveBoolean(getSharedPreferences(context), INIT_STATE, init);
    }

    public static boolean getInitState(Context context) {
        // Reads false until saveInitState stores true.
        return getBoolean(getSharedPreferences(context), INIT_STATE, false);
    }

    public static void saveHackState(Context context, boolean hack) {
        saveBoolean(getSharedPreferences(context), IS_HACK, hack);
    }

    public static boolean getHackState(Context context) {
        return getBoolean(getSharedPreferences(context), IS_HACK, false);
    }

    public static boolean getUseBackCamera(Context context) {
        // Like the music tip switch, this defaults to true when unset, while the other boolean
        // flags default to false.
        return getBoolean(getSharedPreferences(context), USE_BACK_CAMERA, true);
    }

    public static void saveUseBackCamera(Context context, boolean useBackCamera) {
        saveBoolean(getSharedPreferences(context), USE_BACK_CAMERA, useBackCamera);
    }

    public static void saveUseRandomSequence(Context context, boolean useRandomSequence) {
        saveBoolean(getSharedPreferences(context), USE_RANDOM_SEQUENCE, useRandomSequence);
    }

    public static boolean getUseRandomSequence(Context context) {
        return getBoolean(getSharedPreferences(context), USE_RANDOM_SEQUENCE, false);
    }

    public static void saveOutputType(Context context, String outputType) {
        saveString(getSharedPreferences(context), OUTPUT_TYPE, outputType);
    }

    /**
     * The caller's default is returned both when the key is absent and when the Context is null.
     */
    public static String getOutputType(Context context, String defValue) {
        return getString(getSharedPreferences(context), OUTPUT_TYPE, defValue);
    }

    public static void saveActionSequence(Context context, String action) {
        saveString(getSharedPreferences(context), ACTION_SEQUENCE, action);
    }

    public static String getActionSequence(Context context) {
        // Returns an empty string when nothing is stored, which CommonUtils.getActionList turns
        // into an empty list.
        return getString(getSharedPreferences(context), ACTION_SEQUENCE, "");
    }

    public static void saveComplexity(Context context, String complexity) {
        saveString(getSharedPreferences(context), DETECT_COMPLEXITY, complexity);
    }

    public static String getComplexity(Context context, String defValue) {
        return getString(getSharedPreferences(context), DETECT_COMPLEXITY, defValue);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // A null Context yields a null SharedPreferences, which every helper below checks before
        // use.
        return context != null ? context.getSharedPreferences(SP_LIVENESS, Context.MODE_PRIVATE) : null;
    }

    public static void saveBoolean(SharedPreferences sp, String key, boolean value) {
        if (sp != null) {
            // commit writes synchronously on the calling thread, and its success result is
            // ignored.
            sp.edit().putBoolean(key, value).commit();
        }
    }

    public static boolean getBoolean(SharedPreferences sp, String key, boolean defValue) {
        return (sp != null) ? sp.getBoolean(key, defValue) : defValue;
    }

    public static void saveString(SharedPreferences sp, String key, String value) {
        if (sp != null) {
            // Passing a null value to putString removes the key, so a later read returns the
            // caller's default.
            sp.edit().putString(key, value).commit();
        }
    }

    public static String getString(SharedPreferences sp, String key, String defValue) {
        return (sp != null) ? sp.getString(key, defValue) : defValue;
    }
}
