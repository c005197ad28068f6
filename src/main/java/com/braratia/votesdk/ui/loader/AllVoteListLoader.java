/*
 * Background loader that reads the current user's votes through the local vote DAO and hands back
 * a new list.
 */
package com.braratia.votesdk.ui.loader;

import android.content.Context;

import com.android.lzdevstructrue.ui.AsyncLoader;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.dao.impl.ClientVoteModelDaoImpl;
import com.braratia.votesdk.dao.model.ClientVoteModel;

import java.util.ArrayList;
import java.util.List;

public class AllVoteListLoader extends AsyncLoader<List<ClientVoteModel>> {

    /**
     * Loader ID is taken from the class hash code, so every instance of this loader uses the same
     * ID.
     */
    public static final int ID = AllVoteListLoader.class.hashCode();

    public AllVoteListLoader(Context context) {
        super(context);
    }

    @Override
    protected List<ClientVoteModel> loadData() throws Exception {
        String selfUserid = VoteSDK.getInstance().getDataConfiguration().getJid();
        ClientVoteModelDaoImpl clientVoteModelDaoImpl=new ClientVoteModelDaoImpl();
        List<ClientVoteModel> clientVoteModelList = clientVoteModelDaoImpl.query(selfUserid,0);
        // A null DAO result becomes an empty list, so consumers never receive null.
        if (clientVoteModelList == null)
            return new ArrayList<ClientVoteModel>(0);
        return new ArrayList<ClientVoteModel>(clientVoteModelList);
    }
}
