package com.braratia.votesdk.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.dao.DatabaseDaoHelper;
import com.braratia.timevalley.DataConfiguration;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.dao.VoteDataBaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zhihuigtuan.votesdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The create-vote screen: its send button sits in the title bar built from header ids looked up by
 * name.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateVoteActivityTest {

    @Before
    public void setUp() throws Exception {
        Field sdk = VoteSDK.class.getDeclaredField("mVoteSDK");
        sdk.setAccessible(true);
        sdk.set(null, null);
        DatabaseDaoHelper.destory();
        VoteSDK.init(RuntimeEnvironment.getApplication());
        VoteDataBaseHelper.getInstance().init();
        VoteSDK.getInstance().setDataConfiguration(new DataConfiguration.Builder().webUrl("http://127.0.0.1:9/").jid("u1").build());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
        DatabaseDaoHelper.destory();
    }

    @Test
    public void sendingWithoutRecipientsIsRefused() {
        CreateVoteActivity activity = Robolectric.buildActivity(CreateVoteActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_votetext)).setText("Lunch?");
        LinearLayout items = (LinearLayout) activity.findViewById(R.id.ll_vote_items);
        ((EditText) ((ViewGroup) items.getChildAt(0)).getChildAt(0)).setText("Rice");
        ((EditText) ((ViewGroup) items.getChildAt(1)).getChildAt(0)).setText("Noodles");

        TextView send = (TextView) activity.findViewById(
                activity.getResources().getIdentifier("head_right_btn", "id", activity.getPackageName()));
        send.performClick();

        assertEquals("请添加有效的收件人", ShadowToast.getTextOfLatestToast());
    }
}
