/*
 * Serializable description of one media file: its type, length and file name, plus the compressed
 * image size and the compressed image and video URLs. toString builds a JSON-style object by hand
 * from all seven fields.
 */
package com.braratia.timevalley.data.bean;

import java.io.Serializable;

public class TimeImageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;// 文件类型
    private int length;// 文件长度
    private int compressimgwidth; // 压缩的图像宽度
    /**
     * The two URL fields start as empty strings, unlike type and filename, so toString prints ""
     * for an unset URL but null for an unset name.
     */
    private String compressimgurl = "";// 图片压缩服务器地址
    private String filename;// 文件名 图片、缩略图、视频、视频缩略图 都需要
    private String compressvideourl = "";// 视频压缩服务器地址
    private int compressimgheight; // 压缩的图像高度

    public TimeImageBean() {
        super();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getCompressimgwidth() {
        return compressimgwidth;
    }

    public void setCompressimgwidth(int compressimgwidth) {
        this.compressimgwidth = compressimgwidth;
    }

    public String getCompressimgurl() {
        return compressimgurl;
    }

    public void setCompressimgurl(String compressimgurl) {
        this.compressimgurl = compressimgurl;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getCompressvideourl() {
        return compressvideourl;
    }

    public void setCompressvideourl(String compressvideourl) {
        this.compressvideourl = compressvideourl;
    }

    public int getCompressimgheight() {
        return compressimgheight;
    }

    public void setCompressimgheight(int compressimgheight) {
        this.compressimgheight = compressimgheight;
    }

    /**
     * Every value, numbers included, is wrapped in quotes and inserted exactly as it is; e.g. type
     * "jpg", length 10 and width 0 give {"type":"jpg","length":"10","compressimgwidth":"0",... and
     * end with "compressimgheight":"0"}.
     */
    public String toString() {
        return "{\"type\":\"" + type + "\",\"length\":\"" + length + "\",\"compressimgwidth\":\"" + compressimgwidth
                + "\",\"compressimgurl\":\"" + compressimgurl + "\",\"filename\":\"" + filename
                + "\",\"compressvideourl\":\"" + compressvideourl + "\",\"compressimgheight\":\"" + compressimgheight
                + "\"}";
    }
}
