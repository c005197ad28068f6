/*
 * Backs the multi-photo upload screen, which shows two album fragments side by side. It merges
 * their selections into one list and builds a folder list for the popup on a worker thread. It
 * then submits the chosen items as a diary to a class. The album array must hold at least two
 * fragments: the first supplies the image folders and the second the video folders. The popup data
 * is built from summary groups that keep only one cover bean each, and is posted back to the UI
 * thread only while the fragment still has an activity.
 */
package com.braratia.timevalley.ui.controller;

import android.app.Activity;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.R;
import com.braratia.timevalley.bean.ImageBean;
import com.braratia.timevalley.bean.ImageGroup;
import com.braratia.timevalley.service.task.Class_SubmitMultiPhotoDiaryTask;
import com.braratia.timevalley.ui.fragment.AlbumFragment;
import com.braratia.timevalley.ui.fragment.Class_MultiPhotoUploadFragment;
import com.braratia.timevalley.ui.widgets.FolderListPopupWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Class_MultiPhotoUploadFragmentController extends BaseController<Class_MultiPhotoUploadFragment> {
    public Class_MultiPhotoUploadFragmentController(Class_MultiPhotoUploadFragment context) {
        super(context);
    }

    private Class_SubmitMultiPhotoDiaryTask multiPhotoDiaryTask;

    @Override
    public void onDestory() {
        super.onDestory();
        SafeAsyncTask.cancelTask(multiPhotoDiaryTask, false);
    }

    /**
     * The first fragment's selections come before the second's in the returned list. Neither
     * fragment's list is changed by the merge.
     */
    public List<ImageBean> getSelectedImageBeans(final AlbumFragment[] albumFragments) {
        List<ImageBean> imageBeans = new ArrayList<>();
        imageBeans.addAll(albumFragments[0].getSelectedImageBeans());
        imageBeans.addAll(albumFragments[1].getSelectedImageBeans());
        return imageBeans;
    }

    public void setPopWindowData(final AlbumFragment[] albumFragments,
                                 final FolderListPopupWindow folderPopupWindow) {
        // The label of the combined folder is resolved on the calling thread, before the worker
        // starts.
        final String allFolderName = mContext.getString(R.string.allfolder);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, ImageGroup> imageGroupMap = albumFragments[0].getImageGroupMap();
                Map<String, ImageGroup> videoGroupMap = albumFragments[1].getImageGroupMap();
                LinkedHashMap<String, ImageGroup> oldGroupMap = new LinkedHashMap<>();

                // Each image folder becomes a summary group holding the folder's bean count and
                // only its first bean as the cover. This requires every group to contain at least
                // one bean, or get(0) throws.
                for (String folderName : imageGroupMap.keySet()) {
                    ImageGroup imageGroup = oldGroupMap.get(folderName);
                    ImageGroup realImageGroup = imageGroupMap.get(folderName);
                    if (imageGroup == null) {
                        imageGroup = new ImageGroup();
                        imageGroup.setDirName(folderName);
                        imageGroup.setSize(realImageGroup.getImageBeans().size());
                        List<ImageBean> imageBeanList = new ArrayList<>(1);
                        imageBeanList.add(realImageGroup.getImageBeans().get(0));
                        imageGroup.setImageBeans(imageBeanList);
                        oldGroupMap.put(folderName, imageGroup);
                    } else {
                        imageGroup.setSize(realImageGroup.getImageBeans().size());
                    }
                }

                // A folder already present from the image map keeps its image cover and adds its
                // video count. For example, a folder with 5 images and 2 videos ends with size 7.
                // A folder that only has videos gets a new group with a video as its cover.
                for (String folderName : videoGroupMap.keySet()) {
                    ImageGroup imageGroup = oldGroupMap.get(folderName);
                    ImageGroup realImageGroup = videoGroupMap.get(folderName);
                    if (imageGroup == null) {
                        imageGroup = new ImageGroup();
                        imageGroup.setDirName(folderName);
                        imageGroup.setSize(realImageGroup.getImageBeans().size());
                        List<ImageBean> imageBeanList = new ArrayList<>(1);
                        imageBeanList.add(realImageGroup.getImageBeans().get(0));
                        imageGroup.setImageBeans(imageBeanList);
                        oldGroupMap.put(folderName, imageGroup);
                    } else {
                        imageGroup.setSize(imageGroup.getSize() + realImageGroup.getImageBeans().size());
                    }
                }

                // Because the map is a LinkedHashMap, the list keeps insertion order: folders from
                // the image map come first, then folders found only in the video map.
                final List<ImageGroup> imageGroups = new ArrayList<>(oldGroupMap.values());

                // The combined group's size is the sum of every folder's size, and its cover is
                // the first folder's cover. With no folders at all, it has size 0 and no cover.
                ImageGroup imageGroup = new ImageGroup();
                imageGroup.setDirName(allFolderName);
                int count = 0;
                for (int i = 0, size = imageGroups.size(); i < size; i++) {
                    ImageGroup tempImageGroup = imageGroups.get(i);
                    count += tempImageGroup.getSize();
                    if (i == 0) {
                        imageGroup.addImage(tempImageGroup.getImageBeans().get(0));
                    }
                }
                imageGroup.setSize(count);
                // The combined group is inserted at index 0, so it heads the popup list.
                imageGroups.add(0, imageGroup);
                final Activity activity = mContext.getActivity();
                // A null activity means the fragment is no longer attached, so the built list is
                // dropped instead of being posted.
                if (activity == null) {
                    return;
                }
                // The popup is updated only on the UI thread, because the list was built on the
                // worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        folderPopupWindow.setData(imageGroups);
                    }
                });
            }
        }).start();
    }

    /**
     * On success the hosting activity is finished. On failure the fragment is told through
     * onUploadFailed.
     */
    public void subimt(final List<ImageBean> imageBeans, final String classid) {
        if (!SafeAsyncTask.isRunning(multiPhotoDiaryTask)) {
            multiPhotoDiaryTask = new Class_SubmitMultiPhotoDiaryTask() {
                @Override
                public void onSuccess(Object result) {
                    mContext.getActivity().finish();
                }

                @Override
                public void onFailure(Exception e) {
                    mContext.onUploadFailed();
                }
            };
            multiPhotoDiaryTask.withImageBeans(imageBeans).withClassid(classid).execute();
            // The caller's list is cleared only when a new task was started. A call ignored by the
            // guard leaves the list as it was.
            imageBeans.clear();
        }
    }
}
