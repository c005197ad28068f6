/*
 * Uploads a fixed array of vote file models one after another over a shared HttpControl and
 * reports one combined percentage for all of them. The constructor sums the sizes of the local
 * files into totalFileLength. Each upload's callback either sets isFailed or adds that file's size
 * to lastUploadFileLength, and onLoading adds the current file's partial share to get the overall
 * percent. run returns true only when no upload recorded a failure.
 */
package com.braratia.votesdk.service.task;

import android.text.TextUtils;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utillog.LZL;
import com.google.gson.Gson;
import com.braratia.votesdk.dao.model.ClientVoteFileModel;
import com.braratia.votesdk.data.VotesdkUploadFileDataFacade;
import com.braratia.timevalley.data.bean.UploadFileResult;

import java.io.File;

public abstract class VoteFilesUploadTask extends SafeAsyncTask<Object, Integer, Boolean> {

    private final ClientVoteFileModel[] clientVoteFileModelArray;
    private HttpControl httpControl = new HttpControl(false);
    private int totalFileLength;
    private int uploadFileLength;
    private int lastUploadFileLength;
    /**
     * Set by any failed upload; once it is true, the loop in run starts no further uploads.
     */
    private boolean isFailed = false;


    public VoteFilesUploadTask(ClientVoteFileModel[] clientVoteFileModelArray) {
        super();
        this.clientVoteFileModelArray = clientVoteFileModelArray;
        int size = clientVoteFileModelArray.length;
        for (int i = 0; i < size; i++) {
            // Missing paths and paths that are not plain files count as 0 bytes.
            totalFileLength += getFileLength(clientVoteFileModelArray[i].getLocalUrl());
        }

    }

    @Override
    protected Boolean run(Object... params) {
        if (clientVoteFileModelArray != null) {
            int length = clientVoteFileModelArray.length;
            for (int i = 0; i < length; i++) {
                if (isFailed) {
                    return false;
                } else if (clientVoteFileModelArray[i] != null) {
                    upload(clientVoteFileModelArray[i]);
                }
            }
            return !isFailed;
        } else {
            return false;
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Every upload facade gets this same HttpControl, so the flag reaches the current upload,
        // and onLoading stops publishing once it is set.
        httpControl.setCancel(true);

    }

    private void upload(final ClientVoteFileModel clientVoteFileModel) {
        final long fileLength = getFileLength(clientVoteFileModel.getLocalUrl());
        VotesdkUploadFileDataFacade clientVoteUploadFileDataFacade = new VotesdkUploadFileDataFacade(httpControl, new HttpProgressCallBack() {
            private int lastpercent = 0;

            @Override
            public void onComplete(Exception e, String strResponse) {
                // An exception or an empty response both count as failure. A response succeeds
                // only if it parses to a result equal to OK, ignoring case.
                if (e != null || TextUtils.isEmpty(strResponse)) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    isFailed = true;
                } else {
                    LZL.i("strResponse:" + strResponse);
                    UploadFileResult baseResultData = null;
                    Gson gson = new Gson();
                    try {
                        baseResultData = gson.fromJson(strResponse, UploadFileResult.class);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if (baseResultData == null || !"OK".equalsIgnoreCase(baseResultData.getResult())) {
                        isFailed = true;
                    } else {
                        // Only finished files move the base that onLoading adds to.
                        lastUploadFileLength += fileLength;
                    }
                }
            }

            @Override
            public void onLoading(int progress) {
                uploadFileLength = (int) (lastUploadFileLength + fileLength * progress / 100);
                // Example: the total is 300, a first file of 100 is done and a second file of 200
                // is at 50%, so 100 + 200*50/100 = 200 and 200*100/300 = 66. The long cast keeps
                // the product from overflowing int. With a total of 0 the percent is -1 and
                // nothing is published.
                int percent = totalFileLength > 0 ? (int) ((long) uploadFileLength * 100 / totalFileLength) : -1;
                // lastpercent drops repeats, so each distinct percent is published once per file.
                if (percent >= 0 && !httpControl.isCancel() && lastpercent != percent) {
                    lastpercent = percent;
                    publishProgress(percent);
                }
            }
        });


        if (clientVoteFileModel.getType().equals("0")) {
            clientVoteUploadFileDataFacade.uploadSingleFile(clientVoteFileModel.getLocalUrl(), "image/*", clientVoteFileModel.getFilename());
        } else if (clientVoteFileModel.getType().equals("1")) {
            clientVoteUploadFileDataFacade.uploadSingleFile(clientVoteFileModel.getLocalUrl(), "audio/*", clientVoteFileModel.getFilename());
        }

    }

    private long getFileLength(String filePath) {
        long length = 0;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                length = file.length();
            }
        }

        return length;
    }
}
