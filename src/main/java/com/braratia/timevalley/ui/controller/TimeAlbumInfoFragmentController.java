/*
 * Ties the time album info fragment to the base controller and adds no behaviour of its own.
 */
package com.braratia.timevalley.ui.controller;

import com.android.lzdevstructrue.ui.BaseController;
import com.braratia.timevalley.ui.fragment.TimeAlbumInfoFragment;

public class TimeAlbumInfoFragmentController extends BaseController<TimeAlbumInfoFragment> {

    public TimeAlbumInfoFragmentController(TimeAlbumInfoFragment context) {
        super(context);
    }
}
