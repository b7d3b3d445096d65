/*
 * Posted when stage select starts: shows the player's own ranking through
 * MainActivity.showMyRanking, then makes rankView visible unless adView is GONE.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.view.View;

/**
 * ラベル初期化表示スレッド
 * 
 */
final class ClearAndShowLabelRunnable implements Runnable {
	private MainUiHandler owner;
	
	ClearAndShowLabelRunnable(MainUiHandler mainUiHandler) {
		owner = mainUiHandler;
	}
	
	@Override
	public final void run() {
		MainActivity.showMyRanking(owner.activity);
		if (owner.activity.adView.getVisibility() != View.GONE) {
			owner.activity.rankView.setVisibility(View.VISIBLE);
		}
	}
}
