/*
 * Fetches the signed-in user's own votes from the server and replaces the matching local rows. run
 * calls getSelfVoteList, checks the response with ZHGUtils.checkJson, and turns each entry into a
 * ClientVoteModel in handleResult. It then removes the old rows through deleteByOwnerJidandUserid
 * and inserts the new list in one transaction. Attachment paths are built by localPathFor under
 * the vote file root directory. When the request fails or is rejected, run returns null and writes
 * nothing.
 */
package com.braratia.votesdk.service.task;

import com.android.lzdevstructrue.dao.DatabaseDaoHelper;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.google.gson.Gson;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.dao.ClientVoteModelDao;
import com.braratia.votesdk.dao.impl.ClientVoteModelDaoImpl;
import com.braratia.votesdk.dao.model.ClientVoteFileModel;
import com.braratia.votesdk.dao.model.ClientVoteModel;
import com.braratia.votesdk.data.VotesdkDataFacade;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.votesdk.data.bean.SyncVoteJsonData;
import com.braratia.votesdk.data.bean.VoteListResultJsonData;
import com.braratia.votesdk.utils.AppFileDirManager;
import com.braratia.votesdk.utils.ZHGUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 个人投票同步
 */
public abstract class SelfVoteSyncTask
        extends SafeAsyncTask<Object, Object, List<ClientVoteModel>> {
    /**
     * Set at the start of run and read by handleResult as the owner jid, so handleResult relies on
     * run having filled it.
     */
    private String local_userid;

    @Override
    protected List<ClientVoteModel> run(Object... params) {
        local_userid = VoteSDK.getInstance().getDataConfiguration().getJid();
        VotesdkDataFacade votesdkDataFacade = new VotesdkDataFacade();
        // An exception from the request is printed and leaves jsonData null, and the checkJson
        // gate is relied on to reject that case.
        BaseJsonData<VoteListResultJsonData> jsonData = null;
        try {
            jsonData = votesdkDataFacade.getSelfVoteList(local_userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<ClientVoteModel> list = null;
        if (ZHGUtils.checkJson(jsonData, -1)) {
            List<SyncVoteJsonData> syncVoteJsonDataList = jsonData.getResultData().getList();
            list = handleResult(syncVoteJsonDataList);

            //数据入库
            ClientVoteModelDaoImpl clientVoteModelDaoImpl = new ClientVoteModelDaoImpl();
            // The delete runs before the insert, so the fresh list replaces the user's old rows
            // rather than being added to them.
            clientVoteModelDaoImpl.deleteByOwnerJidandUserid(local_userid);

            // All converted models are inserted in a single transaction.
            DatabaseDaoHelper.getDefault().getModelDao(ClientVoteModelDao.class).insertInTx(list);
        }
        return list;
    }

    /**
     * 对数据进行转换组装
     *
     * @param syncVoteJsonDataList
     */
    private List<ClientVoteModel> handleResult(List<SyncVoteJsonData> syncVoteJsonDataList) {
        Gson gson = new Gson();
        List<ClientVoteModel> clientVoteModelList = new ArrayList<>();
        int size = syncVoteJsonDataList.size();
        for (int i = 0; i < size; i++) {
            ClientVoteModel clientVoteModel = new ClientVoteModel();
            SyncVoteJsonData syncVoteJsonData = syncVoteJsonDataList.get(i);
            clientVoteModel.setDeadline(syncVoteJsonData.getDeadline());
            // Only a doublecheck value of 1 maps to true.
            clientVoteModel.setDoublecheck(syncVoteJsonData.getDoublecheck() == 1 ? true : false);
            clientVoteModel.setName(syncVoteJsonData.getSendernickname());
            clientVoteModel.setOwnerjid(local_userid);
            clientVoteModel.setSendtime(syncVoteJsonData.getSendtime());
            clientVoteModel.setTitle(syncVoteJsonData.getTitle());
            clientVoteModel.setUserid(syncVoteJsonData.getUserid());
            //处理fileList
            List<ClientVoteFileModel> clientVoteFileModelList = syncVoteJsonData.getFileList();
            int count = clientVoteFileModelList.size();
            for (int j = 0; j < count; j++) {
                ClientVoteFileModel clientVoteFileModel = clientVoteFileModelList.get(j);
                String filename = clientVoteFileModel.getFilename();
                // The download URL and local path are stored on the file model itself, so the JSON
                // serialized below carries both.
                String remoteUrl =
                        ZHGUtils.getDownloadURLFromFile(VoteSDK.getInstance().getContext(),
                                filename);
                String localUrl = localPathFor(AppFileDirManager.getInstance().getVoteFileRootDir().getPath(),
                        filename);
                clientVoteFileModel.setLocalUrl(localUrl);
                clientVoteFileModel.setRemoteUrl(remoteUrl);
            }
            clientVoteModel.setVoteFilesJson(gson.toJson(clientVoteFileModelList));
            clientVoteModel.setVoteid(syncVoteJsonData.getVoteid());

            clientVoteModel.setVoteItemsJson(gson.toJson(syncVoteJsonData.getVoteItemsList()));
            // Only the string "1" marks the vote as answered.
            clientVoteModel.setVoteresult(syncVoteJsonData.getVoteresult().equals("1") ? true : false);
            clientVoteModelList.add(clientVoteModel);
        }
        return clientVoteModelList;
    }

    /**
     * Keeps dir/filename when its canonical path lies inside dir, otherwise falls back to
     * filename's last segment. Example with dir /data/vote: "b.png" gives /data/vote/b.png;
     * "sub/../../b.png" resolves to /data/b.png and becomes /data/vote/b.png.
     */
    private static String localPathFor(String dir, String filename) {
        String localUrl = dir + File.separator + filename;
        if (filename == null) {
            return localUrl;
        }
        try {
            String basePath = new File(dir).getCanonicalPath();
            String targetPath = new File(localUrl).getCanonicalPath();
            // The trailing separator keeps a sibling such as /data/voteX, or dir itself, from
            // passing the check.
            if (targetPath.startsWith(basePath + File.separator)) {
                return localUrl;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String name = new File(filename).getName();
        // "." or ".." as the last segment would point at dir or its parent, so it is replaced by
        // an empty name.
        if ("..".equals(name) || ".".equals(name)) {
            name = "";
        }
        return dir + File.separator + name;
    }
}
