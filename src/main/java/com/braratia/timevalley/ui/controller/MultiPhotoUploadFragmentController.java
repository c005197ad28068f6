/*
 * Supports the multi-select upload screen, which holds a photo album and a video album. It merges
 * the items selected in both albums, builds the folder list for the folder picker popup off the UI
 * thread, and submits the selection as one diary upload task. Index 0 of the album array is always
 * read as the photo album and index 1 as the video album.
 */
package com.braratia.timevalley.ui.controller;

import android.app.Activity;

import com.android.lzdevstructrue.ui.BaseController;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.braratia.timevalley.R;
import com.braratia.timevalley.bean.ImageBean;
import com.braratia.timevalley.bean.ImageGroup;
import com.braratia.timevalley.service.task.SubmitMultiPhotoDiaryTask;
import com.braratia.timevalley.ui.fragment.AlbumFragment;
import com.braratia.timevalley.ui.fragment.MultiPhotoUploadFragment;
import com.braratia.timevalley.ui.widgets.FolderListPopupWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiPhotoUploadFragmentController extends BaseController<MultiPhotoUploadFragment> {
    private SubmitMultiPhotoDiaryTask multiPhotoDiaryTask;

    public MultiPhotoUploadFragmentController(MultiPhotoUploadFragment context) {
        super(context);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        SafeAsyncTask.cancelTask(multiPhotoDiaryTask, false);
    }

    /**
     * Returns the photos first, then the videos. The array must hold at least two fragments.
     */
    public List<ImageBean> getSelectedImageBeans(AlbumFragment[] albumFragments) {
        List<ImageBean> imageBeans = new ArrayList<>();
        imageBeans.addAll(albumFragments[0].getSelectedImageBeans());
        imageBeans.addAll(albumFragments[1].getSelectedImageBeans());
        return imageBeans;
    }

    /**
     * Builds one folder entry per directory name across both albums, puts an all-folder entry in
     * front, and hands the list to the popup on the UI thread. The work runs on a plain new
     * thread, so the album maps are read from that thread.
     */
    public void setPopWindowData(final AlbumFragment[] albumFragments, final FolderListPopupWindow folderPopupWindow) {
        final String allFolderName = mContext.getString(R.string.allfolder);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, ImageGroup> imageGroupMap = albumFragments[0].getImageGroupMap();
                Map<String, ImageGroup> videoGroupMap = albumFragments[1].getImageGroupMap();

                // LinkedHashMap keeps insertion order, so photo folders come first and folders
                // that hold only videos follow. Each entry keeps just the first item of its source
                // group as a cover, so every source group must have at least one bean.
                LinkedHashMap<String, ImageGroup> oldGroupMap = new LinkedHashMap<String, ImageGroup>();
                Set<String> imageKeySet = imageGroupMap.keySet();
                for (String key : imageKeySet) {
                    ImageGroup imageGroup = oldGroupMap.get(key);
                    ImageGroup realImageGroup = imageGroupMap.get(key);
                    if (imageGroup == null) {
                        imageGroup = new ImageGroup();
                        imageGroup.setDirName(key);
                        imageGroup.setSize(realImageGroup.getImageBeans().size());
                        List<ImageBean> imageBeanList = new ArrayList<ImageBean>(1);
                        imageBeanList.add(realImageGroup.getImageBeans().get(0));
                        imageGroup.setImageBeans(imageBeanList);
                        oldGroupMap.put(key, imageGroup);
                    } else {
                        imageGroup.setSize(realImageGroup.getImageBeans().size());
                    }
                }

                Set<String> videoKeySet = videoGroupMap.keySet();
                for (String key : videoKeySet) {
                    ImageGroup imageGroup = oldGroupMap.get(key);
                    ImageGroup realImageGroup = videoGroupMap.get(key);
                    if (imageGroup == null) {
                        imageGroup = new ImageGroup();
                        imageGroup.setDirName(key);
                        imageGroup.setSize(realImageGroup.getImageBeans().size());
                        List<ImageBean> imageBeanList = new ArrayList<ImageBean>(1);
                        imageBeanList.add(realImageGroup.getImageBeans().get(0));
                        imageGroup.setImageBeans(imageBeanList);
                        oldGroupMap.put(key, imageGroup);
                    } else {
                        // A folder present in both albums gets its counts added. For example, with
                        // photos Camera 3 and Download 2 and videos Camera 1 and Movies 4, the
                        // entries become Camera 4, Download 2 and Movies 4.
                        imageGroup.setSize(imageGroup.getSize() + realImageGroup.getImageBeans().size());
                    }
                }

                final List<ImageGroup> imageGroups = new ArrayList<ImageGroup>(oldGroupMap.values());
                ImageGroup imageGroup = new ImageGroup();
                imageGroup.setDirName(allFolderName);

                ImageGroup tempImageGroup;
                int count = 0;
                // Sums all folder sizes for the all-folder entry and takes its cover from the
                // first folder only. With the example above, the entry reads 10 and uses Camera's
                // first photo. With no folders at all, it has size 0 and no cover.
                for (int i = 0, size = imageGroups.size(); i < size; i++) {
                    tempImageGroup = imageGroups.get(i);
                    count += tempImageGroup.getSize();
                    if (i == 0) {
                        imageGroup.addImage(tempImageGroup.getImageBeans().get(0));
                    }
                }
                imageGroup.setSize(count);
                // Inserted at index 0 so that the all-folder entry heads the popup list.
                imageGroups.add(0, imageGroup);

                final Activity activity = mContext.getActivity();
                // The fragment may have detached while the thread ran. In that case the result is
                // dropped instead of being posted.
                if (activity == null) {
                    return;
                }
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
     * Starts the upload unless one is already running. Success closes the activity, and failure
     * lets the fragment react through onUploadFailed.
     */
    public void subimt(final List<ImageBean> imageBeans) {
        if (SafeAsyncTask.isRunning(multiPhotoDiaryTask)) {
            return;
        }
        multiPhotoDiaryTask = new SubmitMultiPhotoDiaryTask() {
            @Override
            public void onSuccess(Object result) {
                mContext.getActivity().finish();
            }

            @Override
            public void onFailure(Exception e) {
                mContext.onUploadFailed();
            }
        };
        multiPhotoDiaryTask.withImageBeans(imageBeans).execute();
        // Empties the caller's list right after the task is started.
        imageBeans.clear();
    }
}
