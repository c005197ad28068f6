/*
 * Holds one class memory event row whose datajson text is parsed by Gson into a cached list of
 * MemoryMomentModel on first read. Photo and video counts are derived once from that cached list,
 * with -1 meaning not yet counted. getMemoryMomentModels or setMemoryMomentModels must therefore
 * run before the count getters give real numbers.
 */
package com.braratia.timevalley.db.dao.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ClassMemoryEventModel  {

    private Long id;
    private String ownerjid;
    private String noteid;
    private String title;
    private String content;
    private String classid;
    private String timestamp;
    private String datajson;

    /**
     * Cache of the parsed datajson; setDatajson does not clear it, so a list that was already
     * parsed keeps being returned.
     */
    private List<MemoryMomentModel> memoryMomentModels;

    /** 视频个数 */
    private int videoCount = -1;
    /** 照片个数 */
    private int photoCount = -1;

    public ClassMemoryEventModel() {
    }

    public ClassMemoryEventModel(Long id) {
        this.id = id;
    }

    public ClassMemoryEventModel(Long id, String ownerjid, String noteid, String title, String content, String classid, String timestamp, String datajson) {
        this.id = id;
        this.ownerjid = ownerjid;
        this.noteid = noteid;
        this.title = title;
        this.content = content;
        this.classid = classid;
        this.timestamp = timestamp;
        this.datajson = datajson;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOwnerjid() {
        return ownerjid;
    }

    public void setOwnerjid(String ownerjid) {
        this.ownerjid = ownerjid;
    }

    public String getNoteid() {
        return noteid;
    }

    public void setNoteid(String noteid) {
        this.noteid = noteid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDatajson() {
        return datajson;
    }

    public void setDatajson(String datajson) {
        this.datajson = datajson;
    }



    public List<MemoryMomentModel> getMemoryMomentModels() {
        // Parses only while the cache is null. A null or malformed datajson leaves the cache null,
        // so the parse is retried on every later call.
        if(memoryMomentModels == null){
            List<MemoryMomentModel> tempModels = null;
            Gson gson = new Gson();
            String json = getDatajson();
            try{
                tempModels =   gson.fromJson(json, new TypeToken<List<MemoryMomentModel>>() {
                }.getType());
            }catch (JsonSyntaxException e){
                // A malformed datajson is logged and ignored, and the method then returns null
                // rather than throwing.
                e.printStackTrace();
            }
            if(tempModels != null){
                setMemoryMomentModels(tempModels);
            }
        }

        return memoryMomentModels;
    }

    public void setMemoryMomentModels(List<MemoryMomentModel> memoryMomentModels) {
        this.memoryMomentModels = memoryMomentModels;
    }

    /**
     * Reads the cached list without parsing, so it returns 0 until getMemoryMomentModels or
     * setMemoryMomentModels has filled it.
     */
    public int getMomentModelCount() {
        return memoryMomentModels == null ? 0 : memoryMomentModels.size();
    }

    /**
     * 获取视频个数
     */
    public int getVideoCount(){
        // -1 marks an uncounted value; if the list is still null, the count stays -1 and is
        // returned as such.
        if(videoCount == -1){
            calculationMediaCount();
        }

        return videoCount;
    }

    /**
     * 获取照片个数
     */
    public int getPhotoCount(){
        if(photoCount == -1){
            calculationMediaCount();
        }

        return photoCount;
    }

    private void calculationMediaCount(){
        // Counts are set only when the list exists, and once set they are not recomputed, even if
        // a new list is set later.
        if(memoryMomentModels != null){
            videoCount = 0;
            photoCount = 0;

            int size = memoryMomentModels.size();
            for(int i=0;i<size;i++){
                MemoryMomentModel memoryMomentModel = memoryMomentModels.get(i);
                // Type 1 counts as a photo and type 2 as a video, while other types count as
                // neither; for example, types 1, 2, 1, 3 give photoCount 2 and videoCount 1.
                if(memoryMomentModel.getMomentType() == 1){
                    photoCount++;
                }else if(memoryMomentModel.getMomentType() == 2){
                    videoCount ++;
                }
            }
        }
    }

}
