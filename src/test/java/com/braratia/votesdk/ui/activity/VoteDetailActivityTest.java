package com.braratia.votesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lzdevstructrue.application.LZApplication;
import com.android.lzdevstructrue.dao.DatabaseDaoHelper;
import com.braratia.timevalley.DataConfiguration;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.dao.VoteDataBaseHelper;
import com.braratia.votesdk.dao.model.ClientVoteModel;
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

import java.lang.reflect.Field;

/**
 * The vote detail screen, opened on votes stored by the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteDetailActivityTest {

    private static final String ITEMS = "[{\"itemid\":1,\"itemname\":\"Rice\",\"itemcount\":\"3\",\"itempercent\":\"75\"},"
            + "{\"itemid\":2,\"itemname\":\"Noodles\",\"itemcount\":\"1\",\"itempercent\":\"25\"}]";

    @Before
    public void setUp() throws Exception {
        Field sdk = VoteSDK.class.getDeclaredField("mVoteSDK");
        sdk.setAccessible(true);
        sdk.set(null, null);
        DatabaseDaoHelper.destory();
        VoteSDK.init(RuntimeEnvironment.getApplication());
        VoteDataBaseHelper.getInstance().init();
        VoteSDK.getInstance().setDataConfiguration(new DataConfiguration.Builder().webUrl("http://127.0.0.1:9/").jid("u1")
                .avatarDownLoadUrl("http://127.0.0.1:9/avatar/").build());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
        DatabaseDaoHelper.destory();
    }

    @Test
    public void answeredVoteShowsEachOptionsCountInsteadOfTheSubmitButton() {
        DatabaseDaoHelper.getDefault().commonDaoSession.insert(
                new ClientVoteModel(null, "u1", "7", "u2", "Bob", "Lunch?", "2015-03-31 15:56:38", "", true, false, false, ITEMS, "[]"));

        VoteDetailActivity activity = Robolectric.buildActivity(VoteDetailActivity.class,
                VoteDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "7")).setup().get();

        assertEquals("Lunch?", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        LinearLayout items = (LinearLayout) activity.findViewById(R.id.ll_items);
        assertEquals(2, items.getChildCount());
        assertEquals("Rice", ((TextView) items.getChildAt(0).findViewById(R.id.tv_choice_text)).getText().toString());
        assertEquals("3", ((TextView) items.getChildAt(0).findViewById(R.id.tv_votenum)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_submit).getVisibility());
    }

    @Test
    public void openVoteOffersOneCheckBoxPerOptionAndASubmitButton() {
        DatabaseDaoHelper.getDefault().commonDaoSession.insert(
                new ClientVoteModel(null, "u1", "8", "u2", "Bob", "Trip?", "2015-03-31 15:56:38", "", false, false, false, ITEMS, "[]"));

        VoteDetailActivity activity = Robolectric.buildActivity(VoteDetailActivity.class,
                VoteDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "8")).setup().get();

        LinearLayout items = (LinearLayout) activity.findViewById(R.id.ll_items);
        assertEquals(2, items.getChildCount());
        assertTrue(items.getChildAt(1).findViewById(R.id.rb_choiceitem) instanceof CheckBox);
        assertEquals("Noodles", ((TextView) items.getChildAt(1).findViewById(R.id.tv_choiceitem)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_submit).getVisibility());
    }
}
