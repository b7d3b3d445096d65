/*
 * Base activity that runs full screen without a title bar, routes volume keys to the music stream
 * and opens a private preferences file in onCreate. Subclasses use it to flip the sound-effect and
 * BGM flags stored in that file, and to show an about dialog built from the about layout whose OK
 * button dismisses it.
 */
package jp.co.selnovex.satbox.vegetable_stealer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import jp.co.selnovex.satbox.vegetable_stealer.R;

/**
 * BaseActivity
 */
public class BaseActivity extends Activity {

	protected SharedPreferences prefs;
	private SharedPreferences.Editor editor;

    /**
     * バージョンダイアログ
     */
	protected final void showAboutDialog() {
    	final ViewGroup root = (ViewGroup) findViewById(R.id.layout_about_root);
        final LayoutInflater inflater = getLayoutInflater();
        final View aboutView = inflater.inflate(R.layout.about, root);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.about_title).setIcon(R.drawable.icon);
		builder.setView(aboutView);
		builder.setPositiveButton("OK", new DismissListener(this));

		builder.create().show();
	}

    /**
     * 効果音ON/OFF
     * @return isOn 効果音ON/OFF
     */
	protected final boolean toggleSoundEffects() {
		// prefs is set only in onCreate, so call this after it; an unset flag reads as true, so
		// the first toggle stores and returns false.
		final boolean isOn = !(this.prefs.getBoolean("seSetting", true));

	    this.editor = this.prefs.edit();
	    this.editor.putBoolean("seSetting", isOn);
	    this.editor.commit();

		return isOn;
	}

    /**
     * BGM ON/OFF
     * @return isOn BGM ON/OFF
     */
	protected final boolean toggleBgm() {
		final boolean isOn = !(this.prefs.getBoolean("bgmSetting", true));

	    this.editor = this.prefs.edit();
	    this.editor.putBoolean("bgmSetting", isOn);
	    this.editor.commit();

		return isOn;
	}

    /**
     * アクティビティ生成
     */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// requestWindowFeature has to run before any content view is set, so it stays here, before
    	// a subclass sets its layout.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

		this.prefs = getSharedPreferences("seSetting", Activity.MODE_PRIVATE);
    }
}
