/*
 * Supplies the targets offered by the forward screen and stores the forwarded copy of a message.
 * Contacts come from contact tree nodes and groups from the group table. Both are turned into
 * Contact objects whose msgState is "1" for a person and "2" for a group, which
 * ChatForwardActivity uses to pick the avatar and chat type. forwardMessage builds a new message
 * from the stored original, inserts it and broadcasts its id for sending.
 */
package com.android.wellchat.ui.chatUI;

import android.content.Context;
import android.content.Intent;

import com.obtelor.android.project.readKids.db.dao.GreenDaoHelper;
import com.obtelor.android.project.readKids.db.dao.GroupModelDao;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.GroupModelDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.GroupModel;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.db.model.TreeModel;
import com.obtelor.android.project.readKids.model.IBasePresenter;
import com.obtelor.android.project.readKids.model.IBaseView;
import com.obtelor.android.project.readKids.model.chatLogic.MessageModelBuilder;
import com.obtelor.android.project.readKids.model.chatLogic.MsgServiceBCReceiver;
import com.obtelor.android.project.readKids.model.group.GroupServiceBC;
import com.obtelor.android.project.readKids.model.tree.TreeDBOperation;
import com.obtelor.android.project.readKids.service.Contact;
import com.obtelor.android.project.readKids.service.login.AccountManager;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 转发消息
 *
 */
public class ChatForwardPresenter extends IBasePresenter {

    public ChatForwardPresenter(IBaseView baseView, Context cxt) {
        super(baseView, cxt);
    }

    /**
     * 获得联系人列表
     *
     * @return
     */
    public List<Contact> getContacts() {
        List<Contact> contactsToReturn;
        // Keyed by JID, so nodes sharing a JID collapse into one contact. The last node's name and
        // flag win, at the position of the first.
        LinkedHashMap<String, Contact> contactsHashMap = new LinkedHashMap<String, Contact>();
        List<TreeModel> treeList = TreeDBOperation.getAllContactNodes();
        if (treeList == null) {
            // With no tree data an empty, unmodifiable list is returned.
            contactsToReturn = Collections.<Contact> unmodifiableList(new ArrayList<Contact>(1));
        } else {
            for (int i=0; i<treeList.size(); i++) {
                final TreeModel treeModel = treeList.get(i);
                Contact contact = new Contact(treeModel.getBytalkjid());
                contact.setName(treeModel.getNodename());
                contact.setIcantalk(treeModel.getIcantalk());
                // "1" marks a person.
                contact.setMsgState("1");
                contactsHashMap.put(treeModel.getBytalkjid(), contact);
            }
            contactsToReturn = new ArrayList<Contact>();
            for (Map.Entry<String, Contact> entry : contactsHashMap.entrySet()) {
                contactsToReturn.add(entry.getValue());
            }
        }
        return contactsToReturn;
    }

    //获得群组列表，通过网络请求刷新界面
    public List<Contact> getGroupsFromNet() {
        List<Contact> contactsToReturn = new ArrayList<Contact>(1);
        // Only requests a group refresh by broadcast. The returned list is always empty, and the
        // groups arrive later through the database read.
        Intent it = new Intent(GroupServiceBC.AC_GET_GROUPS);
        cxt.sendBroadcast(it);
        return contactsToReturn;
    }

    //直接读取本地数据获得群组
    public List<Contact> getGroupsFromDB() {
        ArrayList<Contact> groupList = new ArrayList<Contact>();
        // Selects only groups whose owner column equals the current user's JID.
        List<GroupModel> memberList =  GroupModelDaoImpl.query(
                new Property[] { GroupModelDao.Properties.GroupOwnerJID },
                new String[] { AccountManager.getInstance().getSelfJID() });
        for (int i=0; i<memberList.size(); i++) {
            final GroupModel memberModel = memberList.get(i);
            Contact groupContact = new Contact(memberModel.getGroupJID());
            groupContact.setName(memberModel.getGroupName());
            // Groups get the talk flag "1" and state "2", so the forward screen never blocks them
            // and treats them as group chats.
            groupContact.setIcantalk("1");
            groupContact.setMsgState("2");
            groupList.add(groupContact);
        }
        return groupList;
    }

    /**
     * 转发信息
     *
     * @param msgId
     * @param contact
     */
    public void forwardMessage(String msgId, Contact contact, boolean isSingleChat) {
        MessageModelBuilder builder = new MessageModelBuilder();
        MessageModel msgModel = MessageModelDaoImpl.query(msgId);
        // The new message is built from the stored original for the chosen JID and name;
        // isSingleChat selects a person or a group chat.
        MessageModel messageModel = builder.createForwardMessageModel(isSingleChat, msgModel,
                contact.getJID(), contact.getName());
        // The copy is inserted before the broadcast, because the receiver is given only its id.
        GreenDaoHelper.getInstance().msgModelDao.insert(messageModel);

        Intent intent = new Intent(MsgServiceBCReceiver.AC_MESSAGE_SEND);
        // The new message's id is sent under the MsgID column name as the extra key.
        intent.putExtra(MessageModelDao.Properties.MsgID.columnName, messageModel.getMsgID());
        cxt.sendBroadcast(intent);
    }
}
