/*
 * Holds one DAO per entity class for a single database, each with its own copy of the config that
 * DaoMaster registered. The constructor clones each config before setting up its identity scope,
 * so the cached entities belong to this session and not to other sessions built from the same map.
 * clear empties those caches without touching the database.
 */
package com.jalriza.quting.greendao;

import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.bean.LocalAudioBean;
import com.jalriza.quting.bean.response.ChapterListBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig detailBeanDaoConfig;
    private final DaoConfig hisToryItemDaoConfig;
    private final DaoConfig localAudioBeanDaoConfig;
    private final DaoConfig chapterListBeanDaoConfig;

    private final DetailBeanDao detailBeanDao;
    private final HisToryItemDao hisToryItemDao;
    private final LocalAudioBeanDao localAudioBeanDao;
    private final ChapterListBeanDao chapterListBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone is taken before initIdentityScope so the shared map entry stays unchanged. If
        // the map has no entry for a DAO class, get returns null and the clone call throws
        // NullPointerException.
        detailBeanDaoConfig = daoConfigMap.get(DetailBeanDao.class).clone();
        detailBeanDaoConfig.initIdentityScope(type);

        hisToryItemDaoConfig = daoConfigMap.get(HisToryItemDao.class).clone();
        hisToryItemDaoConfig.initIdentityScope(type);

        localAudioBeanDaoConfig = daoConfigMap.get(LocalAudioBeanDao.class).clone();
        localAudioBeanDaoConfig.initIdentityScope(type);

        chapterListBeanDaoConfig = daoConfigMap.get(ChapterListBeanDao.class).clone();
        chapterListBeanDaoConfig.initIdentityScope(type);

        detailBeanDao = new DetailBeanDao(detailBeanDaoConfig, this);
        hisToryItemDao = new HisToryItemDao(hisToryItemDaoConfig, this);
        localAudioBeanDao = new LocalAudioBeanDao(localAudioBeanDaoConfig, this);
        chapterListBeanDao = new ChapterListBeanDao(chapterListBeanDaoConfig, this);

        // Registering each DAO by its entity class lets base-session calls such as insert or load
        // find the right DAO from an object's class.
        registerDao(DetailBean.class, detailBeanDao);
        registerDao(HisToryItem.class, hisToryItemDao);
        registerDao(LocalAudioBean.class, localAudioBeanDao);
        registerDao(ChapterListBean.class, chapterListBeanDao);

    }

    /**
     * Emptying the caches makes later loads build fresh objects from the rows, while entities
     * already handed out keep their current field values.
     */
    public void clear() {
        detailBeanDaoConfig.clearIdentityScope();
        hisToryItemDaoConfig.clearIdentityScope();
        localAudioBeanDaoConfig.clearIdentityScope();
        chapterListBeanDaoConfig.clearIdentityScope();
    }

    public DetailBeanDao getDetailBeanDao() {
        return detailBeanDao;
    }

    public HisToryItemDao getHisToryItemDao() {
        return hisToryItemDao;
    }

    public LocalAudioBeanDao getLocalAudioBeanDao() {
        return localAudioBeanDao;
    }

    public ChapterListBeanDao getChapterListBeanDao() {
        return chapterListBeanDao;
    }

}
