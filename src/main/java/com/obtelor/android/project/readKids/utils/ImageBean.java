package com.obtelor.android.project.readKids.utils;

/**
 * 本地的一张图片：文件路径以及是否被选中（与投票模块的同一个类）。
 */
public class ImageBean extends com.braratia.votesdk.bean.ImageBean {
}
