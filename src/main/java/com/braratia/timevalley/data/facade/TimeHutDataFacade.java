/*
 * Sends form-encoded requests for the user-info and diary actions of a remote service and turns
 * each JSON reply into a BaseJsonData envelope. Every public method takes the same path. It puts
 * its arguments into a string map under the shared field-name constants, calls HttpUtils.syncPost
 * with the base URL read at construction plus one action path, then parses the reply with Gson
 * using a TypeToken for the expected payload type. Exceptions from the post propagate unchanged. A
 * reply that fails to parse is caught, its stack trace printed and null returned, so callers must
 * handle both a thrown exception and a null result.
 */
package com.braratia.timevalley.data.facade;

import android.text.TextUtils;

import com.android.lzdevstructrue.utilhttp.HttpUtils;
import com.android.lzdevstructrue.utillog.LZL;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.braratia.timevalley.TimeValleySDK;
import com.braratia.timevalley.data.bean.BaseJsonData;
import com.braratia.timevalley.data.bean.MemoryEventListJsonData;
import com.braratia.timevalley.data.bean.WriteDiaryResultJsonData;
import com.braratia.timevalley.db.dao.model.UserInfoModel;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class TimeHutDataFacade {

    /**
     * Action paths are appended to webUrl with no separator, so the configured base URL must
     * already end with whatever comes before the action name.
     */
    private static final String URL_GETUSER_INFO = "bytalkTimeHutAction!getUserInfo";
    private static final String URL_WRITE_DIARY_TEXT = "bytalkTimeHutAction!writeNotes";
    private static final String URL_WRITE_DIARY_IMAGE = "bytalkTimeHutAction!writeImageNotes";
    private static final String URL_WRITE_DIARY_VIDEO = "bytalkTimeHutAction!writeVideoNotes";
    private static final String URL_WRITE_DIARY_IMAGE_AND_VIDEO = "bytalkTimeHutAction!writeImageVideoNotes";
    private static final String URL_DELETE_DIARY = "bytalkTimeHutAction!deleteNotes";
    private static final String URL_GET_DIARY_LIST = "bytalkTimeHutAction!getNotesList";
    private static final String URL_UPDATE_DIARY = "bytalkTimeHutAction!updateNotes";


    /**
     * Form field names shared by all requests; the server reads parameters by these exact keys, so
     * renaming one changes every request that uses it.
     */
    private static final String USERID = "userid";
    private static final String TITLE = "title";
    private static final String DATETIME = "datetime";
    private static final String NOTEID = "noteid";
    private static final String CONTENT = "content";


    /**
     * Base URL captured once in the constructor; a later change to the SDK's data configuration is
     * not seen by an existing instance.
     */
    private String webUrl;


    /**
     * Reads from the TimeValleySDK singleton, so the SDK must hold a data configuration before any
     * facade is created.
     */
    public TimeHutDataFacade() {
        webUrl = TimeValleySDK.getInstance().getDataConfiguration().getWebUrl();
    }

    /**
     * 我的时空链的用户信息获取
     *
     * @param userid
     * @return
     */
    public BaseJsonData<UserInfoModel> getUserInfo(String userid) throws InterruptedException, ExecutionException, TimeoutException {
        // Stays null if parsing fails, and that null is what the caller receives for an unparsable
        // reply.
        BaseJsonData<UserInfoModel> jsonData = null;
        HashMap<String, String> params = new HashMap();
        params.put(USERID, userid);
        // Posts only the userid field; any exception from the post leaves the method before
        // parsing.
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_GETUSER_INFO, params);
        LZL.i("result:" + result);
        Gson gson = new Gson();
        try {
            // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson can
            // resolve UserInfoModel as the payload type inside BaseJsonData.
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<UserInfoModel>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // A syntax error is swallowed after printing the trace, so the method returns null
            // instead of throwing.
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 写入文字日记
     *
     * @param userid
     * @param title
     * @param datetime
     * @return
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public BaseJsonData<WriteDiaryResultJsonData> writeTextDiary(String userid, String title, String datetime) throws InterruptedException, ExecutionException, TimeoutException {
        BaseJsonData<WriteDiaryResultJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap();
        params.put(USERID, userid);
        params.put(TITLE, title);
        params.put(DATETIME, datetime);
        // The text diary sends userid, title and datetime; unlike the image and video variants it
        // sends no content field.
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_WRITE_DIARY_TEXT, params);
        LZL.i("result:" + result);
        Gson gson = new Gson();
        try {
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<WriteDiaryResultJsonData>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 写入图片日记
     *
     * @param userid
     * @param title
     * @param content
     * @param datetime
     * @return
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public BaseJsonData<WriteDiaryResultJsonData> writeImageDiary(String userid, String title, String content, String datetime) throws InterruptedException, ExecutionException, TimeoutException {
        BaseJsonData<WriteDiaryResultJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap();
        params.put(USERID, userid);
        params.put(TITLE, title);
        params.put(CONTENT, content);
        params.put(DATETIME, datetime);
        // Sends the same four fields as writeVideoDiary; the two differ only in the action path.
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_WRITE_DIARY_IMAGE, params);
        LZL.i("result:" + result);
        Gson gson = new Gson();
        try {
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<WriteDiaryResultJsonData>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 写入视频日记
     *
     * @param userid
     * @param title
     * @param content
     * @param datetime
     * @return
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public BaseJsonData<WriteDiaryResultJsonData> writeVideoDiary(String userid, String title, String content, String datetime) throws InterruptedException, ExecutionException, TimeoutException {
        BaseJsonData<WriteDiaryResultJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap();
        params.put(USERID, userid);
        params.put(TITLE, title);
        params.put(CONTENT, content);
        params.put(DATETIME, datetime);
        // Identical fields to writeImageDiary, posted to the video action path instead.
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_WRITE_DIARY_VIDEO, params);
        LZL.i("result:" + result);
        Gson gson = new Gson();
        try {
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<WriteDiaryResultJsonData>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonData;
    }


    /**
     * 写入图片视频日记
     *
     * @param userid
     * @param content
     * @param datetime
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public BaseJsonData<WriteDiaryResultJsonData> writeImageVideoDiary(String userid, String content, String datetime) throws InterruptedException, ExecutionException, TimeoutException {
        BaseJsonData<WriteDiaryResultJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap();
        params.put(USERID, userid);
        params.put(CONTENT, content);
        params.put(DATETIME, datetime);
        // Sends no title, unlike the single-media writes: only userid, content and datetime.
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_WRITE_DIARY_IMAGE_AND_VIDEO, params);
        LZL.i("result:" + result);
        Gson gson = new Gson();
        try {
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<WriteDiaryResultJsonData>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonData;
    }


    /**
     * 删除日记
     *
     * @param userid
     * @param noteid
     * @return
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public BaseJsonData<?> deleteDiary(String userid, String noteid) throws InterruptedException, ExecutionException, TimeoutException {
        BaseJsonData<WriteDiaryResultJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap();
        params.put(USERID, userid);
        params.put(NOTEID, noteid);
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_DELETE_DIARY, params);
        LZL.i("result:" + result);
        Gson gson = new Gson();
        try {
            // The reply is parsed with a wildcard payload type, so no specific payload class is
            // requested and the caller gets the envelope as BaseJsonData<?>.
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<?>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonData;
    }


    /**
     * 获取日记列表
     *
     * @param userid
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public BaseJsonData<MemoryEventListJsonData> getDiaryList(String userid) throws InterruptedException, ExecutionException, TimeoutException {
        BaseJsonData<MemoryEventListJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap();
        params.put(USERID, userid);

        // Only userid is sent; the reply payload is parsed as MemoryEventListJsonData.
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_GET_DIARY_LIST, params);
        LZL.i("result:" + result);
        Gson gson = new Gson();
        try {
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<MemoryEventListJsonData>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * 更新日记
     *
     * @param userid
     * @param noteid
     * @param title
     * @param content
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public BaseJsonData<?> updateDiary(String userid, String noteid, String title, String content) throws InterruptedException, ExecutionException, TimeoutException {
        BaseJsonData<MemoryEventListJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap();
        params.put(USERID, userid);
        // Title and content are optional. TextUtils.isEmpty is true for both null and "", so such
        // a value is left out of the request. For example, title "" and content "new text" send
        // userid, noteid and content only. userid and noteid are always put, even when null.
        if (!TextUtils.isEmpty(title)) {
            params.put(TITLE, title);
        }
        params.put(NOTEID, noteid);
        if (!TextUtils.isEmpty(content)) {
            params.put(CONTENT, content);
        }
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_UPDATE_DIARY, params);
        LZL.i("result:" + result);
        Gson gson = new Gson();
        try {
            // Like deleteDiary, the reply is parsed with a wildcard payload type.
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<?>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonData;
    }


}
