/*
 * Hides adView by making it INVISIBLE, which keeps its layout space; a GONE adView stays GONE.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.view.View;

/**
 * ボタン非表示スレッド
 * 
 */
final class HideButtonRunnable implements Runnable {
	private MainUiHandler owner;
	
	HideButtonRunnable(MainUiHandler mainUiHandler) {
		owner = mainUiHandler;
	}
	
	@Override
	public final void run() {
		if (owner.activity.adView.getVisibility() != View.GONE) {
			owner.activity.adView.setVisibility(View.INVISIBLE);
		}
	}
}
