/*
 * Adapts a framework loader to the support Loader contract. The constructor subscribes the bridge
 * to the wrapped loader's results. Each lifecycle callback forwards to the matching call on the
 * wrapped loader, and onLoadComplete passes its data on through deliverResult.
 */
package com.android.wellchat.ui.loader;

/**
 * Runs one of this package's framework loaders (android.content.Loader, as the activity screens
 * use them with getLoaderManager()) under the support LoaderManager of the main screen's fragments.
 * Starting, forcing, stopping, abandoning and resetting go to the wrapped loader, and each result
 * it delivers is delivered on as this loader's result.
 */
public class FrameworkLoaderBridge<D> extends android.support.v4.content.Loader<D>
		implements android.content.Loader.OnLoadCompleteListener<D> {

	private final android.content.Loader<D> loader;

	public FrameworkLoaderBridge(android.content.Loader<D> loader) {
		super(loader.getContext());
		this.loader = loader;
		// The bridge registers before any start, so the first completed load already reaches
		// onLoadComplete.
		loader.registerListener(0, this);
	}

	@Override
	public void onLoadComplete(android.content.Loader<D> source, D data) {
		deliverResult(data);
	}

	@Override
	protected void onStartLoading() {
		loader.startLoading();
	}

	@Override
	protected void onForceLoad() {
		loader.forceLoad();
	}

	@Override
	protected void onStopLoading() {
		loader.stopLoading();
	}

	@Override
	protected void onAbandon() {
		loader.abandon();
	}

	@Override
	protected void onReset() {
		// The wrapped loader is reset first and only then unsubscribed, so nothing it delivers
		// afterwards is passed on.
		loader.reset();
		loader.unregisterListener(this);
	}
}
