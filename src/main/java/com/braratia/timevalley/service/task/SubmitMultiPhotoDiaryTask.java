/*
 * Turns a list of picked photos and videos into one new diary event and queues it for upload. Each
 * ImageBean becomes a moment with a freshly generated thumbnail path and a width and height. The
 * moments are wrapped in an untitled event stamped with the current time. The event is serialized
 * with Gson into an UploadDataModel row, and MemoryEventUploadService is started with that row's
 * id. Beans must be added through withImageBeans before run; with none, an event with no moments
 * is still queued.
 */
package com.braratia.timevalley.service.task;

import android.graphics.BitmapFactory;

import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.google.gson.Gson;
import com.braratia.timevalley.bean.ImageBean;
import com.braratia.timevalley.db.dao.GreenDaoHelper;
import com.braratia.timevalley.db.dao.model.MemoryEventModel;
import com.braratia.timevalley.db.dao.model.MemoryMomentModel;
import com.braratia.timevalley.db.dao.model.UploadDataModel;
import com.braratia.timevalley.service.MemoryEventBuilder;
import com.braratia.timevalley.service.MemoryMomentBuilder;
import com.braratia.timevalley.service.UploadDataModelBuilder;
import com.braratia.timevalley.service.upload.MemoryEventUploadService;
import com.braratia.timevalley.utils.AppFileDirManager;
import com.braratia.timevalley.utils.ZHGUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public abstract class SubmitMultiPhotoDiaryTask extends SafeAsyncTask<Object, Integer, Object> {


    /**
     * Beans accumulate: each withImageBeans call appends to this list rather than replacing it.
     */
    private List<ImageBean> imageBeans = new ArrayList<>();

    @Override
    protected Object run(Object... params) {
        final MemoryMomentBuilder memoryMomentBuilder = new MemoryMomentBuilder();
        final List<MemoryMomentModel> memoryEventModelList = new ArrayList<>();
        for (int i = 0, size = imageBeans.size(); i < size; i++) {
            final ImageBean imageBean = imageBeans.get(i);
            final MemoryMomentModel memoryMomentModel = createMemoryMomentModel(memoryMomentBuilder, imageBean
            );
            memoryEventModelList.add(memoryMomentModel);
        }
        final MemoryEventBuilder memoryEventBuilder = new MemoryEventBuilder();
        // Photo and video counts for the upload row are taken from this built model, so they
        // reflect how many beans were of each type.
        final MemoryEventModel memoryEventModel = memoryEventBuilder.createImageModel("", ZHGUtils
                        .getDateTime(System.currentTimeMillis()),
                memoryEventModelList);
        final Gson gson = new Gson();
        final String gsonData = gson.toJson(memoryEventModel);
        final UploadDataModel uploadDataModel = new UploadDataModelBuilder().imagenum(memoryEventModel.getPhotoCount())
                .videonum(memoryEventModel.getVideoCount())
                .jsonData(gsonData)
                .build();
        // Insert comes first because it assigns the row id that the service intent carries.
        GreenDaoHelper.getInstance().getUploadDataModelDao().insert(uploadDataModel);
        LZApplication.getAppContext().startService(MemoryEventUploadService.createIntent(LZApplication.getAppContext(), uploadDataModel.getId()));
        return null;
    }

    public SubmitMultiPhotoDiaryTask withImageBeans(List<ImageBean> imageBeans) {
        this.imageBeans.addAll(imageBeans);
        return this;
    }

    private MemoryMomentModel createMemoryMomentModel(MemoryMomentBuilder builder, ImageBean imageBean) {
        MemoryMomentModel memoryMomentModel;
        // Type 0 is a photo; any other bean type is handled as a video.
        if (imageBean.getType() == 0) {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
            final String time = simpleDateFormat.format(new Date());
            // The timestamp plus a random UUID keeps thumbnail names distinct even for beans
            // handled within the same second.
            final String thumbnail = AppFileDirManager.getInstance().getAlbumFileRootDir() + File.separator + time + "_" + UUID
                    .randomUUID().toString
                            () +
                    ".jpg";
            handleImage(imageBean.getPath(), thumbnail);
            // For a photo, any fallback size is read from the source image itself.
            final int[] ratio = getImageRatio(imageBean, imageBean.getPath());
            int width = ratio[0], height = ratio[1];
            memoryMomentModel = builder.createImageModel("", "", width, height);
            memoryMomentModel.setLocalImageUrl(thumbnail);

        } else {
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
            final String time = simpleDateFormat.format(new Date());
            final String thumbnail = AppFileDirManager.getInstance().getAlbumFileRootDir() + File.separator + time + "_" + UUID.randomUUID().toString
                    () +
                    ".jpg";
            // The video's thumbnail is produced before measuring, because the fallback size is
            // read from that thumbnail file and not from the video.
            handleVideo(imageBean.getPath(), thumbnail);
            final int[] ratio = getImageRatio(imageBean, thumbnail);
            int width = ratio[0], height = ratio[1];
            memoryMomentModel = builder.createVideoModel
                    ("", "", "", width, height, imageBean.getDuration()
                    );
            memoryMomentModel.setLocalImageUrl(thumbnail);
            memoryMomentModel.setLocalVideoUrl(imageBean.getPath());
        }
        return memoryMomentModel;
    }

    /**
     * Uses the bean's own width and height when both are positive; otherwise it decodes only the
     * file's bounds, with no bitmap memory allocated. Example: a bean with 0x0 and a 1920x1080
     * file returns {1920, 1080}. A file that cannot be decoded gives -1 for both values.
     */
    private int[] getImageRatio(ImageBean imageBean, String filepath) {
        int width = imageBean.getWidth();
        int height = imageBean.getHeight();
        if (width > 0 && height > 0) {
            return new int[]{width, height};
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        final int imgWidth = options.outWidth;
        final int imgHeight = options.outHeight;
        return new int[]{
                imgWidth, imgHeight
        };
    }

    private void handleVideo(String videoPath, String thumbnail) {
        // Calls the task's run method directly on this thread instead of scheduling it, and its
        // success and failure callbacks here do nothing.
        new HandleVideoTask() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        }.withFilePath(videoPath).withThumbPath(thumbnail).run();
    }

    private void handleImage(String imagepath, String thumbnail) {
        new HandleImageTask() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        }.withFilePath(imagepath).withThumbPath(thumbnail).run();
    }
}
