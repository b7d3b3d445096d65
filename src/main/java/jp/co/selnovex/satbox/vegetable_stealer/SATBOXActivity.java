/*
 * Shows the credit splash: onCreate fills the screen with the credit layout, stores the image and
 * queues message code 1 to an ActivityHandler bound to this activity. The static helpers fade that
 * image in or out over 800 ms and hold the final alpha; the fade-in reports to FadeListener and
 * the fade-out to FadeOutListener, which posts message code 3.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

public class SATBOXActivity extends Activity {

	ImageView splashImage;
	Handler handler = new ActivityHandler(this);

	// クレジット画像をフェードイン
	static void startFadeIn(SATBOXActivity activity) {
		AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(800L);
		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		animation.setAnimationListener(new FadeListener(activity));
		activity.splashImage.startAnimation(animation);
	}

	// クレジット画像をフェードアウト
	static void startFadeOut(SATBOXActivity activity) {
		AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setDuration(800L);
		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		animation.setAnimationListener(new FadeOutListener(activity));
		activity.splashImage.startAnimation(animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.credit);
		// splashImage must be set before either fade helper runs.
		splashImage = (ImageView) findViewById(R.id.credit);
		handler.sendEmptyMessageDelayed(1, 0);
	}
}
