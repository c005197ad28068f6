/*
 * Horizontal strip of images backed by a MultiChoiceImageAdapter, whose list holds all state. The
 * constructor inflates the layout and attaches an adapter seeded with an empty list. Callers then
 * add entries, remove them by file path, and read back the count or the paths, all directly
 * against the adapter's list. Removal does not refresh the view, so callers follow it with
 * notifyDataSetChanged.
 */
package com.braratia.votesdk.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.lzdevstructrue.widget.HorizontalListView;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.bean.ImageBean;
import com.braratia.votesdk.ui.adapter.MultiChoiceImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceImageListView extends LinearLayout {
    private View mRootView;
    private HorizontalListView horizontalListView;
    private MultiChoiceImageAdapter choiceImageAdapter;

    public MultiChoiceImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Existing children are cleared, then the layout is inflated with this as root, so its
        // views attach directly to this LinearLayout.
        removeAllViews();
        mRootView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_multichoiceimages, this);
        horizontalListView = (HorizontalListView) mRootView
                .findViewById(R.id.horizontalListView);
        initListView();
    }

    /**
     * The adapter is created during construction, so this can be called any time after the
     * constructor.
     */
    public void setOnImageButtonClickListener(View.OnClickListener onImageButtonClickListener) {
        choiceImageAdapter.setOnImageButtonClickListener(onImageButtonClickListener);
    }

    private void initListView() {
        choiceImageAdapter = new MultiChoiceImageAdapter(getContext());
        horizontalListView.setAdapter(choiceImageAdapter);
        choiceImageAdapter.setData(new ArrayList<ImageBean>(1));
    }

    public void addImageBeanList(List<ImageBean> imageBeanList) {
        // Appends to the adapter's own list and refreshes at once; a null argument throws from
        // addAll.
        choiceImageAdapter.gatData().addAll(imageBeanList);
        choiceImageAdapter.notifyDataSetChanged();
    }

    public void removeImageBean(String filepath) {
        List<ImageBean> imageBeanList = choiceImageAdapter.gatData();
        // Stops at the first entry whose non-empty path matches, and breaks right after removal so
        // iteration does not continue over the changed list; later duplicates stay.
        for (ImageBean imagebean : imageBeanList) {
            if (!TextUtils.isEmpty(imagebean.getFilepath())) {
                if (imagebean.getFilepath().equals(filepath)) {
                    choiceImageAdapter.gatData().remove(imagebean);
                    break;
                }
            }
        }
    }

    public void notifyDataSetChanged() {
        choiceImageAdapter.notifyDataSetChanged();
    }


    public int getSize() {
        // Reports one fewer than the adapter's entry count: with three entries it returns 2.
        return choiceImageAdapter.gatData().size() - 1;
    }

    public ArrayList<String> getFilePathList() {
        ArrayList<String> strings = new ArrayList<String>();
        List<ImageBean> imageBeanList = choiceImageAdapter.gatData();
        int size = imageBeanList.size();
        for (int i = 0; i < size; i++) {
            ImageBean imageBean = imageBeanList.get(i);
            // Entries with a null or empty path are skipped.
            if (!TextUtils.isEmpty(imageBean.getFilepath())) {
                strings.add(imageBean.getFilepath());
            }
        }
        return strings;
    }
}
