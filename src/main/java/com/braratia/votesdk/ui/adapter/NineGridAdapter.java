/*
 * Lays out a vote's attached images in a three-column grid sized to two thirds of the screen
 * width. Each cell picks a source: the remote URL when there is one and the device is online,
 * otherwise the local file path. A loading listener retries with the local file when a load fails.
 * Shared decoding options give every image the same sample size, worked out from a preset bound
 * and the cell size.
 */
package com.braratia.votesdk.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.lzdevstructrue.utilNetWork.NetWorkUtil;
import com.android.lzdevstructrue.utilUi.BaseGridAdapter;
import com.android.lzdevstructrue.utilUi.ViewHolder;
import com.android.lzdevstructrue.utilscreenWH.MeasureUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhihuigtuan.votesdk.R;
import com.braratia.votesdk.Constants;
import com.braratia.votesdk.VoteSDK;
import com.braratia.votesdk.dao.model.ClientVoteFileModel;
import com.braratia.timevalley.utils.ImageUtil;

/**
 * 九宫格图片列表
 */
public class NineGridAdapter extends BaseGridAdapter<ClientVoteFileModel> {
	private DisplayImageOptions options;
	private int itemWidth;

	public NineGridAdapter(GridView gridView) {
		super(gridView);
		int defaultpic_id = mContext.getResources().getIdentifier(
				Constants.defaultpic, "drawable",
				VoteSDK.getInstance().getPackageName());
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		// 预设图片尺寸上限，用于计算采样率
		decodingOptions.outHeight = 960;
		decodingOptions.outWidth = 960;
		
		// The sampling target is a third of two thirds of the screen, without gaps: a 1080 px
		// screen gives 720 / 3 = 240 px. This local variable shadows the field, which is set
		// further down.
		int itemWidth = MeasureUtil.getInstance().getScreenWidth() * 2 / 3 / 3;
		// The sample size is computed once from the preset 960 x 960 bounds, not from each image's
		// real size, and the same value applies to every image.
		decodingOptions.inSampleSize = ImageUtil.calculateInSampleSize(decodingOptions, itemWidth, itemWidth);
		
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultpic_id)
				.showImageOnLoading(defaultpic_id)
				.showImageOnFail(defaultpic_id).resetViewBeforeLoading(true)
				.cacheOnDisk(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.decodingOptions(decodingOptions)
				.displayer(new SimpleBitmapDisplayer()).build();

		// The cell side subtracts two 8 dp gaps before dividing by three. At 1080 px and density
		// 3, this gives (720 - 48) / 3 = 224 px.
		this.itemWidth = (MeasureUtil.getInstance().getScreenWidth() * 2 / 3
				- MeasureUtil.getInstance().dip2px(8) * 2) / 3;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ClientVoteFileModel clientVoteFileModel = data.get(position);
		// Inflates a cell only when there is nothing usable to recycle, then fixes it to a square
		// of the computed side.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_ninegrid, parent,false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					itemWidth, itemWidth));
		}
		ImageView iv_thumb = ViewHolder.get(convertView, R.id.iv_thumb);
		displayImage(clientVoteFileModel, iv_thumb);
		return convertView;
	}

	/**
	 * 下载图片
	 * 
	 * @param clientVoteFileModel
	 * @param imageView
	 */
	private void displayImage(ClientVoteFileModel clientVoteFileModel,final ImageView imageView) {
		final String remoteUrl = clientVoteFileModel.getRemoteUrl();
		final String localUrl = clientVoteFileModel.getLocalUrl();

		String displayUrl = "";
		// With no remote URL, the local file is the only source, whatever the connectivity.
		if (!TextUtils.isEmpty(remoteUrl)) {
			// Offline, the local copy is used even when a remote URL exists.
			if (NetWorkUtil.isNetworkConnected()) {
				displayUrl = remoteUrl;
			} else {
				displayUrl = ImageDownloader.Scheme.FILE.wrap(localUrl);
			}
		} else {
			displayUrl = ImageDownloader.Scheme.FILE.wrap(localUrl);
		}

		// Only the failure callback acts; the other three callbacks are left empty.
		ImageLoader.getInstance().displayImage(displayUrl, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View failView,
							FailReason failReason) {
						// 如果发生错误，这里采取重新加载本地图片的策略
						if (!imageUri.equals(localUrl)) {
							// The retry wraps the local path in the file scheme and reuses the
							// same display options.
							ImageLoader.getInstance().displayImage(
									ImageDownloader.Scheme.FILE.wrap(localUrl),
									imageView, options);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

	}
}
