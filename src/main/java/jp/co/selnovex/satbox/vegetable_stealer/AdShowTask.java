/*
 * Runnable that shows the ad banner at bottom-left when run, but only if the banner is not GONE;
 * an INVISIBLE banner becomes VISIBLE.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.view.Gravity;
import android.view.View;

final class AdShowTask implements Runnable {
	private MainUiHandler owner;

	// コンストラクタ
	AdShowTask(MainUiHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (View.GONE != owner.activity.adView.getVisibility()) {
			owner.activity.adView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			owner.activity.adView.setVisibility(View.VISIBLE);
		}
	}
}
