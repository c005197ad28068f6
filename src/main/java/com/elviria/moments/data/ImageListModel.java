/*
 * Holds a list of CompressImgModel entries as talkPhotos, exposed through a plain getter and
 * setter with no copying or checks.
 */
package com.elviria.moments.data;

import com.elviria.moments.model.talking.bll.CompressImgModel;

import java.util.List;

public class ImageListModel {
    private List<CompressImgModel> talkPhotos;

    public List<CompressImgModel> getTalkPhotos() {
        return talkPhotos;
    }

    public void setTalkPhotos(List<CompressImgModel> talkPhotos) {
        this.talkPhotos = talkPhotos;
    }
}
