/*
 * Makes the vote SDK's blocking HTTP calls. Each public method puts its single string argument
 * into a form map under one shared key. It then posts the map with syncPost to the web URL plus a
 * fixed action path, logs the raw response, and parses it with Gson into a BaseJsonData wrapper.
 * The web URL is read from VoteSDK's data configuration when the facade is constructed. If parsing
 * fails, the error is printed and the method returns null, so callers must null-check every
 * result.
 */
package com.braratia.votesdk.data;

import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.braratia.votesdk.VoteSDK;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.votesdk.data.bean.SendVoteResultJsonData;
import com.braratia.votesdk.data.bean.VoteListResultJsonData;

import java.util.HashMap;

public class VotesdkDataFacade {

    /**
     * Every request sends its payload as the value of this one form field, whether that payload is
     * a JSON body or a bare user id.
     */
    private static final String LOGISTICS_INTERFACE = "logistics_interface";

    private static final String URL_VOTE_SEND = "bytalkClientVoteAction!sendClientVote";
    private static final String URL_VOTE_SELF_LIST = "bytalkClientVoteAction!selectClientVoteBySender";
    private static final String URL_VOTE_ALL_LIST = "bytalkClientVoteAction!selectAllClientVote";
    private static final String URL_VOTE_REPLY = "bytalkClientVoteAction!submitVote";

    /**
     * Captured once in the constructor, so a later change to the SDK configuration does not reach
     * an existing instance.
     */
    private String webUrl;

    /**
     * Reads the configuration immediately, so VoteSDK's data configuration must be in place before
     * this facade is created.
     */
    public VotesdkDataFacade() {
        webUrl = VoteSDK.getInstance().getDataConfiguration().getWebUrl();
    }

    public BaseJsonData<SendVoteResultJsonData> sendVote(String json) {
        BaseJsonData<SendVoteResultJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap<>(1);
        params.put(LOGISTICS_INTERFACE, json);
        // The URL is plain concatenation, so the configured web URL must already end with whatever
        // separator the action path needs.
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_VOTE_SEND, params);
        LZL.i("result:" + result);
        Gson gson = new Gson();
        try {
            // The anonymous TypeToken subclass keeps the generic argument, so Gson builds the
            // inner data as SendVoteResultJsonData. Only JsonSyntaxException is caught, and a null
            // or empty response makes fromJson return null, which is passed back unchanged.
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<SendVoteResultJsonData>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Posts the user id itself, not a JSON body, under the shared key against the
     * selectClientVoteBySender action.
     */
    public BaseJsonData<VoteListResultJsonData> getSelfVoteList(String userid) {
        Gson gson = new Gson();
        BaseJsonData<VoteListResultJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap<>(1);
        params.put(LOGISTICS_INTERFACE, userid);
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_VOTE_SELF_LIST, params);
        LZL.i("result:" + result);
        try {
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<VoteListResultJsonData>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Same request and parsing as getSelfVoteList, but against the selectAllClientVote action.
     */
    public BaseJsonData<VoteListResultJsonData> getAllfVoteList(String userid) {
        Gson gson = new Gson();
        BaseJsonData<VoteListResultJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap<>(1);
        params.put(LOGISTICS_INTERFACE, userid);
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_VOTE_ALL_LIST, params);
        LZL.i("result:" + result);
        try {
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<VoteListResultJsonData>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonData;
    }


    /**
     * The payload has the shape modelled by ReplyVoteJsonData, for example
     * {"itemid":1,"voteid":2,"userid":"1"}.
     */
    public BaseJsonData<?> replyVote(String replyjson) {
        Gson gson = new Gson();
        BaseJsonData<?> jsonData = null;
        HashMap<String, String> params = new HashMap<>(1);
        params.put(LOGISTICS_INTERFACE, replyjson);
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_VOTE_REPLY, params);
        LZL.i("result:" + result);
        try {
            // The wildcard type gives Gson no target class for the data part, so only the
            // wrapper's own fields carry typed values.
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<?>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonData;
    }


}
