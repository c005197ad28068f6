/*
 * Creates a vote from the values set through the with* methods and submits it in a background run.
 * run reads the user's id and nickname from the SDK configuration. It turns each selected image
 * and the optional recording into a file model, with a local thumbnail written for each image,
 * then uploads those files through a nested VoteFilesUploadTask whose progress becomes this task's
 * progress, and then sends the vote as JSON. The steps share state through fields: packagingFile
 * fills votefiles, which uploadFiles and packagingJson read, and packagingJson fills itemBeanList,
 * which turnToClientVoteModel reads. When the send is accepted, the vote is saved to the local
 * database and a HandleVoteEvent(0) is posted.
 */
package com.braratia.votesdk.service.task;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.lzdevstructrue.dao.DatabaseDaoHelper;
import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.google.gson.Gson;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.bean.ClientVoteItemBean;
import com.braratia.votesdk.dao.model.ClientVoteFileModel;
import com.braratia.votesdk.dao.model.ClientVoteModel;
import com.braratia.votesdk.data.VotesdkDataFacade;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.votesdk.data.bean.ClientVoteFileJsonData;
import com.braratia.votesdk.data.bean.ClientVoteJsonData;
import com.braratia.votesdk.data.bean.SendVoteResultJsonData;
import com.braratia.votesdk.event.HandleVoteEvent;
import com.braratia.votesdk.utils.AppFileDirManager;
import com.braratia.votesdk.utils.ZHGUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public abstract class SubmitClientVoteTask extends SafeAsyncTask<Object, Integer, Boolean> {

    private final String VOTE_FILE_SUFFIX = ".jpg";
    private final String VOTE_FILE_SUFFIX_2 = ".amr";

    /**
     * userid and nickname are overwritten at the start of every run; the other inputs keep
     * whatever the with* builders set.
     */
    private String userid = "";
    private String nickname = "";
    /**
     * Filled by packagingJson, then serialized into the stored model, so the saved items are the
     * same numbered items that were sent.
     */
    private List<ClientVoteItemBean> itemBeanList;
    private List<ClientVoteFileModel> votefiles;
    private List<String> imageFiles;
    private List<String> itemname;
    private List<String> receivers;
    private String recFile = "";
    private boolean doublecheck;
    private String title = "";
    private String deadline = "";
    /**
     * Kept as a field so onCancelled can cancel an upload that is still running.
     */
    private VoteFilesUploadTask voteFilesUploadTask;

    public SubmitClientVoteTask() {
        super();
    }

    @Override
    protected Boolean run(Object... params) {
        boolean ret = false;
        // Read before packaging because upload file names, the request and the stored model all
        // use this id.
        userid = VoteSDK.getInstance().getDataConfiguration().getJid();
        nickname = VoteSDK.getInstance().getDataConfiguration().getNickname();

        //1、打包文件
        votefiles = packagingFile();

        //2、上传要发起的cv中所有的文件
        uploadFiles();

        //3、打包成json 立即发起一个vote
        ClientVoteJsonData clientVoteJsonData;
        VotesdkDataFacade clientVoteDataFacade = new VotesdkDataFacade();
        BaseJsonData<SendVoteResultJsonData> baseJsonData = null;
        {
            // Reached only after uploadFiles returns; uploadFiles throws when the nested upload
            // reports false, which ends run before any vote is sent.
            clientVoteJsonData = packagingJson();
            try {
                Gson gson = new Gson();
                String json = gson.toJson(clientVoteJsonData);
                // If serialization or sendVote throws, the exception is printed and baseJsonData
                // stays null for the check below.
                baseJsonData = clientVoteDataFacade.sendVote(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The vote id is read, the model saved and the event posted only when this check passes;
        // otherwise run returns false and nothing is stored.
        if (ZHGUtils.checkJson(baseJsonData, -1)) {
            //存储数据库一份vote
            String voteid = baseJsonData.getResultData().getVoteid();
            ClientVoteModel cm = turnToClientVoteModel(clientVoteJsonData, voteid);
            DatabaseDaoHelper.getDefault().commonDaoSession.insert(cm);
            ret = true;
            // Event code 0 carries the newly saved model to listeners through BaseController.
            HandleVoteEvent handleVoteEvent = new HandleVoteEvent(0);
            handleVoteEvent.setClientVoteModel(cm);
            BaseController.post(handleVoteEvent);
        }
        return ret;
    }


    /**
     * Images come first in their given order, followed by at most one recording: three images plus
     * a recording yield four models with the recording last. With no images and an empty recFile
     * the list is empty, and uploadFiles then does nothing.
     */
    private List<ClientVoteFileModel> packagingFile() {
        List<ClientVoteFileModel> clientVoteFileModelList = new ArrayList<>(10);
        if (imageFiles != null && !imageFiles.isEmpty()) {
            int size = imageFiles.size();//至少1张
            for (int i = 0; i < size; i++) {
                String imageUrl = imageFiles.get(i);
                ClientVoteFileModel cvf = handleImage(imageUrl);
                clientVoteFileModelList.add(cvf);
            }
        }

        if (!TextUtils.isEmpty(recFile)) {
            ClientVoteFileModel cvf = handleVoice(recFile);
            clientVoteFileModelList.add(cvf);
        }
        return clientVoteFileModelList;
    }

    private ClientVoteFileModel handleImage(String filePath) {
        ClientVoteFileModel clientVoteFileModel = new ClientVoteFileModel();
        int[] size = getImageRatio(filePath);
        int width = size[0];
        int height = size[1];

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
        String date = simpleDateFormat.format(new Date());

        String thumbPath = AppFileDirManager.getInstance().getVoteFileRootDir() + File.separator + date + "_" + UUID.randomUUID().toString() + VOTE_FILE_SUFFIX;
        String uploadFileName = ZHGUtils.getUploadFileName(userid) + VOTE_FILE_SUFFIX;
        String serverUrl = ZHGUtils.getDownloadURLFromFile(VoteSDK.getInstance().getContext(), uploadFileName);
        clientVoteFileModel.setRemoteUrl(serverUrl);
        clientVoteFileModel.setLocalUrl(thumbPath);
        clientVoteFileModel.setFilename(uploadFileName);

        clientVoteFileModel.setHeight(height);
        clientVoteFileModel.setWidth(width);
        clientVoteFileModel.setType("0");

        HandleImageTask handleImageTask = new HandleImageTask() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailure(Exception e) {
                throw new IllegalArgumentException(e);
            }
        };
        // run is called directly rather than starting the task, so the image work happens on this
        // thread before the model is returned; a failure callback rethrows as
        // IllegalArgumentException.
        handleImageTask
                .withFilePath(filePath)
                .withThumbPath(thumbPath)
                .run();
        return clientVoteFileModel;
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the image header and fill outWidth and
     * outHeight without allocating pixels; if the file cannot be decoded, both are -1.
     */
    private int[] getImageRatio(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;

        return new int[]{imgWidth, imgHeight};
    }

    private ClientVoteFileModel handleVoice(String filePath) {
        ClientVoteFileModel clientVoteFileModel = new ClientVoteFileModel();
        String uploadFileName = ZHGUtils.getUploadFileName(userid) + VOTE_FILE_SUFFIX_2;
        String serverUrl = ZHGUtils.getDownloadURLFromFile(VoteSDK.getInstance().getContext(), uploadFileName);
        clientVoteFileModel.setRemoteUrl(serverUrl);
        clientVoteFileModel.setLocalUrl(filePath);
        clientVoteFileModel.setFilename(uploadFileName);
        int duration = ZHGUtils.getMediaDuration(VoteSDK.getInstance().getContext(), filePath);
        clientVoteFileModel.setLength(duration);
        clientVoteFileModel.setType("1");
        return clientVoteFileModel;
    }


    /**
     * The upload runs on this thread through run(), and each progress percentage it reports is
     * republished as this task's progress. A false result throws IllegalArgumentException, which
     * stops the submission.
     */
    private void uploadFiles() {
        if (votefiles != null && !votefiles.isEmpty()) {
            voteFilesUploadTask = new VoteFilesUploadTask(votefiles.toArray(new ClientVoteFileModel[votefiles.size()])) {
                @Override
                public void onSuccess(Boolean result) {
                    if (!result) {
                        throw new IllegalArgumentException("An error occurred when uploading files");
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    throw new IllegalArgumentException(e);
                }

                @Override
                public void onProgressUpdate(Integer... values) {
                    SubmitClientVoteTask.this.publishProgress(values);
                }
            };
            if (!voteFilesUploadTask.run()) {
                throw new IllegalArgumentException("An error occurred when uploading files");
            }
        }
    }

    /**
     * Only each file's name, type, size and length go into the request; local and remote URLs stay
     * on the device. itemname has to be set before the task runs, because its size is read without
     * a null check.
     */
    private ClientVoteJsonData packagingJson() {
        ClientVoteJsonData clientVoteJsonData = new ClientVoteJsonData();
        clientVoteJsonData.setDeadline(deadline);
        clientVoteJsonData.setDoublecheck(doublecheck ? 1 : 0);
        clientVoteJsonData.setTitle(title);
        clientVoteJsonData.setUserid(userid);
        clientVoteJsonData.setName(nickname);
        //文件
        List<ClientVoteFileJsonData> uploadFileJsonDataList = new ArrayList<>(votefiles.size());
        int size = votefiles.size();
        for (int i = 0; i < size; ++i) {
            ClientVoteFileModel clientVoteFileModel = votefiles.get(i);
            ClientVoteFileJsonData fileJsonData = new ClientVoteFileJsonData();
            fileJsonData.setLength(clientVoteFileModel.getLength());
            fileJsonData.setFilename(clientVoteFileModel.getFilename());
            fileJsonData.setHeight(clientVoteFileModel.getHeight());
            fileJsonData.setWidth(clientVoteFileModel.getWidth());
            fileJsonData.setType(clientVoteFileModel.getType());

            uploadFileJsonDataList.add(fileJsonData);
        }
        clientVoteJsonData.setFileList(uploadFileJsonDataList);
        //itemlist
        int itemsize = itemname.size();
        itemBeanList = new ArrayList<>(itemsize);
        for (int i = 0; i < itemsize; i++) {
            ClientVoteItemBean clientVoteItemModel = new ClientVoteItemBean();
            // Item ids are 1-based in list order, so itemname ["Yes", "No"] becomes ids 1 and 2.
            clientVoteItemModel.setItemid(i + 1);
            clientVoteItemModel.setItemname(itemname.get(i));

            itemBeanList.add(clientVoteItemModel);
        }
        clientVoteJsonData.setVoteItemsList(itemBeanList);
        //receivers
        clientVoteJsonData.setReceivers(receivers);
        return clientVoteJsonData;
    }



    /**
     * sendtime is this device's current time at save, converted by ZHGUtils into the server
     * format. The full file models, local paths included, and the numbered items are stored as
     * JSON strings, and the result and overdue flags start as false.
     */
    private ClientVoteModel turnToClientVoteModel(ClientVoteJsonData clientVoteJsonData, String voteid) {
        Gson gson = new Gson();
        ClientVoteModel clientVoteModel = new ClientVoteModel();
        clientVoteModel.setVoteid(voteid);
        clientVoteModel.setDeadline(deadline);
        clientVoteModel.setDoublecheck(doublecheck);
        clientVoteModel.setOwnerjid(userid);
        clientVoteModel.setSendtime(ZHGUtils.localTimeToServerFormatTime(System.currentTimeMillis()));
        clientVoteModel.setTitle(title);
        clientVoteModel.setUserid(userid);
        String voteFilesJson = gson.toJson(votefiles);
        clientVoteModel.setVoteFilesJson(voteFilesJson);
        String voteItemsJson = gson.toJson(itemBeanList);
        clientVoteModel.setVoteItemsJson(voteItemsJson);
        clientVoteModel.setVoteresult(false);
        clientVoteModel.setName(nickname);
        clientVoteModel.setOverdate(false);

        return clientVoteModel;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Cancelling the nested task runs its onCancelled, which flags the HttpControl its uploads
        // share so a transfer in progress can stop.
        SafeAsyncTask.cancelTask(voteFilesUploadTask, false);
    }

    /**
     * The builders return this so calls can be chained; they take effect only if called before the
     * task runs, since run reads these fields.
     */
    public SubmitClientVoteTask withDoublecheck(boolean doublecheck) {
        this.doublecheck = doublecheck;
        return this;
    }

    public SubmitClientVoteTask withTitle(String title) {
        this.title = title;
        return this;
    }

    public SubmitClientVoteTask withDeadline(String deadline) {
        this.deadline = deadline;
        return this;
    }

    public SubmitClientVoteTask withImageFiles(List<String> imageFiles) {
        this.imageFiles = imageFiles;
        return this;
    }

    public SubmitClientVoteTask withRecFile(String recFile) {
        this.recFile = recFile;
        return this;
    }

    public SubmitClientVoteTask withItemname(List<String> itemname) {
        this.itemname = itemname;
        return this;
    }

    public SubmitClientVoteTask withReceivers(List<String> receivers) {
        this.receivers = receivers;
        return this;
    }
}
