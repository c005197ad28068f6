/*
 * Loads one page of the signed-in user's own votes from the local database through
 * ClientVoteModelDaoImpl.querySelf, using the page number set by withPageCount. It returns an
 * empty list rather than null when the query yields nothing. Subclasses supply the rest of the
 * SafeAsyncTask behaviour.
 */
package com.braratia.votesdk.service.task;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.dao.impl.ClientVoteModelDaoImpl;
import com.braratia.votesdk.dao.model.ClientVoteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 个人投票加载更多
 */
public abstract class SelfVoteListLoadMoreTask
        extends SafeAsyncTask<Object, Object, List<ClientVoteModel>> {
    /**
     * Page index handed to querySelf; stays 0 unless withPageCount is called before the task runs.
     */
    private int pageCount = 0;

    @Override
    protected List<ClientVoteModel> run(Object... params) {
        String userid = VoteSDK.getInstance().getDataConfiguration().getJid();
        List<ClientVoteModel> clientVoteModelList = new ArrayList<ClientVoteModel>(20);
        ClientVoteModelDaoImpl clientVoteModelDaoImpl = new ClientVoteModelDaoImpl();
        List<ClientVoteModel> tempClientVoteModelList =
                clientVoteModelDaoImpl.querySelf(userid, pageCount);
        if (tempClientVoteModelList != null && !tempClientVoteModelList.isEmpty()) {
            int size = tempClientVoteModelList.size();
            for (int i = 0; i < size; i++) {
                ClientVoteModel clientVoteModel = tempClientVoteModelList.get(i);
                // The return values are discarded; the getters are called here so that whatever
                // work they do for each model happens inside run, before the list is returned.
                clientVoteModel.getVoteItemsList();
                clientVoteModel.getVoteFilesList();

            }
            clientVoteModelList.addAll(tempClientVoteModelList);
        }
        return clientVoteModelList;
    }

    /**
     * Returns this so the page can be set in the same chain that creates and starts the task.
     */
    public SelfVoteListLoadMoreTask withPageCount(int pagecount) {
        this.pageCount = pagecount;
        return this;
    }
}
