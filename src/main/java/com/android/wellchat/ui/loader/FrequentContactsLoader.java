/*
 * Builds the frequent-contacts panel data in the background. It takes each linked conversation of
 * the signed-in account that is not flagged as associated and reads the messages for that
 * conversation's from/to pair. Conversations with no messages are skipped. Each remaining one
 * becomes a FrequentContact and goes into either the group list or the contact list. The result is
 * an insertion-ordered map keyed by two localized titles, with groups first.
 */
package com.android.wellchat.ui.loader;

import android.content.Context;

import com.android.wellchat.R;
import com.android.wellchat.UIApplication;
import com.obtelor.android.project.readKids.db.dao.LinkedContactsDao;
import com.obtelor.android.project.readKids.db.dao.MessageModelDao;
import com.obtelor.android.project.readKids.db.dao.impl.LinkedContactsDaoImpl;
import com.obtelor.android.project.readKids.db.dao.impl.MessageModelDaoImpl;
import com.obtelor.android.project.readKids.db.model.FrequentContact;
import com.obtelor.android.project.readKids.db.model.LinkedContacts;
import com.obtelor.android.project.readKids.db.model.MessageModel;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.android.lzdevstructrue.ui.AsyncLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.dao.Property;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Description: 单聊用户>>右边功能试图>>常用必读好友 这个功能试图>>数据获取.loader
 */
public class FrequentContactsLoader extends AsyncLoader<Map<String, List<FrequentContact>>> {
    /**
     * The ID comes from the Class object's hash code, so it stays the same only within one process
     * run.
     */
    public final static int ID = FrequentContactsLoader.class.hashCode();

    public FrequentContactsLoader(Context context) {
        super(context);
    }

    @Override
    protected Map<String, List<FrequentContact>> loadData() throws Exception {
        // The owner is stored as the name part parsed from the signed-in JID, while the queries
        // below match on the full JID.
        String ownerJID = StringUtils.parseName(AccountManager.getInstance().getSelfJID());

        LinkedHashMap<String, List<FrequentContact>> result = new LinkedHashMap<String, List<FrequentContact>>();
        List<FrequentContact> listGroups = new ArrayList<FrequentContact>();
        List<FrequentContact> listContacts = new ArrayList<FrequentContact>();
        // The account's conversations with at least one message, as the chat list keeps them:
        // each is named and typed (group chat "2") after its last message.
        List<LinkedContacts> linkeds = LinkedContactsDaoImpl.query(
                new Property[]{LinkedContactsDao.Properties.OwnerJID, LinkedContactsDao.Properties.IsAssociated},
                new Object[]{AccountManager.getInstance().getSelfJID(), false});
        for (LinkedContacts lcs : linkeds) {
            // Messages are looked up by this conversation's from and to JIDs, and the last element
            // of the returned list supplies the name and type.
            List<MessageModel> msgs = MessageModelDaoImpl.query(
                    new Property[]{MessageModelDao.Properties.FromJID, MessageModelDao.Properties.ToJID},
                    new String[]{lcs.getFromJID(), lcs.getToJID()});
            if (msgs.isEmpty()) {
                continue;
            }
            MessageModel last = msgs.get(msgs.size() - 1);
            FrequentContact fg = new FrequentContact();
            // From and to are swapped relative to the linked row.
            fg.setFromJID(lcs.getToJID());
            fg.setToJID(lcs.getFromJID());
            fg.setName(last.getGroupName());
            fg.setOwnerJID(ownerJID);
            fg.setGroup("2".equals(last.getMessageType()));
            (fg.isGroup() ? listGroups : listContacts).add(fg);
        }
        String frequentGroupTitle = UIApplication.getAppContext().getString(R.string.frequent_group);
        String frequentContactsStr = UIApplication.getAppContext().getString(R.string.frequent_contact);
        // The LinkedHashMap keeps the group list ahead of the contact list. If both resource
        // strings were equal, the contact list would overwrite the group list under the shared
        // key.
        result.put(frequentGroupTitle, listGroups);
        result.put(frequentContactsStr, listContacts);
        return result;
    }

}
