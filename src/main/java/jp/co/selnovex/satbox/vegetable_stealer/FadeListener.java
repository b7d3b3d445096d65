/*
 * Ends each fade animation by sending message code 2 to the activity's handler after a 1000 ms
 * delay; start and repeat events are ignored.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.view.animation.Animation;

/**
 * フェードリスナ
 *
 */
final class FadeListener implements Animation.AnimationListener {

	/** アクティビティ */
	private SATBOXActivity owner;

	/**
	 * コンストラクタ
	 * @param title アクティビティ
	 */
	FadeListener(SATBOXActivity title) {
		owner = title;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.handler.sendEmptyMessageDelayed(2, 1000L);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
		// ※何もしない
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// ※何もしない
	}
}
