/*
 * Uploads a questionnaire's voice recording and images one file at a time, then posts the
 * questionnaire itself as signed, Base64-encoded JSON, and reports true only when the server's
 * reply has status "true". Callers set the content and endpoints through the chained with...
 * methods before the task runs. Each upload first calls createFile1, which fills the shared fields
 * file, outWidth, outHeight, hashcode and fileSize2 that upload then reads, so uploads must stay
 * one after another. Upload callbacks record each returned file reference in resurceUrlMap and
 * each audio length in resurceLengthMap, and run turns those maps into the questionnaire's "files"
 * list.
 */
package com.braratia.votesdk.service.task;

import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.android.lzdevstructrue.utilUi.SafeAsyncTask;
import com.android.lzdevstructrue.utilhttp.HttpControl;
import com.android.lzdevstructrue.utilhttp.HttpProgressCallBack;
import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utilhttp.MD5Util;
import com.google.gson.Gson;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.bean.ClientVoteItemBean;
import com.braratia.votesdk.dao.model.ClientVoteFileModel;
import com.braratia.votesdk.data.bean.ClientQuestionFileBean;
import com.braratia.votesdk.data.bean.ClientQuestionItemBean;
import com.braratia.timevalley.data.bean.ResultJsonBean;
import com.braratia.timevalley.data.bean.UploadReturnBean;
import com.braratia.timevalley.service.task.BASE64;
import com.braratia.votesdk.utils.AppFileDirManager;
import com.braratia.votesdk.utils.ZHGUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Abstract so that callers supply the result callbacks of SafeAsyncTask; the Object params passed
 * to run are not read, because all input comes from the with... setters.
 */
public abstract class SubmitClientQuestionTask extends SafeAsyncTask<Object, Integer, Boolean> {
    /**
     * Written by createFile1 just before each upload and read by upload, so they always describe
     * the file being uploaded at that moment.
     */
    private File file;
    private int outWidth;
    private int outHeight;

    Gson gson;

    /**
     * Size and MD5 of the current upload file, sent as "filesize" and "hashcode"; if computing
     * them throws, they keep the previous file's values.
     */
    private String fileSize2;

    private String hashcode;
    /** Set when a file upload fails, is refused or gets a reply that can't be read. */
    private boolean uploadFailed;
    private List<String> imageFiles;

    private List<ClientVoteFileModel> votefiles; // 问卷的文件
    /**
     * A non-empty id means an existing questionnaire is being edited, and run then leaves out
     * sendtime, deadline, receivers and status.
     */
    private String questionnaireid = "";
    private String sendQuUrl = "";
    private String uploadFlUrl = "";
    private String version = "";
    private String userid = "";
    private String nickname = "";
    private String recFile = "";                 // 音频
    private String title = "";                   // 问卷名称
    private String deadline = "";

    private List<String> itemname;              // 内容
    private List<String> receivers;
    private boolean status;
    private boolean doublecheck;

    private List<ClientVoteItemBean> itemBeanList;

    /**
     * Keyed by local file path, valued with the server's file reference from each successful
     * upload.
     */
    private HashMap<String, String> resurceUrlMap = new HashMap<>();
    /**
     * Only audio paths get an entry here (length in seconds as text), and run uses that presence
     * to mark a file as audio.
     */
    private HashMap<String, String> resurceLengthMap = new HashMap<>();
    private List<String> resurceUrlList;

    private VoteFilesUploadTask voteFilesUploadTask;

    @Override
    protected Boolean run(Object... params) {

        // The jid is also used by handleImage and handleVoice to build upload file names, so it
        // must be set before packagingFile runs.
        userid = VoteSDK.getInstance().getDataConfiguration().getJid();
        nickname = VoteSDK.getInstance().getDataConfiguration().getNickname();

        // Runs before any upload and generates image thumbnails; if a thumbnail task reports
        // failure, its onFailure throws IllegalArgumentException, which nothing in run catches.
        votefiles = packagingFile(); // 文件

        resurceUrlList = new ArrayList<>();

        Log.e("上传语音", "userid:" + userid);

        // 音频不为空,上传
        if (!TextUtils.isEmpty(recFile)) {
            Log.e("上传语音", "路径:" + recFile);
            upload(1, recFile);
        }
        // 图片不为空,上传
        if (imageFiles != null && imageFiles.size() > 0) {
            for (String path : imageFiles) {
                Log.e("上传图片", "路径:" + path);
                upload(2, path);
            }
        }
        // uploadFailed is read only after every upload call has returned, so this relies on each
        // upload callback having run by then; any one failed file stops the questionnaire from
        // being sent.
        if (uploadFailed) {
            return false;
        }

        /******* 发送问卷 ******/

        String url = sendQuUrl;
        // The same millisecond timestamp goes into both the JSON body and the "timestamp" form
        // field.
        String timestamp = Long.toString(new Date().getTime());

        HashMap<String, Object> hms = new HashMap<>();

        try {
            hms.put("bytalkjid", userid);
            hms.put("title", title);

            if (!TextUtils.isEmpty(questionnaireid)) {
                // 如果是编辑 把状态吗传过来的id
                hms.put("questionnaireid", questionnaireid);
            } else {
                Date currentTime = new Date();
                // No Locale is given, so the device's default locale formats this send time.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateString = formatter.format(currentTime);

                hms.put("sendtime", dateString);
                hms.put("deadline", deadline);

                // If receivers was never set, toString throws here, the catch below only logs it,
                // and the request still goes out with only the keys added so far.
                hms.put("receivers", receivers.toString());       // 接收方
                hms.put("status", status ? "1" : "0");            // true=1 false=0
            }

            hms.put("doublecheck", doublecheck ? "1" : "0");  // 事后复查 1复查

            // 内容 items
            List<ClientQuestionItemBean> itemStr = new ArrayList<>();
            if (itemname != null && itemname.size() > 0) {
                // Item ids are 1-based positions: names ["A", "B", "C"] become ids "1", "2", "3".
                for (int i = 0; i < itemname.size(); i++) {
                    ClientQuestionItemBean itemBean = new ClientQuestionItemBean();
                    itemBean.setItemid(String.valueOf(i + 1));
                    itemBean.setItemname(String.valueOf(itemname.get(i)));

                    itemStr.add(itemBean);
                }
                // The value is the list's toString text, so its exact form depends on
                // ClientQuestionItemBean's toString.
                hms.put("items", itemStr.toString());
            }

            List<ClientQuestionFileBean> fileStr = new ArrayList<>();
            // HashMap iteration order is not defined, so the files may appear in any order;
            // entries with a null value are skipped.
            for (String key : resurceUrlMap.keySet()) {
                if (resurceUrlMap.get(key) != null) {
                    String value = resurceUrlMap.get(key);
                    ClientQuestionFileBean fileBean = new ClientQuestionFileBean();
                    // A recorded length marks audio (type "1", with length); no length means image
                    // (type "0").
                    if (resurceLengthMap.get(key) != null) {
                        fileBean.setLength(resurceLengthMap.get(key));
                        fileBean.setResourcesurl(value);
                        fileBean.setType("1");
                    } else {
                        fileBean.setResourcesurl(value);
                        fileBean.setType("0");
                    }
                    fileStr.add(fileBean);
                }
            }

            // "files" is always sent, as an empty list's text when there were no uploads.
            hms.put("files", fileStr.toString());

            hms.put("timestamp", timestamp);

        } catch (Exception e) {
            Log.e("执行完成", "异1常：" + e.toString());
        }

        /******* 发送问卷 ******/

        int timeout = 20000;
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpPost httpPost = new HttpPost(url);

        try {
            String jsonString = (String) mapToJson(hms);

            // The digest is the MD5 of the JSON text followed by the shared secret key, uppercased
            // and then Base64-encoded, and it is sent as data_digest next to the Base64-encoded
            // JSON.
            String requestSign = jsonString + HttpUtils.getSecretkey();
            String MD5String = MD5Util.MD5Encode(requestSign, "utf-8").toUpperCase();
            String sendParam = BASE64.encode(MD5String, "utf-8");

            String base64value = BASE64.encode(jsonString, "utf-8");

            List<BasicNameValuePair> requestParam = new ArrayList<>();

            requestParam.add(new BasicNameValuePair("logistics_interface", base64value));
            requestParam.add(new BasicNameValuePair("msg_type", "JSON"));
            requestParam.add(new BasicNameValuePair("timestamp", timestamp));
            requestParam.add(new BasicNameValuePair("data_digest", sendParam));
            requestParam.add(new BasicNameValuePair("version", "1.0"));

            Log.e("发送问卷", "send: url = " + url + "  data = " + jsonString);

            httpPost.setEntity(new UrlEncodedFormEntity(requestParam, "UTF-8"));

            HttpResponse response = httpClient.execute(httpPost);

            // Any status other than 200 counts as failure; the error body is read only so that it
            // can be logged.
            if (response.getStatusLine().getStatusCode() != 200) {
                Log.e("发送问卷", "response code:" + response.getStatusLine().getStatusCode());
                InputStream inputStream = response.getEntity().getContent();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int readCount = -1;
                while ((readCount = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, readCount);
                }
                inputStream.close();

                Log.e("发送问卷", "error String:" + outputStream);

                return false;
            } else {

                // 另一种获取返回数据的方法
                String strResult = EntityUtils.toString(response.getEntity());
                Log.e("发送问卷", "response :" + strResult);

                gson = new Gson();
                ResultJsonBean resultJsonBean = gson.fromJson(strResult, ResultJsonBean.class);

                // Only the literal string "true" counts as success, and content is decoded only
                // for logging.
                if ("true".equals(resultJsonBean.getStatus())) {

                    if (!TextUtils.isEmpty(resultJsonBean.getContent())) {
                        String decode = BASE64.decode(resultJsonBean.getContent());
                        Log.e("发送问卷", "response decoded:" + decode);
                    }
                    return true;
                } else {
                    return false;
                }

            }

        } catch (Exception e) {
            // Exceptions are only logged, and the method then reaches the final return of false.
            Log.e("发送问卷", "异常:" + e.toString());
        } finally {
            // Runs on every exit path, including the returns inside the try, so the client's
            // connections are always shut down.
            httpClient.getConnectionManager().shutdown();
        }
        return false;
    }

    /**
     * Serializes the map with Gson and returns the JSON string, or null if serialization throws.
     */
    public static Object mapToJson(Map m) {
        try {
            Gson gson = new Gson();
            return gson.toJson(m);
        } catch (Exception je) {
            je.printStackTrace();
        }
        return null;
    }


    /**
     * Images come first, in list order, and the voice file is added last; the capacity of 10 is
     * only a starting size, not a limit.
     */
    private List<ClientVoteFileModel> packagingFile() {
        List<ClientVoteFileModel> clientVoteFileModelList = new ArrayList<>(10);

        if (imageFiles == null || imageFiles.isEmpty()) {
            // 不加图片
        } else {
            int size = imageFiles.size();
            for (int i = 0; i < size; i++) {
                clientVoteFileModelList.add(handleImage(imageFiles.get(i)));
            }
        }

        if (!TextUtils.isEmpty(recFile)) {
            clientVoteFileModelList.add(handleVoice(recFile));
        }

        return clientVoteFileModelList;
    }

    /**
     * Builds the model for one image: its pixel size, a local thumbnail path made of a timestamp
     * and a random UUID in the vote file directory, and an upload name derived from userid.
     */
    private ClientVoteFileModel handleImage(String filepath) {
        ClientVoteFileModel clientVoteFileModel = new ClientVoteFileModel();

        int[] ratio = getImageRatio(filepath);
        int width = ratio[0];
        int height = ratio[1];
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmddhhmmsss", Locale.getDefault());
        String time = simpleDateFormat.format(new Date());
        String thumbnail = AppFileDirManager.getInstance().getVoteFileRootDir() + File.separator + time + "_" + UUID.randomUUID().toString() + ".jpg";
        String uploadFilename = ZHGUtils.getUploadFileName(userid) + ".jpg";
        String downloadUrl = ZHGUtils.getDownloadURLFromFile(VoteSDK.getInstance().getContext(), uploadFilename);

        clientVoteFileModel.setRemoteUrl(downloadUrl);
        clientVoteFileModel.setLocalUrl(thumbnail);
        clientVoteFileModel.setFilename(uploadFilename);
        clientVoteFileModel.setHeight(height);
        clientVoteFileModel.setWidth(width);
        clientVoteFileModel.setType("0");

        // 生成缩略图
        HandleImageTask handleImageTask = new HandleImageTask() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailure(Exception e) {
                throw new IllegalArgumentException(e);
            }
        };
        // run() is called directly on this handler object, and the model is returned whatever
        // onSuccess receives.
        handleImageTask
                .withFilePath(filepath)
                .withThumbPath(thumbnail)
                .run();
        return clientVoteFileModel;
    }

    /**
     * 获取图片文件宽高比
     * 格式[宽,高]
     */
    private int[] getImageRatio(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag, decodeFile reads only the image header and fills outWidth and outHeight
        // without loading the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);

        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;

        return new int[]{imgWidth, imgHeight};
    }

    /**
     * 处理语音文件
     */
    private ClientVoteFileModel handleVoice(String filepath) {
        ClientVoteFileModel clientVoteFileModel = new ClientVoteFileModel();
        // Voice files get an .amr upload name, and their length comes from ZHGUtils rather than
        // from getFileLength.
        String uploadFilename = ZHGUtils.getUploadFileName(userid) + ".amr";
        String downloadUrl = ZHGUtils.getDownloadURLFromFile(VoteSDK.getInstance().getContext(), uploadFilename);

        clientVoteFileModel.setRemoteUrl(downloadUrl);
        clientVoteFileModel.setLocalUrl(filepath);
        clientVoteFileModel.setFilename(uploadFilename);
        int duration = ZHGUtils.getMediaDuration(VoteSDK.getInstance().getContext(), filepath);
        clientVoteFileModel.setLength(duration);
        clientVoteFileModel.setType("1");
        return clientVoteFileModel;
    }

    /**
     * 上传文件
     */
    private void upload(final int type, final String filePath) {

        String targetUrl = uploadFlUrl;
        String targetFileKey = "uploadfile"; // 传file POST, 参数名uploadfile

        // Must come first, because the parameters below read outWidth, outHeight, fileSize2 and
        // hashcode from it.
        createFile1(filePath);

        Map<String, Object> params = new HashMap<>();

        String timestamp = Long.toString(new Date().getTime());

        // Type 1 is audio and is always sent as "amr"; every other type is sent as "png" with an
        // empty length, whatever the real file format.
        if (type == 1) {  // 语音
            // 音频文件要传固定字符串“amr”
            params.put("extname", "amr");
            params.put("filetype", "amr");

            // Storing the length here is what later makes run label this file as type "1".
            String length = getFileLength(filePath);
            params.put("length", length);
            resurceLengthMap.put(filePath, length);// 加入语音时长map, length有值了说明是音频

        } else { // 图片
            params.put("extname", "png");
            params.put("filetype", "png");
            params.put("length", "");
        }

        // bytalkjid 去掉@之后的字符串
        params.put("bytalkjid", VoteSDK.getInstance().getDataConfiguration().getJid().split("@")[0]);

        params.put("filesize", fileSize2);
        // These come from the header decode in createFile1, which runs for audio files too.
        params.put("width", outWidth + "");
        params.put("height", outHeight + "");
        // Each file goes up as a single block with no server thumbnail.
        params.put("block", "1");
        params.put("blocks", "1");
        params.put("thumbnail", "N");

        params.put("version", version);
        params.put("timestamp", timestamp);
        params.put("hashcode", hashcode);

        Log.e("上传参数", "上传param:" + params.toString());

        HttpControl control = new HttpControl(false);
        HttpUtils.getInstance().syncUploadFile2(targetUrl, file, targetFileKey, params, control, new HttpProgressCallBack() {
            @Override
            public void onLoading(int percent) {
            }

            @Override
            public void onComplete(Exception e, String strResponse) {
                // Starts as false so that any outcome other than a parsed "true" status (an error,
                // an empty reply, a parse exception, another status) sets uploadFailed.
                boolean succeeded = false;
                try {
                    if (e == null && !TextUtils.isEmpty(strResponse)) {
                        Log.e("上传文件", "return:" + strResponse);

                        // Turns an embedded JSON string into a plain object so that Gson can map
                        // it: {"content":"{\"file\":\"x\"}"} becomes {"content":{"file":"x"}}.
                        String s = strResponse.replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}").replaceAll("\\\\\"", "\"");

                        gson = new Gson();
                        UploadReturnBean result = gson.fromJson(s, UploadReturnBean.class);
                        // Only a "true" status records a URL; otherwise the upload has failed and
                        // the questionnaire is not sent.
                        if ("true".equals(result.getStatus())) {
                            // The local path is the key, so uploading the same path twice keeps
                            // only the last returned reference.
                            resurceUrlMap.put(filePath, result.getContent().getFile());
                            succeeded = true;
                        }
                    }
                } catch (Exception ex) {
                    Log.e("上传文件", "解析异常:" + ex.toString());
                }
                if (!succeeded) {
                    uploadFailed = true;
                }
            }
        });
    }

    /**
     * The header decode gives outWidth and outHeight for images; hashing and sizing failures are
     * only printed, leaving the earlier values in place.
     */
    private void createFile1(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        Log.e("option", "option:" + options.outHeight + "  :" + options.outWidth);

        outHeight = options.outHeight;
        outWidth = options.outWidth;

        file = new File(filePath);

        // 计算文件的 MD5 与大小
        try {
            hashcode = MD5Util.MD5File(file);
            fileSize2 = String.valueOf(getFileSize(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gets the size from available() on a fresh FileInputStream; for a missing file it creates an
     * empty file and returns 0.
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        } else {
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 获取音频文件长度
     */
    private String getFileLength(final String recFile) {
        int length = 0;
        try {
            MediaPlayer mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(recFile);
            mMediaPlayer.prepare();
            length = mMediaPlayer.getDuration();
            if (length > -1) {
                length = Math.round((float) length / 1000);
            } else {
                length = 0;
            }
            mMediaPlayer.release();
        } catch (Exception e) {
            Log.e("音频解析", e.toString());
        }
        Log.e("音频长度", length + "");
        return length + "";
    }

    /**
     * 取消时同时取消文件上传任务
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        SafeAsyncTask.cancelTask(voteFilesUploadTask, false);
    }

    /**
     * Each setter stores its value and returns this so that calls chain; all of them must be
     * called before the task runs, because run reads the fields only at that point.
     */
    public SubmitClientQuestionTask withDoublecheck(boolean doublecheck) {
        this.doublecheck = doublecheck;
        return this;
    }

    public SubmitClientQuestionTask withStatus(boolean status) {
        this.status = status;
        return this;
    }

    public SubmitClientQuestionTask withTitle(String title) {
        this.title = title;
        return this;
    }

    public SubmitClientQuestionTask withDeadline(String deadline) {
        this.deadline = deadline;
        return this;
    }

    public SubmitClientQuestionTask withImageFiles(List<String> imageFiles) {
        this.imageFiles = imageFiles;
        return this;
    }

    public SubmitClientQuestionTask withRecFile(String recFile) {
        this.recFile = recFile;
        return this;
    }

    public SubmitClientQuestionTask withItemname(List<String> itemname) {
        this.itemname = itemname;
        return this;
    }

    public SubmitClientQuestionTask withReceivers(List<String> receivers) {
        this.receivers = receivers;
        return this;
    }

    /**
     * Pass an empty or null questionnaireid to create a new questionnaire, or an existing id to
     * edit it.
     */
    public SubmitClientQuestionTask withUrls(String sendQuUrl, String uploadFlUrl, String version, String questionnaireid) {
        this.sendQuUrl = sendQuUrl;
        this.uploadFlUrl = uploadFlUrl;
        this.version = version;
        this.questionnaireid = questionnaireid;
        return this;
    }
}
