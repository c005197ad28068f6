/*
 * Uploads a batch of chosen images and videos for a class diary, then posts the diary entry that
 * lists the uploaded files. run unpacks the comma-packed settings and walks the beans in order.
 * Images are rotated, scaled down and re-encoded as JPEG before upload; each video gets a
 * compressed cover frame uploaded ahead of the video itself. Each upload reply either adds a
 * TimeImageBean to imageList or, for a cover, fills videoSaveBean for the video upload after it.
 * Every bean, whether uploaded or skipped, posts its index to the handler, which posts the diary
 * once all indices are gone and no upload failed.
 */
package com.braratia.timevalley.service.task;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utilhttp.MD5Util;
import com.google.gson.Gson;
import com.braratia.timevalley.R;
import com.braratia.timevalley.bean.ImageBean;
import com.braratia.timevalley.data.bean.TimeImageBean;
import com.braratia.timevalley.data.bean.UploadReturnBean;
import com.braratia.timevalley.utils.ImageUtil;

import io.vov.vitamio.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public abstract class Class_SubmitMultiPhotoDiaryTask extends SafeAsyncTask<Object, Integer, Object> {
    /**
     * Filled only through withImageBeans and never cleared, so calling withImageBeans twice
     * appends both lists.
     */
    private List<ImageBean> imageBeans = new ArrayList<>();
    /**
     * Holds five comma-separated settings that run unpacks into uploadUrl, jid, version, sendUrl
     * and albumId.
     */
    private String classid;
    private String version;
    private Gson gson = new Gson();
    /**
     * Pending indices stored as strings "0".."n-1"; each handled bean removes its own, and an
     * empty list triggers submitTimes, unless an upload failed.
     */
    List<String> list = new ArrayList<String>();
    private String uploadUrl;
    private String jid;
    /**
     * Beans sent as the diary content; images and videos are added here, video covers are not.
     */
    private List<TimeImageBean> imageList = new ArrayList<TimeImageBean>();
    /**
     * Carries the latest cover's size and URL so the video upload after it can copy them into the
     * video's own bean.
     */
    TimeImageBean videoSaveBean = new TimeImageBean();
    private String sendUrl;
    private String albumId;
    /**
     * These four fields, with file, are written by createFile1 and read by the upload request
     * built right after it, so they describe one file at a time.
     */
    private String hashcode;//文件md5加密的hash值
    private int outWidth;//文件宽
    private int outHeight;//文件高
    private String fileSize2;//文件大小
    private File file;
    /** Set when an upload fails, is refused or gets a reply that can't be read. */
    private boolean uploadFailed;

    /**
     * Receives one message per bean, with the bean's index in arg1.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Log.e("收到回调%s", msg.arg1);

            // The index is removed as a String object, not as an int position, so each message
            // removes exactly its own entry whatever order the messages arrive in.
            list.remove(String.valueOf(msg.arg1));
            if (list.size() == 0 && !uploadFailed) {
                // 图片上传完后，发表日记
                Log.e("发表%s", "开始" + imageList.toString());
                submitTimes();
            }

        }
    };

    /**
     * Sends the diary with imageList.toString() as its content; both HttpTask callbacks are empty,
     * so the result of this post is not acted on here.
     */
    private void submitTimes() {

        String url = sendUrl;
        String timestamp = Long.toString(new Date().getTime());

        HashMap<String, Object> params = new HashMap<>();
        params.put("bytalkjid", jid);
        params.put("albumid", albumId);
        params.put("content", imageList.toString());
        params.put("timestamp", timestamp);

        Log.e("url:%s  param:%s", url, params.toString());
        new HttpTask(111, new HttpTaskListener() {
            @Override
            public void onSuccess(int requestCode, String content) {
            }


            @Override
            public void onException(int requestCode, String errorMsg) {
            }
        }, params, timestamp).execute(url);


    }

    @Override
    protected Object run(Object... params) {


        // Example: "a,b,c,d,e" gives uploadUrl a, jid b, version c, sendUrl d and albumId e; fewer
        // than five fields throws ArrayIndexOutOfBoundsException, and an empty classid leaves
        // those fields unset.
        if (!TextUtils.isEmpty(classid)) {
            String[] classids = classid.split(",");
            uploadUrl = classids[0];
            jid = classids[1];
            version = classids[2];
            sendUrl = classids[3];
            albumId = classids[4];
        }
        //上传多张图响应
        list.clear();
        // Both lists are reset so that a second run starts with no leftover indices or beans.
        imageList.clear();
        //用集合赋值
        for (int j = 0; j < imageBeans.size(); j++) {
            // Every index is queued before any bean is handled, so the list can't empty early
            // while later beans are still waiting; three beans give "0", "1", "2".
            list.add(String.valueOf(j));
        }
        for (int i = 0; i < imageBeans.size(); i++) {
            ImageBean imageBean = imageBeans.get(i);

            Log.e("选择路径%s", imageBeans.get(i).getPath());

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
            String time = simpleDateFormat.format(new Date());
            String appPkg = LZApplication.getAppContext().getResources().getResourcePackageName(R.string.app_name);
            String SDCARD_APP_ROOT_DIR = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + appPkg;
            String SDCARD_ALBUM_DIR = SDCARD_APP_ROOT_DIR + File.separator + "timehut" + File.separator;
            // The random UUID keeps two thumbnails made in the same second from sharing a file
            // name.
            String thumbnail = SDCARD_ALBUM_DIR + time + "_" + UUID.randomUUID().toString() + ".jpg";

            // Type 0 is handled as an image; any other value is handled as a video.
            if (imageBean.getType() == 0) {
                //图片压缩处理
                handleImage(i, imageBean.getPath(), thumbnail);

            } else {
                //原视频封面截取
                handleVideo(i, imageBean.getPath(), thumbnail);
            }

        }
        // Only a completed upload callback sets this flag; beans skipped for a missing file or
        // failed compression do not.
        if (uploadFailed) {
            throw new IllegalStateException("An error occurred when uploading files");
        }
        return null;
    }


    public Class_SubmitMultiPhotoDiaryTask withImageBeans(List<ImageBean> imageBeans) {
        this.imageBeans.addAll(imageBeans);
        return this;
    }

    public Class_SubmitMultiPhotoDiaryTask withClassid(String classid) {
        this.classid = classid;
        return this;
    }

    /**
     * Saves a compressed frame as the cover, then uploads the cover before the video. That order
     * matters: the cover upload fills videoSaveBean and the video upload copies from it. A missing
     * file or null thumbnail skips both uploads but still reports the index.
     */
    private void handleVideo(final int i, String videoPath, String thumbnail) {
        if (!TextUtils.isEmpty(videoPath)) {
            File file = new File(videoPath);
            if (!file.exists()) {
                notifyHandled(i);
                return;
            }

            // Kind 1 is MINI_KIND, a reduced-size frame from the video; the result may be null.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);

            Bitmap compressedBitmap = ImageUtil.compressBitmap(bitmap, 80);

            if (compressedBitmap != null) {
                ImageUtil.saveBitmap(compressedBitmap, thumbnail);

                if (compressedBitmap != null && !compressedBitmap.isRecycled()) {
                    compressedBitmap.recycle();
                }

                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                //上传缩略图
                upload(1, thumbnail, "1");
                //上传原视频
                upload(2, videoPath, "");

                //上传多张图响应

                notifyHandled(i);

            } else {
                notifyHandled(i);
            }
        } else {
            notifyHandled(i);
        }
    }

    /**
     * Every path through handleImage and handleVideo ends here exactly once, which the handler's
     * countdown depends on.
     */
    private void notifyHandled(int i) {
        Message msgMessage = new Message();
        msgMessage.arg1 = i;
        handler.sendMessage(msgMessage);
    }

    /**
     * Compression is tried up to 3 times, with a gc after each OutOfMemoryError. The upload below
     * runs only if compression produced the thumbnail.
     */
    private void handleImage(final int i, String imagepath, String thumbnail) {
        if (!TextUtils.isEmpty(imagepath)) {
            File file = new File(imagepath);
            if (!file.exists()) {
                notifyHandled(i);
                return;
            }

            boolean tryAgain = true;
            int retryTimes = 0;

            // Each OutOfMemoryError adds one to retryTimes; a third one ends the loop with
            // tryAgain still true.
            while (tryAgain && retryTimes < 3) {
                try {

                    //长宽裁剪

                    compressedBitmap(imagepath, thumbnail, 960, 960);

                    tryAgain = false;
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    System.gc();
                    tryAgain = true;
                    retryTimes++;
                }
            }
            // tryAgain still true means all three attempts ran out of memory; a missing thumbnail
            // means decoding gave null or writing failed.
            if (tryAgain || !new File(thumbnail).exists()) {
                notifyHandled(i);
                return;
            }
            // Empty nailPic means the image's bean goes straight into imageList.
            upload(1, thumbnail, "");
            //上传多张图响应

            notifyHandled(i);

        } else {
            notifyHandled(i);
        }
    }

    @SuppressLint("NewApi")
    private void compressedBitmap(String sourcePath, String targetPath, final int maxWidth, final int maxHeight) {
        // The EXIF rotation is read first so the output can be turned upright before it is
        // encoded.
        int degree = ImageUtil.readPictureDegree(sourcePath);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only reads the bounds, which calculateInSampleSize needs to choose a
        // sample size for the real decode.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, opts);

        opts.inJustDecodeBounds = false;
        // The fixed 960 by 960 target is used here; maxWidth and maxHeight are not read.
        opts.inSampleSize = ImageUtil.calculateInSampleSize(opts, 960, 960);//大图片不会发生错误，减少OOM风险
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, opts);
        FileOutputStream fos = null;
        ByteArrayOutputStream bos = null;
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(degree);
            //此时src即为原图
            Bitmap src = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), m, true);
            // createBitmap can return the same object when nothing changes, so the source is
            // recycled only when a new bitmap was made.
            if (bitmap != null && !bitmap.isRecycled() && src != bitmap) {
                bitmap.recycle();
            }

            int options = 100;
            File targetFile = new File(targetPath);
            // Creates the timehut directory the first time a thumbnail is written.
            targetFile.getParentFile().mkdirs();

            try {
                fos = new FileOutputStream(targetFile);
                bos = new ByteArrayOutputStream();
                //判断大小，如果为空或大于240k，则从新压缩，否则直接输出
                while (bos.toByteArray().length / 1024 > 240 || bos.toByteArray().length <= 0) {
                    bos.reset();
                    src.compress(Bitmap.CompressFormat.JPEG, options, bos);
                    options--;
                }
                // Only the last, small enough encoding reaches the target file.
                fos.write(bos.toByteArray());
                int a = bos.toByteArray().length / 1024;
                System.out.println(a);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    if (bos != null) {
                        bos.flush();
                        bos.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // src is recycled in finally whether or not writing succeeded.
                if (src != null && !src.isRecycled()) {
                    src.recycle();
                }
            }
        }

    }

    /**
     * type 1 is an image or cover and type 2 a video; a non-empty nailPic marks a cover.
     */
    private void upload(final int type, final String filePath, final String nailPic) {
        final TimeImageBean data = new TimeImageBean();
        // Example: "/a/b/c.jpg" gives "c.jpg"; a path without "/" is used whole.
        String[] s = filePath.split("/");
        if (s.length > 1) {
            data.setFilename(s[s.length - 1]);
        } else {
            data.setFilename(filePath);
        }

        String fileKey = "uploadfile";
        //创建文件
        createFile1(filePath);

        Map<String, Object> params = new HashMap<String, Object>();
        String timestamp = Long.toString(new Date().getTime());
        params.put("bytalkjid", jid);
        params.put("filesize", fileSize2);

        // Type 1 is sent as png with its measured width and height; anything else is sent as mp4
        // with its duration in seconds.
        if (type == 1) {
            params.put("extname", "png");
            params.put("filetype", "png");
            data.setCompressimgheight((int) (outHeight));
            data.setCompressimgwidth((int) (outWidth));
            data.setType("1");
            params.put("width", outWidth + "");
            params.put("height", outHeight + "");
            params.put("length", "");
        } else {
            params.put("extname", "mp4");
            params.put("filetype", "mp4");
            //获取视频或者音频
            String length = getFileLength(filePath);
            params.put("length", length);
            data.setType("2");
            // getFileLength returns a whole number of seconds as text, "0" when the video can't be
            // read.
            data.setLength(Integer.parseInt(length));
        }
        params.put("block", "1");
        params.put("blocks", "1");
        params.put("thumbnail", "N");
        params.put("version", version);
        params.put("timestamp", timestamp);
        params.put("hashcode", hashcode);

        Log.e("上传参数%s", uploadUrl + "上传param:" + params.toString());
        boolean isString = false;
        HttpControl control = new HttpControl(isString);
        HttpUtils.getInstance().syncUploadFile2(uploadUrl, file, fileKey, params, control, new HttpProgressCallBack() {
            @Override
            public void onLoading(int progress) {

            }

            @Override
            public void onComplete(Exception error, String strReponse) {

                boolean succeeded = false;
                try {
                    if (error == null && !TextUtils.isEmpty(strReponse)) {
                        Log.e("上传文件", "return:" + strReponse);

                        //去掉json中多余的引号和转义
                        String s1 = strReponse.replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}").replaceAll("\\\\\"", "\"");

                        gson = new Gson();

                        UploadReturnBean result = gson.fromJson(s1, UploadReturnBean.class);
                        // A reply whose status is anything but "true" is treated as a failure.
                        if ("true".equals(result.getStatus())) {
                            if ("1".equals(data.getType())) {
                                data.setCompressimgurl(result.getContent().getFile());
                            } else {
                                //视频返回值
                                data.setCompressimgheight(videoSaveBean.getCompressimgheight());
                                data.setCompressimgwidth(videoSaveBean.getCompressimgwidth());
                                data.setCompressimgurl(videoSaveBean.getCompressimgurl());
                                data.setCompressvideourl(result.getContent().getFile());

                            }

                            // Cover replies only update videoSaveBean; image and video replies go
                            // into imageList.
                            if (!TextUtils.isEmpty(nailPic)) {
                                //视频封面返回值
                                videoSaveBean.setCompressimgheight(data.getCompressimgheight());
                                videoSaveBean.setCompressimgwidth(data.getCompressimgwidth());
                                videoSaveBean.setCompressimgurl(result.getContent().getFile());

                            } else {
                                imageList.add(data);
                            }
                            succeeded = true;
                        }
                    }
                } catch (Exception e) {
                    Log.e("上传文件", "解析异常:" + e.toString());
                }
                // A transport error, an empty reply, a parse exception or a status other than
                // "true" all set the shared flag, which stops the handler from posting the diary
                // and makes run throw.
                if (!succeeded) {
                    uploadFailed = true;
                }
            }

        });
    }


    /**
     * Overwrites the shared fields on every call, so they describe only the most recent file.
     */
    private void createFile1(String filePath) {

        // A bounds-only decode reads the size without loading any pixels.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);

        Log.e("option", "option:" + opt.outHeight + "  :" + opt.outWidth);


        outHeight = opt.outHeight;
        outWidth = opt.outWidth;


        //获取文件的md5加密的hash值
        file = new File(filePath);
        try {
            // A missing file throws here, and hashcode and fileSize2 keep the previous file's
            // values.
            hashcode = MD5Util.MD5File(file);
            fileSize2 = String.valueOf(getFileSize(file));

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }


    //读取文件的大小
    public static long getFileSize(File f) throws Exception {
        // The size comes from available() on a fresh stream; a missing file is created empty and 0
        // is returned.
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        } else {
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * Prepares a MediaPlayer only to read the duration, then converts milliseconds to whole
     * seconds.
     */
    private String getFileLength(String path) {
        int duration = 0;
        try {
            MediaPlayer mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            // 时长单位为毫秒，换算成秒
            duration = mMediaPlayer.getDuration();
            if (duration > -1) {
                // Rounds to the nearest second, e.g. 2500 ms gives 3 and 1400 ms gives 1; a
                // negative duration becomes 0.
                duration = Math.round((float) duration / 1000);
            } else {
                duration = 0;
            }
            mMediaPlayer.release();

        } catch (Exception e) {
            Log.e("音频解析", e.toString());
        }
        Log.e("音频长度", duration + "");
        return duration + "";
    }
}
