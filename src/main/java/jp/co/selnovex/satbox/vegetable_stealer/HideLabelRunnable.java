/*
 * Makes rankView INVISIBLE, but only while adView is not GONE; otherwise rankView keeps its
 * current visibility.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.view.View;

/**
 * ラベル非表示スレッド
 * 
 */
final class HideLabelRunnable implements Runnable {
	private MainUiHandler owner;
	
	HideLabelRunnable(MainUiHandler mainUiHandler) {
		owner = mainUiHandler;
	}
	
	@Override
	public final void run() {
		if (owner.activity.adView.getVisibility() != View.GONE) {
			owner.activity.rankView.setVisibility(View.INVISIBLE);
		}
	}
}
