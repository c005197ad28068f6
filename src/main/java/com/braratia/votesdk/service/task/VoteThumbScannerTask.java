/*
 * Lists the device's JPEG and PNG images from MediaStore, newest by date taken first, and marks
 * the ones whose paths were already selected. The constructor copies the given paths into its own
 * list, which run uses up while matching, so the caller's list is not changed.
 */
package com.braratia.votesdk.service.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utillog.LZL;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

public abstract class VoteThumbScannerTask extends SafeAsyncTask<Void, Void, List<ImageBean>> {

    private ArrayList<String> filePathList = new ArrayList<>();

    /**
     * @param filePathList:已选中的图片路径
     */
    public VoteThumbScannerTask(ArrayList<String> filePathList) {
        super();
        this.filePathList.clear();
        this.filePathList.addAll(filePathList);
    }

    @Override
    protected List<ImageBean> run(Void... voids) {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = VoteSDK.getInstance().getContext().getContentResolver();
        StringBuilder selection = new StringBuilder();
        // Builds "mime_type=? or mime_type=?", whose two placeholders are bound to image/jpeg and
        // image/png in the query.
        selection.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
        selection.append(" or ");
        selection.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
        List<ImageBean> imageBeanList = new ArrayList<>();

        //查询多媒体
        Cursor mCursor = null;
        try {
            // 只查询jpeg和png的图片
            mCursor = mContentResolver.query(mImageUri,
                    null,
                    selection.toString(),
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_TAKEN);

            //判空
            if (mCursor != null) {
                // The query sorts by DATE_TAKEN ascending, so starting at the last row and
                // stepping back with moveToPrevious yields the newest images first.
                mCursor.moveToLast();
            }

            //遍历
            do {
                // 获取图片的路径
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                ImageBean imageBean = new ImageBean();
                imageBean.setFilepath(path);
                imageBeanList.add(imageBean);

            } while (mCursor.moveToPrevious());
        } catch (Exception e) {
            // Any exception while querying or reading rows is only logged; the beans gathered so
            // far are still matched and returned, so the list may be empty.
            LZL.e(e);
        } finally {
            if (null != mCursor && !mCursor.isClosed()) {
                mCursor.close();
            }
        }

        //找出哪些是选择过的
        int size = imageBeanList.size();
        for (int i = 0; i < size; i++) {
            ImageBean imageBean = imageBeanList.get(i);
            for (int j = 0; j < filePathList.size(); j++) {
                String filePath = filePathList.get(j);
                if (filePath.equals(imageBean.getFilepath())) {
                    imageBean.setSelected(true);
                    // A matched path is removed, so it marks at most one bean and later scans get
                    // shorter.
                    filePathList.remove(j);
                    break;
                }
            }
        }
        return imageBeanList;
    }

}
