/*
 * Hosts the game: onCreate builds the GameLoop thread, wires three callback objects into it, shows
 * a GameView with a hidden ranking panel on top, and starts the loop last. onStart opens the
 * ranking preferences, loads sound settings into the RankStore singleton and adds a bottom-left ad
 * banner; the first window focus adds an animated loading image. The static helpers, called with
 * the activity, map the RankStore stage to a ranking ID and send scores, fetch rankings, list
 * locally saved scores or ask for a name. Key events and the options menu are refused until
 * RankStore reports loaded, and onPause stops the loop, frees GL resources and finishes the
 * activity.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.Adlantis.Android.AdlantisView;
import jp.co.selnovex.satbox.ranking.RankingFetchTask;
import jp.co.selnovex.satbox.ranking.RankingSendTask;
import jp.co.selnovex.satbox.vegetable_stealer.audio.BufferCache;
import jp.co.selnovex.satbox.vegetable_stealer.audio.SoundManager;
import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;
import jp.co.selnovex.satbox.vegetable_stealer.ranking.RankingAdapter;
import jp.co.selnovex.satbox.vegetable_stealer.ranking.ScoreEntry;
import jp.co.selnovex.satbox.vegetable_stealer.util.BaseActivity;

/**
 * ベジタブルステーラーのメインアクティビティのクラスです。
 */
public class MainActivity extends BaseActivity {
	/**
	 * Package-private so the static helpers and callback classes can reach it; sendRanking reads
	 * the score from its sceneManager.
	 */
	GameLoop gameLoop;
	private GameView gameView;
	ImageView loadingImage;
	View rankView;
	AdlantisView adView;
	AnimationDrawable loadAnimation;
	/**
	 * False from onStart until LoadingHideTask or setLoadFinished sets it; while false,
	 * onWindowFocusChanged may add the loading image.
	 */
	boolean loadFinished;

	/**
	 * The three callback objects are built with this activity at field init; GameLoop calls them
	 * from its own thread, not the UI thread.
	 */
	private StageListener stageListener = new ActivityCallbacks(
			MainActivity.this);
	private GameStateListener stateListener = new MainCallbacks(
			MainActivity.this);
	private EventListener eventListener = new MainUiHandler(MainActivity.this);

	/**
	 * Created in onCreate on the UI thread, so it is bound to that thread's looper.
	 */
	Handler handler;
	// ランキング用
	AlertDialog nameDialog;
	EditText nameInput;
	/**
	 * Holds the latest fetch task; each fetchRanking call replaces it.
	 */
	RankingFetchTask rankingTask;

	SharedPreferences.Editor rankingPrefsEditor;

	RankStore rankStore;

	SharedPreferences rankingPrefs;

	MediaPlayer bgmPlayer;

	// 名前を保存してスコアをランキングに送信
	static void sendRanking(MainActivity activity, String name) {
		// Stages 5, 6 and 7 map to ranking IDs 111, 112 and 113; any other stage, for example 3,
		// falls back to 111.
		int rankingId;
		// モードごとのランキングID
		switch (RankStore.getInstance(activity.getApplicationContext())
				.getStage()) {
		case 5:
			rankingId = 111;
			break;
		case 6:
			rankingId = 112;
			break;
		case 7:
			rankingId = 113;
			break;
		default:
			rankingId = 111;
			break;
		}
		// The score sent is whatever the current scene reports at the moment of the call.
		RankingSendTask sendTask = new RankingSendTask(rankingId,
				activity.gameLoop.sceneManager.getScore(), name);
		sendTask.setActivity(activity);
		// The name is saved before sending so showNameDialog can prefill it next time; rankingPrefsEditor
		// only exists after onStart.
		activity.rankingPrefsEditor.putString("MyName", name);
		activity.rankingPrefsEditor.commit();
		sendTask.setListener(new ScoreEntryCallback(activity));
		// The send result comes back to ScoreEntryCallback.
		sendTask.execute(new Void[0]);
	}

	static void setLoadFinished(MainActivity activity) {
		activity.loadFinished = true;
	}

	// 端末内に保存された自分のランキングを表示
	static void showMyRanking(MainActivity activity) {
		activity.findViewById(R.id.rankname)
				.setBackgroundResource(R.drawable.rank_myranking);
		String mode = "";
		switch (RankStore.getInstance(activity).getStage()) {
		case 5:
			mode = "time60";
			break;
		case 6:
			mode = "time90";
			break;
		case 7:
			mode = "time120";
			break;
		default:
			break;
		}
		List list = new ArrayList<>();
		// Always builds 99 rows, ranks 1 to 99; rank 7 in mode time60 reads keys "MyScoretime6007"
		// and "MyDatetime6007", and missing keys give score 0 and the all-nines date.
		for (int index = 0; index < 99; index++) {
			int rank = index + 1;
			String rankText = String.format("%02d", Integer.valueOf(rank));
			String score = String.valueOf(activity.rankingPrefs.getInt("MyScore"
					+ mode + rankText, 0));
			String dateTime = activity.rankingPrefs.getString("MyDate" + mode
					+ rankText, "9999/99/99 99:99:99");
			// The date comes from characters 0 to 9 and the time from 11 to 18, so every stored
			// date string must be at least 19 characters long.
			String date = dateTime.substring(0, 10);
			String time = dateTime.substring(11, 19);
			list.add(new ScoreEntry(rank, score, date, time));
		}
		RankingAdapter adapter = new RankingAdapter(
				activity.getApplicationContext(), R.layout.row_my, list);
		((ListView) activity.findViewById(R.id.ranklistview))
				.setAdapter(adapter);
	}

	// ランキングを取得
	static void fetchRanking(MainActivity activity) {
		int rankingId;
		// モードごとのランキングID
		switch (RankStore.getInstance(activity.getApplicationContext())
				.getStage()) {
		case 5:
			rankingId = 111;
			break;
		case 6:
			rankingId = 112;
			break;
		case 7:
			rankingId = 113;
			break;
		default:
			rankingId = 111;
			break;
		}
		activity.rankingTask = new RankingFetchTask(rankingId);
		activity.rankingTask.setActivity(activity);
		activity.rankingTask.prepare();
		activity.rankingTask.reset();
		// Fetched rankings are delivered to RankResultCallback.
		activity.rankingTask.setListener(new RankResultCallback(activity));
		activity.rankingTask.execute(new Void[0]);
	}

	// 名前入力ダイアログを表示
	static void showNameDialog(MainActivity activity) {
		// A fresh EditText and dialog are built on each call, replacing nameInput and nameDialog.
		activity.nameInput = new EditText(activity);
		activity.nameInput.setFocusable(true);
		activity.nameInput.setFocusableInTouchMode(true);
		// Names are capped at 6 characters while typing.
		InputFilter[] filters = { new InputFilter.LengthFilter(6) };
		activity.nameInput.setFilters(filters);
		// Prefills the name saved by sendRanking; before any save the field starts empty.
		activity.nameInput.setText(activity.rankingPrefs.getString("MyName", ""));
		// OK hands the input to NameInputListener; Cancel has no listener and only closes the
		// dialog.
		activity.nameDialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.dialog_message)
				.setPositiveButton("OK",
						new NameInputListener(activity))
				.setNegativeButton("Cancel", null)
				.setView(activity.nameInput).create();
		activity.nameDialog.show();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// ロード中は戻ってもダメ＠
		return !rankStore.isLoaded() ? false : gameLoop.sceneManager
				.onKey(keyEvent);
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The window flags and the no-title request come before setContentView, which
		// requestWindowFeature requires.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Volume keys adjust the music stream while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// デバッグ版かどうかの判定
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo aInfo = pm.getApplicationInfo(getPackageName(),
					0);
			// debuggable is true only when the package has the debuggable flag. If the lookup fails
			// it keeps its previous value.
			GameGlobals.debuggable = ApplicationInfo.FLAG_DEBUGGABLE == (aInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE);
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}

		handler = new Handler();
		// The music loaders replace this player; until then it keeps onMusicStop and onDestroy safe.
		bgmPlayer = new MediaPlayer();
		GameGlobals.activity = MainActivity.this;
		// GameGlobals.activity is set before the loop is built, and the loop gets all three
		// listeners before it starts.
		gameLoop = new GameLoop(MainActivity.this);
		gameLoop.setStageListener(stageListener);
		gameLoop.setEventListener(eventListener);
		gameLoop.setStateListener(stateListener);

		// GameView gets the same GameLoop and starts rendering before it becomes the content view.
		gameView = new GameView(this, gameLoop);
		gameView.startRendering();
		setContentView(gameView);
		/*
		 * ランキング画面用
		 */
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		// The ranking panel is inflated hidden and layered, centered, over the game view.
		rankView = View.inflate(this, R.layout.rank, null);
		rankView.setVisibility(View.INVISIBLE);
		this.addContentView(rankView, params);

		// Started last, so every listener is set before run first calls them.
		gameLoop.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// ロード中は押せないゾ
		if (!rankStore.isLoaded()) {
			// Returning false shows no menu while loading.
			return false;
		} else {
			super.onCreateOptionsMenu(menu);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu, menu);
			MenuItem se = menu.findItem(R.id.se_setting);
			MenuItem bgm = menu.findItem(R.id.bgm_setting);

			// Missing settings default to on; each time the menu is built, the icons and RankStore
			// are synced from preferences.
			if (prefs.getBoolean("seSetting", true)) {
				se.setIcon(R.drawable.se_on);
				rankStore.setSeEnabled(true);
			} else {
				se.setIcon(R.drawable.se_off);
				rankStore.setSeEnabled(false);
			}
			if (prefs.getBoolean("bgmSetting", true)) {
				bgm.setIcon(R.drawable.se_on);
				rankStore.setSoundEnabled(true);
			} else {
				bgm.setIcon(R.drawable.se_off);
				rankStore.setSoundEnabled(false);
			}
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the keep-screen-on flag added in onStart.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SoundManager.getInstance(this).stopAll();
		if (bgmPlayer.isPlaying()) {
			bgmPlayer.stop();
		}
		bgmPlayer.release();
		bgmPlayer = null;
	}

	@Override
	public boolean onMenuItemSelected(int id, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.finish:
			finish();
			// System.exit ends the whole process, including the GameLoop thread, right after
			// finish.
			System.exit(-1);
			break;
		case R.id.about:
			showAboutDialog();
			break;
		case R.id.se_setting:
			if (toggleSoundEffects()) {
				item.setIcon(R.drawable.se_on);
			} else {
				item.setIcon(R.drawable.se_off);
			}
			// The icon follows the toggle result, and the sound-effect setting is then re-read from
			// "seSetting".
			rankStore.setSeEnabled(prefs.getBoolean("seSetting",
					true));
			break;
		case R.id.bgm_setting:
			if (toggleBgm())
				item.setIcon(R.drawable.se_on);
			else
				item.setIcon(R.drawable.se_off);
			rankStore.setSoundEnabled(prefs.getBoolean("bgmSetting", true));
			break;
		case R.id.applink:
			// ActivityNotFoundException, thrown when no app handles the link, is only printed.
			Intent marketIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:ExampleStudio"));
			try {
				startActivity(marketIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.satbox:
			Intent siteIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.publisher.example/apps"));
			try {
				startActivity(siteIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
		// Returns true for every item, including ids not listed.
		return true;
	}

	public void onPause() {
		super.onPause();
		// Ticks stop, but the loop thread keeps running and sleeping.
		gameLoop.running = false;
		// GL textures and buffers are freed through the shared GameGlobals.gl.
		TextureCache.releaseTextures(GameGlobals.gl);
		BufferCache.releaseBuffers(GameGlobals.gl);
		// Marking RankStore not loaded makes dispatchKeyEvent and onCreateOptionsMenu refuse
		// input.
		rankStore.setLoaded(false);
		// Pausing always ends this activity.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// run resets its base time while paused, so resuming does not replay the paused time as
		// ticks.
		gameLoop.running = true;
	}

	public void onStart() {
		super.onStart();

		// rankingPrefs is a private file shared with sendRanking and showNameDialog.
		rankingPrefs = getSharedPreferences("prefkey", Activity.MODE_PRIVATE);
		// The editor is kept for sendRanking, which commits after each putString.
		rankingPrefsEditor = rankingPrefs.edit();

		// rankStore must be set here before dispatchKeyEvent or the options menu read it.
		rankStore = RankStore.getInstance(getApplicationContext());
		rankStore.setSeEnabled(prefs.getBoolean("seSetting", true));

		rankStore.setSoundEnabled(prefs.getBoolean("bgmSetting", true));

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 広告
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		LinearLayout adLayout = new LinearLayout(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		adView = (AdlantisView) inflater.inflate(R.layout.adlantisview, null);

		adView.setLayoutParams(lp);

		DisplayMetrics disp = getResources().getDisplayMetrics();

		// Banner height is 32 dp: at density 1.5 that is 48 pixels; the cast drops any fraction.
		int bannerHeight = (int) (32 * disp.density);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, bannerHeight);

		adLayout.addView(adView, llp);

		adLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		// The ad layout fills the window with the banner at its bottom-left, over the game view.
		addContentView(adLayout, lp2);
		// Reset on each start; the loading image is still added only if none exists yet.
		loadFinished = false;
	}

	/**
	 * Runs on focus gained and lost. While loadFinished is false, the first call adds the loading
	 * image; later calls leave it as it is.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// まだロードが終わってないなら
		if (!loadFinished && loadingImage == null) {
			loadingImage = new ImageView(this);

			loadingImage.setBackgroundResource(R.drawable.load);

			DisplayMetrics disp = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(disp);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The loading image is 100 by 68 scaled pixels; at scaledDensity 2 that is 200 by 136
			// pixels.
			params.width = (int) (100 * disp.scaledDensity);
			params.height = (int) (68 * disp.scaledDensity);
			params.gravity = Gravity.CENTER;
			// ローディングアニメーション開始
			loadAnimation = (AnimationDrawable) loadingImage.getBackground();
			this.addContentView(loadingImage, params);
			// Starting after the image is attached to the window, rather than in onCreate, lets
			// the frames actually animate.
			loadAnimation.start();
		}
	}

}
