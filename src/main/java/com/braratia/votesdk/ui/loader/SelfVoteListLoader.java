/*
 * Background loader that fetches the current user's own votes through the DAO's querySelf and
 * returns them as a new list.
 */
package com.braratia.votesdk.ui.loader;

import android.content.Context;

import com.android.lzdevstructrue.ui.AsyncLoader;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.dao.impl.ClientVoteModelDaoImpl;
import com.braratia.votesdk.dao.model.ClientVoteModel;

import java.util.ArrayList;
import java.util.List;

public class SelfVoteListLoader extends AsyncLoader<List<ClientVoteModel>> {

    public static final int ID = SelfVoteListLoader.class.hashCode();

    public SelfVoteListLoader(Context context) {
        super(context);
    }

    @Override
    protected List<ClientVoteModel> loadData() throws Exception {
        String selfUserid = VoteSDK.getInstance().getDataConfiguration().getJid();
        // The user id is the jid from the SDK data configuration, and the second argument is
        // passed as 0.
        List<ClientVoteModel> clientVoteModelList = new ClientVoteModelDaoImpl().querySelf(selfUserid,0);
        // A null DAO result yields an empty list rather than null.
        if (clientVoteModelList == null)
            return new ArrayList<ClientVoteModel>(1);
        List<ClientVoteModel> newOne = new ArrayList<ClientVoteModel>(clientVoteModelList);
        return newOne;
    }
}
