/*
 * Keeps the database rows and the room's music list in step, matching files by path in both. find
 * looks a row up by path. Each change goes first to the database through LocalAudioBeanDao and
 * then, in place, to the list that ChatRoomManager's channel data returns.
 */
package com.jalriza.quting.live.util;

import android.text.TextUtils;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.bean.LocalAudioBean;
import com.jalriza.quting.greendao.LocalAudioBeanDao;
import com.jalriza.quting.live.manager.ChatRoomManager;

import java.util.List;

/**
 * The live room's music list: kept in the database (one row per file path) and mirrored in the
 * room's channel data, which the music player shows.
 */
public class MusicUtil {

    private static LocalAudioBeanDao dao() {
        return MyApplication.getDaoInstant().getLocalAudioBeanDao();
    }

    private static List<LocalAudioBean> roomList() {
        return ChatRoomManager.instance(MyApplication.getInstance()).getChannelData().getMusicList();
    }

    private static LocalAudioBean find(LocalAudioBean bean) {
        // A bean without a path never matches, so it is treated as not stored.
        if (bean == null || TextUtils.isEmpty(bean.getPath())) {
            return null;
        }
        return dao().queryBuilder().where(LocalAudioBeanDao.Properties.Path.eq(bean.getPath())).limit(1).unique();
    }

    public static boolean getDbHasMusic(LocalAudioBean bean) {
        return find(bean) != null;
    }

    /** A file already in the list (same path) is updated in place, otherwise it is appended. */
    public static void saveOrUpdateMusic(LocalAudioBean bean) {
        LocalAudioBean old = find(bean);
        if (old != null) {
            // Taking the stored row's id makes insertOrReplace overwrite that row instead of
            // adding a second one for the same path.
            bean.setId(old.getId());
        }
        dao().insertOrReplace(bean);
        List<LocalAudioBean> list = roomList();
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getPath(), bean.getPath())) {
                list.set(i, bean);
                return;
            }
        }
        list.add(bean);
    }

    public static void deleteMusic(LocalAudioBean bean) {
        LocalAudioBean old = find(bean);
        if (old != null) {
            dao().delete(old);
        }
        List<LocalAudioBean> list = roomList();
        // Walking backwards lets remove(i) drop every entry with the path without skipping the one
        // that slides into index i.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getPath(), bean.getPath())) {
                list.remove(i);
            }
        }
    }

    public static void deleteAllMusic() {
        dao().deleteAll();
        roomList().clear();
    }
}
