/*
 * Sends the user's choices for one vote to the server and, on success, updates the local copy. run
 * builds one ReplyVoteJsonData per selected item id and posts them as a JSON array. Only when
 * checkJson accepts the response does it mark the vote as answered, recount and persist the items
 * in handleResult, and post a HandleVoteEvent. It returns true in that case and false otherwise.
 * withItemid and withClientVoteModel must both be called before the task runs.
 */
package com.braratia.votesdk.service.task;

import com.android.lzdevstructrue.dao.DatabaseDaoHelper;
import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.google.gson.Gson;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.bean.ClientVoteItemBean;
import com.braratia.votesdk.dao.model.ClientVoteModel;
import com.braratia.votesdk.data.VotesdkDataFacade;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.votesdk.data.bean.ReplyVoteJsonData;
import com.braratia.votesdk.event.HandleVoteEvent;
import com.braratia.votesdk.utils.ZHGUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述:回复投票异步任务
 */
public abstract class ReplyVoteTask extends SafeAsyncTask<Object, Object, Boolean> {
    /**
     * Ids of the chosen vote items; one request entry is sent for each.
     */
    private Integer[] itemids;
    /**
     * The vote being answered; it is changed in place, so the caller's instance reflects the new
     * counts.
     */
    private ClientVoteModel clientVoteModel;

    @Override
    protected Boolean run(Object... params) {
        String local_userid = VoteSDK.getInstance().getDataConfiguration().getJid();
        VotesdkDataFacade votesdkDataFacade = new VotesdkDataFacade();
        List<ReplyVoteJsonData> replyVoteJsonDataList =
                new ArrayList<>(itemids.length);
        // Each entry repeats the vote id and user id, so the request is a flat list of (vote,
        // item, user) records.
        for (int itemid : itemids) {
            ReplyVoteJsonData replyVoteJsonData = new ReplyVoteJsonData();
            replyVoteJsonData.setItemid(itemid);
            replyVoteJsonData.setVoteid(Integer.valueOf(clientVoteModel.getVoteid()));
            replyVoteJsonData.setUserid(local_userid);
            replyVoteJsonDataList.add(replyVoteJsonData);
        }
        Gson gson = new Gson();

        BaseJsonData<?> jsonData = null;
        try {
            jsonData = votesdkDataFacade.replyVote(gson.toJson(replyVoteJsonDataList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Boolean result = false;
        // The local model and database are updated only after the server accepts the reply, so a
        // failed request leaves them unchanged.
        if (ZHGUtils.checkJson(jsonData, -1)) {
            clientVoteModel.setVoteresult(true);
            handleResult();
            HandleVoteEvent handleVoteEvent = new HandleVoteEvent(1);
            handleVoteEvent.setClientVoteModel(clientVoteModel);
            BaseController.post(handleVoteEvent);
            result = true;
        }
        return result;
    }

    /**
     * 更新与回应本地的投票
     */
    private void handleResult() {
        // A mutable copy of the chosen ids, so matches can be removed without touching the itemids
        // field.
        ArrayList<Integer> itemidList = new ArrayList<>();
        Collections.addAll(itemidList, itemids);
        List<ClientVoteItemBean> clientVoteItemBeanList = clientVoteModel.getVoteItemsList();
        int i;
        int totleCount = 0;
        for (i = 0; i < clientVoteItemBeanList.size(); i++) {
            ClientVoteItemBean clientVoteItemBean = clientVoteItemBeanList.get(i);
            int itemCount = Integer.valueOf(clientVoteItemBean.getItemcount());
            Integer itemid = clientVoteItemBean.getItemid();
            // Each chosen item's count goes up by one; the new total includes this reply.
            if (itemidList.contains(itemid)) {
                itemCount++;
                clientVoteItemBean.setItemcount(String.valueOf(itemCount));
                // itemid is an Integer, so this calls remove(Object) and drops the matching id,
                // not the element at that index.
                itemidList.remove(itemid);
            }
            totleCount += itemCount;
        }

        for (i = 0; i < clientVoteItemBeanList.size(); i++) {
            ClientVoteItemBean clientVoteItemBean = clientVoteItemBeanList.get(i);
            int itemCount = Integer.valueOf(clientVoteItemBean.getItemcount());
            // Integer percentages rounded down. Example: counts 1 and 2 give a total of 3, so 33
            // and 66.
            int percent = itemCount * 100 / totleCount;
            clientVoteItemBean.setItempercent(String.valueOf(percent));
        }

        clientVoteModel.setVoteItemsList(clientVoteItemBeanList);
        Gson gson = new Gson();
        clientVoteModel.setVoteItemsJson(gson.toJson(clientVoteItemBeanList));
        // insertOrReplace writes the model back, replacing the stored row that matches it.
        DatabaseDaoHelper.getDefault().commonDaoSession.insertOrReplace(clientVoteModel);
    }

    public ReplyVoteTask withItemid(Integer[] itemids) {
        this.itemids = itemids;
        return this;
    }

    public ReplyVoteTask withClientVoteModel(ClientVoteModel clientVoteModel) {
        this.clientVoteModel = clientVoteModel;
        return this;
    }
}
