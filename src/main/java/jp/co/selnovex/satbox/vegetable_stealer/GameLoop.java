/*
 * Runs the game on its own thread as a fixed-step loop: it wakes every 10 ms and runs one tick per
 * 18 ms of elapsed time, carrying the remainder forward. Each tick either updates the current
 * scene through SceneManager or, while a scene change is pending, advances the fade and, once it
 * ends, builds and loads the scene chosen by getNextScene. Each tick then polls SceneManager flags
 * for back press, music cues, input lock and scene end, and turns them into listener calls. The
 * activity pauses and resumes it through the public running flag.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.content.Context;

import jp.co.selnovex.satbox.vegetable_stealer.scene.GameScene;
import jp.co.selnovex.satbox.vegetable_stealer.scene.ResultScene;
import jp.co.selnovex.satbox.vegetable_stealer.scene.ResultScreen;
import jp.co.selnovex.satbox.vegetable_stealer.scene.SceneManager;
import jp.co.selnovex.satbox.vegetable_stealer.scene.StageSelectScene;
import jp.co.selnovex.satbox.vegetable_stealer.scene.StageSelectScreen;
import jp.co.selnovex.satbox.vegetable_stealer.scene.TitleScene;
import jp.co.selnovex.satbox.vegetable_stealer.scene.TitleScreen;
import jp.co.selnovex.satbox.vegetable_stealer.util.FadeEffect;

/**
 * ゲームのメインループのクラスです。
 */
public final class GameLoop extends Thread {
	// private
	private long frameTime;
	/**
	 * Milliseconds not yet spent on ticks; after the inner loop it is below 18 and is carried over
	 * through lastFrameTimeStamp.
	 */
	private long elapsed;
	/**
	 * True from the tick a scene reports finished until its replacement is loaded; while set,
	 * sceneManager.update is skipped and only the fade advances.
	 */
	private boolean sceneChangePending;
	private EventListener eventListener;
	private StageListener stageListener;
	private GameStateListener stateListener;
	private Context context;
	/**
	 * Code of the scene last set, using the same 0 to 6 values as getNextScene; the input-lock
	 * handling branches on 5 and 6.
	 */
	private int currentScene;
	
	// public
	public FadeEffect fadeEffect;
	public SceneManager sceneManager;
	/**
	 * Written by the activity in onPause and onResume; while false, run keeps sleeping and skips
	 * all ticks.
	 */
	public boolean running;
	
	public GameLoop(Context context) {
		this.context = context;
		fadeEffect = new FadeEffect(this.context);
		sceneManager = new SceneManager(this.context);
		currentScene = 0;
		sceneChangePending = false;
		GameGlobals.stageNumber = 0;
	}

	/**
	 * All three listeners must be set before start, since run calls them directly.
	 */
	public final void setEventListener(EventListener eventListener) {
		this.eventListener = eventListener;
	}

	public final void setStageListener(StageListener stageListener) {
		this.stageListener = stageListener;
	}

	public final void setStateListener(GameStateListener stateListener) {
		this.stateListener = stateListener;
	}

	public final void run() {

		running = true;
		// 基準点を初期化しておく
		long lastFrameTimeStamp = System.currentTimeMillis();
		while (true) {
			try {
				// The 10 ms sleep sets the polling rate; an interrupt is only printed and the loop
				// goes on.
				sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Example: without moving the base time, a 5000 ms pause would count as 277 ticks
			// (5000 / 18) run back to back on resume.
			if (!running) {
				// 再開時におかしくならないようにする
				lastFrameTimeStamp = System.currentTimeMillis();
				continue;
			}
			frameTime = System.currentTimeMillis();
			// Example: 40 ms elapsed runs two ticks (40 to 22 to 4) and leaves 4 ms for the next
			// frame; under 18 ms runs none.
			elapsed = frameTime - lastFrameTimeStamp;
			// 18ミリ秒ごとに更新
			while (elapsed >= 18L) {
				// 基準時間更新
				elapsed -= 18L;
				// Code that synchronizes on this GameLoop instance cannot run in the middle of an
				// update or a scene swap.
				synchronized (this) {
					// シーンチェンジしてないのなら
					if (!sceneChangePending) {
						// 算出されたアップデートを実行
						sceneManager.update();
					} else {
						// フェード処理の更新
						fadeEffect.update();
						// The scene is swapped only once the fade has ended. getNextScene 0 to 6 picks
						// the scene; any other value keeps the current one but still reloads it.
						if (!fadeEffect.isActive()) {
							switch (sceneManager.getNextScene()) {
							case 0:
								// タイトルシーンにいく
								sceneManager.setScene(new TitleScene(context));
								eventListener.onSceneStart();
								currentScene = 0;
								// Only the title case starts music at swap time; other scenes'
								// music goes through the getMusicCue path below.
								stateListener.onTitleMusic();
								break;
							case 1:
								sceneManager.setScene(new StageSelectScene(context));
								eventListener.onSceneStart();									
								currentScene = 1;
								break;
							case 2:
								sceneManager.setScene(new TitleScreen(context));
								eventListener.onSceneStart();
								currentScene = 2;							
								break;
							case 3:
								sceneManager.setScene(new GameScene(context));									
								eventListener.onGameSceneStart();
								currentScene = 3;							
								break;
							case 4:
								sceneManager.setScene(new ResultScene(context));									
								eventListener.onResultStart();									
								currentScene = 4;							
								break;	
							case 5:
								sceneManager.setScene(new ResultScreen(context));
								eventListener.onResultStart();
								currentScene = 5;							
								break;
							case 6:
								sceneManager.setScene(new StageSelectScreen(context));
								eventListener.onStageSelectStart();									
								currentScene = 6;
								break;
							}
							// Clearing the flag after load makes the next tick update the new
							// scene; while the fade is still active the flag stays set and this
							// branch repeats.
							sceneManager.load();
							// 遷移のフラグをオフに
							sceneChangePending = false;
						}
					}
				}
				// ロード中に何か？
				if (sceneManager.isBackPressed()) {
					// 終了のイベント
					stageListener.onExit();
					// 再生中のＢＧＭを停止
					stateListener.onMusicStop();
				}
				// ＢＧＭの切り替えがあるなら
				if (sceneManager.isMusicPending()) {
					// getMusicCue picks which state callback to fire; clearMusicPending then clears the flag.
					switch (sceneManager.getMusicCue()) {
					// Cues 0 to 3 map to title, stage and time music and to stop; any other cue
					// fires nothing but still has its flag cleared.
					case 0:
						stateListener.onTitleMusic();
						break;
					case 1:
						stateListener.onStageMusic();
						break;
					case 2:
						stateListener.onTimeMusic();
						break;
					case 3:
						stateListener.onMusicStop();
						break;
					}
					// フラグのみおわす
					sceneManager.clearMusicPending();
				}
				// 終わったのか？
				if (sceneManager.isInputLocked()) {
					// セレクト画面ならば
					if (currentScene == 6) {
						// 選択＆決定イベント
						if (sceneManager.getNextScene() == 7) {
							// ステージ選択イベント
							eventListener.onStageSelectStart();
						} else if (sceneManager.getNextScene() == 8) {
							// リトライイベント
							eventListener.onRetry();
						}
						// ボタンガード解除
						sceneManager.unlockInput();
					}
					// リザルト画面ならば
					else if (currentScene == 5) {
						// Unlocking here keeps the event from firing again next tick; scene 6 does
						// the same after routing next-scene codes 7 and 8.
						eventListener.onResultEnd();
						// ボタンガード解除
						sceneManager.unlockInput();
					}
					// ステージ終了ならば
					else {
						// ロード画面を隠すイベント
						stageListener.onLoadingEnd();
					}
				}
				// 終わったのか？
				if (sceneManager.isFinished() && !sceneChangePending) {
					// シーン遷移の準備
					sceneChangePending = true;
					// The !sceneChangePending guard starts the fade once per transition; from here
					// updates stop until the swap block runs.
					fadeEffect.start();
					// Heading to scene 6 fires onGameSceneStart now, at fade start, and
					// onStageSelectStart later at swap; heading to scene 2 fires onSceneStart both
					// here and at swap.
					if (sceneManager.getNextScene() == 6) {
						eventListener.onGameSceneStart();
					}
					if (currentScene == 6) {
						eventListener.onStageSelectEnd();
					}
					if (sceneManager.getNextScene() == 2) {
						// タイトルイベントに戻る
						eventListener.onSceneStart();
					}
				}
			}
			// Example: frameTime 1000 with 4 ms left sets the base to 996, so the next frame at
			// 1010 sees 14 ms and the 4 ms is not lost.
			lastFrameTimeStamp = frameTime - elapsed;
		}
	}
}
