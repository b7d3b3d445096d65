/*
 * Stand-in for the ad SDK's banner view (the real SDK can't be had here). It loads no ads: it is a
 * plain grey box with the word "AD" where the banner would be.
 */
package jp.Adlantis.Android;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdlantisView extends LinearLayout {

	public AdlantisView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.DKGRAY);
		setMinimumWidth((int) (320 * context.getResources().getDisplayMetrics().density));
		super.setGravity(Gravity.CENTER);
		TextView label = new TextView(context);
		label.setText("AD");
		label.setTextColor(Color.WHITE);
		addView(label);
	}

	/** Places the banner in the layout that holds it, as the SDK's banner does. */
	@Override
	public void setGravity(int gravity) {
		if (getParent() instanceof LinearLayout) {
			((LinearLayout) getParent()).setGravity(gravity);
		}
	}
}
