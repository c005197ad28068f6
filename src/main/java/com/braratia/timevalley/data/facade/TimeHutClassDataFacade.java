/*
 * Turns the server's class-scoped diary endpoints into blocking calls. Each public method puts its
 * arguments into a string map under fixed parameter keys and posts the map synchronously to the
 * base web URL plus one action path. It then logs the raw reply and parses it with Gson into a
 * BaseJsonData envelope typed for that endpoint. The base URL is read once, when the facade is
 * built. Network failures come out as the declared checked exceptions, while a reply that raises
 * JsonSyntaxException makes the method return null.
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
import com.braratia.timevalley.data.bean.ClassInfoListJsonData;
import com.braratia.timevalley.data.bean.MemoryEventListJsonData;
import com.braratia.timevalley.data.bean.WriteDiaryResultJsonData;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class TimeHutClassDataFacade {

    /**
     * Concatenated directly in front of each action path with no separator added, so any needed
     * slash must already be part of this value.
     */
    private String webUrl;

    /**
     * The URL is read only here, so the SDK singleton must be configured before a facade is
     * created, and later configuration changes do not reach an existing instance.
     */
    public TimeHutClassDataFacade() {
        webUrl = TimeValleySDK.getInstance().getDataConfiguration().getWebUrl();
    }

    /**
     * 班级列表
     */
    private static final String URL_CLASS_GET_USER_CLASSES = "bytalkClassTimeHutAction!getUserClassInfo";
    /**
     * 回忆事件列表
     */
    private static final String URL_CLASS_GET_DIARY_LIST = "bytalkClassTimeHutAction!getNotesList";
    /**
     * 删除回忆事件
     */
    private static final String URL_CLASS_DELETE_DIARY = "bytalkClassTimeHutAction!deleteNotes";
    /**
     * 写回忆事件——文本
     */
    private static final String URL_CLASS_WRITE_DIARY_TEXT = "bytalkClassTimeHutAction!writeNotes";
    /**
     * 写回忆事件——图片
     */
    private static final String URL_CLASS_WRITE_DIARY_IMAGE = "bytalkClassTimeHutAction!writeImageNotes";
    /**
     * 写回忆事件——视频
     */
    private static final String URL_CLASS_WRITE_DIARY_VIDEO = "bytalkClassTimeHutAction!writeVideoNotes";
    /**
     * 混合回忆事件
     */
    private static final String URL_CLASS_WRITE_DIARY_IMAGE_AND_VIDEO = "bytalkClassTimeHutAction!writeImageVideoNotes";
    /**
     * 编辑回忆事件
     */
    private static final String URL_CLASS_UPDATE_DIARY = "bytalkClassTimeHutAction!updateNotes";

    /**
     * Form field names sent to the server; every method below takes its parameter keys from this
     * one set.
     */
    private static final String USERID = "userid";
    private static final String CLASSID = "classid";
    private static final String NOTEID = "noteid";
    private static final String CONTENT = "content";
    private static final String TITLE = "title";
    private static final String DATETIME = "datetime";

    /**
     * Sends only the user id and waits for the reply synchronously before parsing it into the
     * class-list envelope.
     */
    public BaseJsonData<ClassInfoListJsonData> getClassesList(String userid)
            throws InterruptedException, ExecutionException, TimeoutException {
        BaseJsonData<ClassInfoListJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap<>();
        params.put(USERID, userid);
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_CLASS_GET_USER_CLASSES, params);
        LZL.i("result:" + result);
        Gson gson = new Gson();
        try {
            // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
            // builds the payload as ClassInfoListJsonData instead of a generic map.
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<ClassInfoListJsonData>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * A text entry sends title and datetime but no content field, and the parsed payload carries
     * the new note id.
     */
    public BaseJsonData<WriteDiaryResultJsonData> writeTextDiary(String userid, String title, String datetime, String classid)
            throws InterruptedException, ExecutionException, TimeoutException {
        BaseJsonData<WriteDiaryResultJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap<>();
        params.put(USERID, userid);
        params.put(TITLE, title);
        params.put(DATETIME, datetime);
        params.put(CLASSID, classid);
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_CLASS_WRITE_DIARY_TEXT, params);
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
     * Same request shape as writeVideoDiary with a different action path; content is posted as one
     * string exactly as given, and no encoding is done here.
     */
    public BaseJsonData<WriteDiaryResultJsonData> writeImageDiary(String userid, String title, String content, String datetime, String classid)
            throws InterruptedException, ExecutionException, TimeoutException {
        BaseJsonData<WriteDiaryResultJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap<>();
        params.put(USERID, userid);
        params.put(TITLE, title);
        params.put(CONTENT, content);
        params.put(DATETIME, datetime);
        params.put(CLASSID, classid);
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_CLASS_WRITE_DIARY_IMAGE, params);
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

    public BaseJsonData<WriteDiaryResultJsonData> writeVideoDiary(String userid, String title, String content, String datetime, String classid) throws InterruptedException,
            ExecutionException, TimeoutException {
        BaseJsonData<WriteDiaryResultJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap<>();
        params.put(USERID, userid);
        params.put(TITLE, title);
        params.put(CONTENT, content);
        params.put(DATETIME, datetime);
        params.put(CLASSID, classid);
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_CLASS_WRITE_DIARY_VIDEO, params);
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
     * Unlike the other write methods this one sends no title, only userid, content, datetime and
     * classid.
     */
    public BaseJsonData<WriteDiaryResultJsonData> writeImageVideoDiary(String userid, String content, String datetime, String classid) throws InterruptedException,
            ExecutionException, TimeoutException {
        BaseJsonData<WriteDiaryResultJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap<>();
        params.put(USERID, userid);
        params.put(CONTENT, content);
        params.put(DATETIME, datetime);
        params.put(CLASSID, classid);
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_CLASS_WRITE_DIARY_IMAGE_AND_VIDEO, params);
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
     * Sends userid, noteid and classid. The reply is parsed with a wildcard type argument, so Gson
     * gives the payload no bean class, and the local's declared WriteDiaryResultJsonData argument
     * is never checked because generics are erased.
     */
    public BaseJsonData<?> deleteDiary(String userid, String noteid, String classid)
            throws InterruptedException, ExecutionException, TimeoutException {
        BaseJsonData<WriteDiaryResultJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap<>();
        params.put(USERID, userid);
        params.put(NOTEID, noteid);
        params.put(CLASSID, classid);
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_CLASS_DELETE_DIARY, params);
        LZL.i("result:" + result);
        Gson gson = new Gson();
        try {
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<?>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Fetches the notes of one class for a user and reads them into the same
     * MemoryEventListJsonData shape used for personal lists.
     */
    public BaseJsonData<MemoryEventListJsonData> getDiaryList(String userid, String classid)
            throws InterruptedException, ExecutionException, TimeoutException {
        BaseJsonData<MemoryEventListJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap<>();
        params.put(USERID, userid);
        params.put(CLASSID, classid);
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_CLASS_GET_DIARY_LIST, params);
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
     * 修改时光条目
     * title、content 为空时不提交
     *
     * @param title   修改题目
     * @param content 修改内容
     */
    public BaseJsonData<?> updateDiary(String userid, String noteid, String title, String content, String classid)
            throws InterruptedException, ExecutionException, TimeoutException {
        BaseJsonData<MemoryEventListJsonData> jsonData = null;
        HashMap<String, String> params = new HashMap<>();
        params.put(USERID, userid);
        params.put(CLASSID, classid);
        // TextUtils.isEmpty treats null and "" alike, so a blank title is left out rather than
        // sent empty.
        if (!TextUtils.isEmpty(title)) {
            params.put(TITLE, title);
        }
        // noteid is put in on every call, whatever the title and content are; e.g. title "" with
        // content "hi" posts only userid, classid, noteid and content.
        params.put(NOTEID, noteid);
        if (!TextUtils.isEmpty(content)) {
            params.put(CONTENT, content);
        }
        String result = HttpUtils.getInstance().syncPost(webUrl + URL_CLASS_UPDATE_DIARY, params);
        LZL.i("result:" + result);
        Gson gson = new Gson();
        try {
            // As in deleteDiary, the wildcard type leaves the payload without a bean class, so
            // only the envelope is typed.
            jsonData = gson.fromJson(result, new TypeToken<BaseJsonData<?>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

}
