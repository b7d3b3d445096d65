/*
 * Hosts the game's OpenGL surface and passes touch input to controller.sceneManager. The
 * constructor builds a StageRenderer over the same controller but does not attach it;
 * startRendering does that, and GLSurfaceView accepts setRenderer only once, so it must be called
 * exactly once. Each touch reaches the scene as a raw event, then goes to the gesture detector,
 * which reports a confirmed single tap back as onTouchDown.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Viewクラス<br>
 * 
 */
public final class GameView extends GLSurfaceView implements
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
	/**
	 * レンダラ
	 */
	private StageRenderer renderer;
	/**
	 * メインコントローラ
	 */
	private GameLoop controller;
	/**
	 * ジェスチャー検出
	 */
	private GestureDetector gestureDetector;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 * @param controller
	 *            メインコントローラ
	 */
	public GameView(Context context, GameLoop controller) {
		super(context);

		this.controller = controller;

		// ジェスチャー検出を生成
		gestureDetector = new GestureDetector(this);
		// レンダラを生成
		renderer = new StageRenderer(context, controller);
		// 他からのイベントを受け付けるように設定
		setFocusable(true);
	}

	/**
	 * レンダラ開始
	 * 
	 */
	public final void startRendering() {
		// レンダラをセット
		setRenderer(renderer);
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		// シングルタップはシングルタップイベント
		controller.sceneManager.onTouchDown(e);
		return false;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public final synchronized boolean onTouchEvent(MotionEvent e) {
		// ユーザーからのイベントを 各Scene へ送信
		controller.sceneManager.onTouch(e);
		
		// This view also implements the double-tap interface, so the detector waits out the
		// double-tap window before calling onSingleTapConfirmed, and a quick second tap means no
		// onTouchDown.
		gestureDetector.onTouchEvent(e);
		
		// Returning true keeps the rest of each gesture coming, and the gesture callbacks' own
		// return values have no effect here.
		return true;
	}
}
