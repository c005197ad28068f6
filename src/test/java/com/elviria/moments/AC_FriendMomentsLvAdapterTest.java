package com.elviria.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.braratia.timevalley.DataConfiguration;
import com.elviria.moments.model.individualInfo.bll.IndividualInfo;
import com.elviria.moments.model.talking.bll.Talking;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AC_FriendMomentsLvAdapterTest {

	@Test
	public void emptyCommentIsNotSent() {
		FriendsMomentsSDK.init(RuntimeEnvironment.getApplication(), null);
		FriendsMomentsSDK.getInstance().setDataConfiguration(new DataConfiguration.Builder().jid("u1@host").webUrl("http://127.0.0.1:9").build());
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AC_FriendMomentsLvAdapter adapter = new AC_FriendMomentsLvAdapter(activity);
		adapter.setIndividualInfo(new IndividualInfo(null, "u1@host", "Ann", null));
		Talking talk = new Talking(null, "Bob", "u2@host", null, "hello", null, "now", "12", 0, 0, "u1@host");
		adapter.setTalks(Arrays.asList(talk));
		FrameLayout parent = new FrameLayout(activity);
		activity.setContentView(parent);
		View row = adapter.getView(0, null, parent);
		parent.addView(row);

		row.findViewById(R.id.iv_talk_comment).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_comment_ping).performClick();
		PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		input.getContentView().findViewById(R.id.btn_send_comment).performClick();

		assertEquals(activity.getString(R.string.ac_friendmoments_sendcommentfirst), ShadowToast.getTextOfLatestToast());
		assertTrue(input.isShowing());
		assertNull(talk.commentList);
	}
}
