/*
 * Holds one DAO per entity table for a single session, built from the configs that DaoMaster
 * registered. The constructor clones each config before giving it an identity scope, so entity
 * caches belong to this session and are not shared with other sessions from the same DaoMaster. It
 * then maps entity classes to DAOs for the generic entity methods of AbstractDaoSession and
 * exposes each DAO through a getter. clear() empties every cache, so the next loads read from the
 * database.
 */
package com.obtelor.android.project.readKids.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.obtelor.android.project.readKids.db.model.AssociateMessageModel;
import com.obtelor.android.project.readKids.db.model.GroupMembers;
import com.obtelor.android.project.readKids.db.model.GroupModel;
import com.obtelor.android.project.readKids.db.model.LinkedContacts;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.db.model.NewWebAppModel;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.db.model.TrendModel;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config and DAO pair is final and set once in the constructor; the config holds the
     * identity scope that clear() empties.
     */
    private final DaoConfig messageModelDaoConfig;
    private final MessageModelDao messageModelDao;

    private final DaoConfig tempMessageModelDaoConfig;
    private final TempMessageModelDao tempMessageModelDao;

    private final DaoConfig linkedContactsDaoConfig;
    private final LinkedContactsDao linkedContactsDao;

    private final DaoConfig groupModelDaoConfig;
    private final GroupModelDao groupModelDao;

    private final DaoConfig groupMembersDaoConfig;
    private final GroupMembersDao groupMembersDao;

    private final DaoConfig treeModelDaoConfig;
    private final TreeModelDao treeModelDao;
    
    private final DaoConfig trendModelDaoConfig;
    private final TrendModelDao trendModelDao;
    
    private final DaoConfig newWebAppModelDaoConfig;
    private final NewWebAppModelDao newWebAppModelDao;
    
    private final DaoConfig associateMessageModelDaoConfig;
    private final AssociateMessageModelDao associateMessageModelDao;
    
    
    
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning leaves the shared config in DaoMaster untouched while this session sets its own
        // identity scope; get returns null for a class DaoMaster did not register, and the clone
        // call would then fail.
        messageModelDaoConfig = daoConfigMap.get(MessageModelDao.class).clone();
        // The scope type chosen by newSession decides whether this session caches loaded entities
        // by key.
        messageModelDaoConfig.initIdentityScope(type);

        // The DAO is built after initIdentityScope so that it picks up the cache just set on its
        // config.
        messageModelDao = new MessageModelDao(messageModelDaoConfig, this);
        
        tempMessageModelDaoConfig = daoConfigMap.get(TempMessageModelDao.class).clone();
        tempMessageModelDaoConfig.initIdentityScope(type);
        tempMessageModelDao = new TempMessageModelDao(tempMessageModelDaoConfig,this);
        
        linkedContactsDaoConfig = daoConfigMap.get(LinkedContactsDao.class).clone();
        linkedContactsDaoConfig.initIdentityScope(type);
        linkedContactsDao = new LinkedContactsDao(linkedContactsDaoConfig,this);
        
        groupModelDaoConfig = daoConfigMap.get(GroupModelDao.class).clone();
        groupModelDaoConfig.initIdentityScope(type);
        groupModelDao = new GroupModelDao(groupModelDaoConfig, this);
        
        groupMembersDaoConfig = daoConfigMap.get(GroupMembersDao.class).clone();
        groupMembersDaoConfig.initIdentityScope(type);
        groupMembersDao = new GroupMembersDao(groupMembersDaoConfig, this);
        
        treeModelDaoConfig = daoConfigMap.get(TreeModelDao.class).clone();
        treeModelDaoConfig.initIdentityScope(type);
        treeModelDao = new TreeModelDao(treeModelDaoConfig, this);

        trendModelDaoConfig = daoConfigMap.get(TrendModelDao.class).clone();
        trendModelDaoConfig.initIdentityScope(type);
        trendModelDao = new TrendModelDao(trendModelDaoConfig, this);
        
        newWebAppModelDaoConfig = daoConfigMap.get(NewWebAppModelDao.class).clone();
        newWebAppModelDaoConfig.initIdentityScope(type);
        newWebAppModelDao = new NewWebAppModelDao(newWebAppModelDaoConfig, this);
        
        associateMessageModelDaoConfig = daoConfigMap.get(AssociateMessageModelDao.class).clone();
        associateMessageModelDaoConfig.initIdentityScope(type);
        associateMessageModelDao = new AssociateMessageModelDao(associateMessageModelDaoConfig, this);
        
        // Entity classes are mapped to DAOs so that session-level insert, load and delete calls
        // reach the right table.
        registerDao(TreeModel.class, treeModelDao);
        registerDao(GroupMembers.class, groupMembersDao);
        registerDao(GroupModel.class, groupModelDao);
        registerDao(MessageModel.class, messageModelDao);
        // MessageModel is registered twice; because registration is keyed by entity class, the
        // temp message DAO replaces the message DAO for entity-based calls, while
        // getMessageModelDao still returns the message DAO directly.
        registerDao(MessageModel.class, tempMessageModelDao);
        registerDao(LinkedContacts.class, linkedContactsDao);
        registerDao(TrendModel.class, trendModelDao);
        registerDao(NewWebAppModel.class, newWebAppModelDao);
        registerDao(AssociateMessageModel.class, associateMessageModelDao);
    }
    
    /**
     * Clears the caches only: rows in the database are untouched, and later loads build fresh
     * objects.
     */
    public void clear() {
        messageModelDaoConfig.getIdentityScope().clear();
        tempMessageModelDaoConfig.getIdentityScope().clear();
        linkedContactsDaoConfig.getIdentityScope().clear();
        groupModelDaoConfig.getIdentityScope().clear();
        groupMembersDaoConfig.getIdentityScope().clear();
        treeModelDaoConfig.getIdentityScope().clear();
        trendModelDaoConfig.getIdentityScope().clear();
        newWebAppModelDaoConfig.getIdentityScope().clear();
        associateMessageModelDaoConfig.getIdentityScope().clear();
    }
    
    /**
     * The getters return the DAOs created in the constructor, so within this session callers share
     * one DAO, and one cache, per table.
     */
    public GroupMembersDao getGroupMembersDao(){
      return groupMembersDao;
    }

    public MessageModelDao getMessageModelDao() {
        return messageModelDao;
    }

    public LinkedContactsDao getLinkedContactsDao() {
        return linkedContactsDao;
    }

    public GroupModelDao getGroupModelDao() {
        return groupModelDao;
    }

    public TreeModelDao getTreeModelDao() {
        return treeModelDao;
    }

    public TempMessageModelDao getTempMessageModelDao() {
        return tempMessageModelDao;
    }
    
    public TrendModelDao getTrendModelDao() {
        return trendModelDao;
    }

	public NewWebAppModelDao getNewWebAppModelDao() {
		return newWebAppModelDao;
	}

	public AssociateMessageModelDao getAssociateMessageModelDao() {
		return associateMessageModelDao;
	}
}
