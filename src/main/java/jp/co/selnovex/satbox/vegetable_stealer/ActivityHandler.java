/*
 * Steps the splash activity through its sequence by message code: 1 starts its fade-in, 2 its
 * fade-out, and 3 opens the main activity and finishes the splash; any other code does nothing.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * ハンドラ
 *
 */
final class ActivityHandler extends Handler {

	/** アクティビティ */
	private SATBOXActivity owner;

	/**
	 * コンストラクタ
	 * @param activity アクティビティ
	 */
	ActivityHandler(SATBOXActivity activity) {
		owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 0x01:
			// SBX表示終了
			SATBOXActivity.startFadeIn(owner);
			break;
		case 0x02:
			// タイトル表示終了
			SATBOXActivity.startFadeOut(owner);
			break;
		case 0x03:
			try {
				// メインアクティビティ呼び出し
				Intent intent = new Intent(owner.getApplicationContext(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				owner.startActivity(intent);
				owner.finish();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
	}
}
