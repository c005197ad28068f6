/*
 * Shows a six-cell grid of study features, each cell pairing the icon in mImageIds with the
 * caption in strs at the same index. Tapping cell 0 builds a score-lookup address from the stored
 * web base URL for the login's server plus the user's JID name, and opens ScoreOnlineFragment
 * through BaseMainFragment.createIntent. Cells 1 to 5 each open a stored address in
 * SimpleBrowserActivity. The adapter, the captions and the click switch all rely on the two arrays
 * keeping the same order and length.
 */
package com.android.wellchat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wellchat.R;
import com.android.wellchat.ui.ActionBarBaseActivity;
import com.android.wellchat.ui.mainUI.BaseMainFragment;
import com.android.wellchat.ui.mainUI.ScoreOnlineFragment;
import com.obtelor.android.project.readKids.service.login.AccountManager;
import com.obtelor.android.project.readKids.service.login.SharePreferenceParamsManager;

import org.jivesoftware.smack.util.StringUtils;

public class StudyActivity extends ActionBarBaseActivity {

    /**
     * One icon per cell. Its order must match strs and the cases in the click switch.
     */
    private Integer[] mImageIds = {
            R.drawable.icon_study_00,
            R.drawable.icon_study_01,
            R.drawable.icon_study_02,
            R.drawable.icon_study_03,
            R.drawable.icon_study_04,
            R.drawable.icon_study_05
    };

    /**
     * Cell captions, read by index in getView. Case 0 also passes its caption as the title of the
     * opened screen.
     */
    private String[] strs = new String[]{"成绩查询", "在线学习", "优学活动", "家教推荐", "优学培训", "出国留学"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_common_gridview);
        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(new ImageAdapter(this));

        // The grid position alone picks the destination. No data from the adapter item is used.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                String url = null;
                switch (position) {
                    case 0:
                        Bundle b = new Bundle();
                        // The server part of the login name selects which web base URL is used.
                        // For example, login "alice@host" selects the base for "host", and a self
                        // JID "alice@host/res" gives "alice", so the bundle gets base +
                        // "/achievement?jid=alice".
                        url = SharePreferenceParamsManager.getInstance().getWeburl(StringUtils.parseServer(AccountManager.getInstance().getLoginName()))
                                + "/achievement?jid=";
                        b.putString("STUDYURL", url + StringUtils.parseName(AccountManager.getInstance().getSelfJID()));
                        // The fragment receives the address in the bundle under the key
                        // "STUDYURL".
                        Intent intent = BaseMainFragment.createIntent(ScoreOnlineFragment.class.getName(),
                                strs[position], b);
                        startActivity(intent);
                        break;
                    case 1:
                        // Cases 1 to 5 each read one stored address and open it in the in-app
                        // browser.
                        url = SharePreferenceParamsManager.getInstance().getVideourl();
                        startActivity(SimpleBrowserActivity.createIntent(StudyActivity.this, url));
                        break;
                    case 2:
                        url = SharePreferenceParamsManager.getInstance().getExcellentlearningurl();
                        startActivity(SimpleBrowserActivity.createIntent(StudyActivity.this, url));
                        break;
                    case 3:
                        url = SharePreferenceParamsManager.getInstance().getFamilyeducationurl();
                        startActivity(SimpleBrowserActivity.createIntent(StudyActivity.this, url));
                        break;
                    case 4:
                        url = SharePreferenceParamsManager.getInstance().getTrainingurl();
                        startActivity(SimpleBrowserActivity.createIntent(StudyActivity.this, url));
                        break;
                    case 5:
                        url = SharePreferenceParamsManager.getInstance().getStudyabroadurl();
                        startActivity(SimpleBrowserActivity.createIntent(StudyActivity.this, url));
                        break;
                    // Reached only if the grid has more than six cells. getCount returns
                    // mImageIds.length, so positions stay within 0 to 5 with the current arrays.
                    default:
                        Toast.makeText(StudyActivity.this, "积极准备中...", Toast.LENGTH_LONG).show();
                        break;
                }

            }
        });
    }


    /**
     * Inner class, so it reads the activity's mImageIds and strs directly instead of holding its
     * own copies.
     */
    class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        /**
         * The cell count comes from the icon array. strs needs at least as many entries, since
         * getView indexes both arrays with the same position.
         */
        public int getCount() {
            return mImageIds.length;
        }

        /**
         * Returns the position itself because cells have no separate data object.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Inflates and caches child lookups only for new views. Recycled views reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ac_common_gridview_item, null);
                vh = new ViewHolder();
                vh.iv = (ImageView) convertView.findViewById(R.id.image);
                vh.tv = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Rebinds on every call because a recycled view still shows the content of the cell it
            // last displayed.
            vh.iv.setImageResource(mImageIds[position]);
            vh.tv.setText(strs[position]);
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv;
        }

    }

}
