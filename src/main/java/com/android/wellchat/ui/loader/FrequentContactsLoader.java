package com.android.wellchat.ui.loader;

import android.content.Context;

import com.android.wellchat.R;
import com.android.wellchat.UIApplication;
import com.obtelor.android.project.readKids.db.model.FrequentContact;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.android.lzdevstructrue.ui.AsyncLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Description: 单聊用户>>右边功能试图>>常用必读好友 这个功能试图>>数据获取.loader
 */
public class FrequentContactsLoader extends AsyncLoader<Map<String, List<FrequentContact>>> {
    /**
     * Loader id taken from the class hash, so it is fixed for the life of the process.
     */
    public final static int ID = FrequentContactsLoader.class.hashCode();

    public FrequentContactsLoader(Context context) {
        super(context);
    }

    @Override
    protected Map<String, List<FrequentContact>> loadData() throws Exception {
        // StringUtils.parseName keeps only the part of the JID before '@'.
        String ownerJID = StringUtils.parseName(AccountManager.getInstance().getSelfJID());

        // LinkedHashMap keeps the group section ahead of the contact section in iteration order.
        LinkedHashMap<String, List<FrequentContact>> result = new LinkedHashMap<String, List<FrequentContact>>();
        List<FrequentContact> listGroups = new ArrayList<FrequentContact>();
        List<FrequentContact> listContacts = new ArrayList<FrequentContact>();
        FrequentContact fg;
        // Builds five group entries, numbered 0 to 4, e.g. "FromJID:0".
        for (int i = 0; i < 5; i++) {
            fg = new FrequentContact();
            fg.setFromJID("FromJID:" + i);
            fg.setToJID("ToJID:" + i);
            fg.setName("测试组群" + i);
            fg.setOwnerJID(ownerJID);
            fg.setGroup(true);
            listGroups.add(fg);
        }
        // Builds twenty-two contact entries, numbered 0 to 21. Their JIDs "FromJID:0" to
        // "FromJID:4" repeat those of the groups.
        for (int i = 0; i < 22; i++) {
            fg = new FrequentContact();
            fg.setFromJID("FromJID:" + i);
            fg.setToJID("ToJID:" + i);
            fg.setName("测试常用好友" + i);
            fg.setOwnerJID(ownerJID);
            fg.setGroup(false);
            listContacts.add(fg);
        }
        String frequentGroupTitle = UIApplication.getAppContext().getString(R.string.frequent_group);
        String frequentContactsStr = UIApplication.getAppContext().getString(R.string.frequent_contact);
        // If both resource strings were equal, the second put would replace the group list.
        result.put(frequentGroupTitle, listGroups);
        result.put(frequentContactsStr, listContacts);
        return result;
    }

}
