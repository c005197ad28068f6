package com.elviria.moments.model.talking.bll;

/**
 * A local image offered by the photo picker: its file path and whether it is chosen (the vote
 * module's class).
 */
public class ImageBean extends com.obtelor.android.project.readKids.utils.ImageBean {
}
