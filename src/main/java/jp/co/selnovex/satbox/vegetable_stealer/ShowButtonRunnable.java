/*
 * Posted when a result screen starts: unless adView is GONE, pins it to the top-right and makes it
 * visible. None of these runnables sets GONE or undoes it, so a GONE adView stays hidden.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.view.Gravity;
import android.view.View;

/**
 * ボタン表示スレッド
 * 
 */
final class ShowButtonRunnable implements Runnable {
	/**
	 * ハンドル処理クラス
	 */
	private MainUiHandler owner;
	
	/**
	 * コンストラクタ
	 * 
	 * @param mainUiHandler
	 */
	ShowButtonRunnable(MainUiHandler mainUiHandler) {
		owner = mainUiHandler;
	}
	
	@Override
	public final void run() {
		if (owner.activity.adView.getVisibility() != View.GONE) {
			owner.activity.adView.setGravity(
					Gravity.TOP
					| Gravity.RIGHT);
			owner.activity.adView.setVisibility(View.VISIBLE);
		}
	}
}
