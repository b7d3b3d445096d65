/*
 * Animation listener for the credit fade-out: when the animation ends it sends message code 3 to
 * the splash activity's handler with zero delay; start and repeat do nothing.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.view.animation.Animation;

final class FadeOutListener implements Animation.AnimationListener {
	private SATBOXActivity activity;

	FadeOutListener(SATBOXActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.activity.handler.sendEmptyMessageDelayed(3, 0);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
