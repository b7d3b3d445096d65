/*
 * Runnable that tears down the loading indicator: stops its frame animation, hides the image,
 * swaps its background and sets loadFinished so onWindowFocusChanged builds no new one.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.view.View;

final class LoadingHideTask implements Runnable {
	private ActivityCallbacks owner;

	// コンストラクタ
	LoadingHideTask(ActivityCallbacks owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.loadAnimation.stop();
		owner.activity.loadingImage.setVisibility(View.GONE);
		owner.activity.loadingImage.setBackgroundResource(R.drawable.dummy);
		owner.activity.loadFinished = true;
	}
}
