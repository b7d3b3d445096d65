/*
 * Handles the name dialog's button: reads the typed name and either warns with a long toast or
 * submits it through MainActivity.sendRanking. A name counts as blank only when it exactly equals
 * the empty string, a run of one to six half-width spaces, or a run of one to six full-width
 * spaces.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * InputDialog OK時のリスナークラス
 * 
 */
final class NameInputListener implements DialogInterface.OnClickListener {
	/**
	 * メインアクティビティ
	 */
	private MainActivity activity;

	/**
	 * コンストラクタ
	 * 
	 * @param mainActivity
	 *            メインアクティビティ
	 */
	NameInputListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
	 * The which argument is not checked, so any dialog button bound to this listener takes the
	 * same path.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// EditText から入力された名前を取得
		String name = activity.nameInput.getText().toString();

		// 入力チェック
		if (name.equals("")) {
			// Every blank case shows the same warning and sends nothing. Seven spaces, or a mix of
			// half- and full-width spaces, goes on to sendRanking.
			Toast.makeText(activity, R.string.rank_waring_blank,
					Toast.LENGTH_LONG).show();
		} else if (name.equals(" ")) {
			// Matching is exact, so a name such as leading spaces followed by a letter is
			// submitted unchanged.
			Toast.makeText(activity, R.string.rank_waring_blank,
					Toast.LENGTH_LONG).show();
		} else if (name.equals("\u0020\u0020")) {
			// Unicode escapes become ordinary characters before compilation, so this literal is
			// simply two half-width spaces.
			Toast.makeText(activity, R.string.rank_waring_blank,
					Toast.LENGTH_LONG).show();
		} else if (name.equals("\u0020\u0020\u0020")) {
			Toast.makeText(activity, R.string.rank_waring_blank,
					Toast.LENGTH_LONG).show();
		} else if (name.equals("\u0020\u0020\u0020\u0020")) {
			Toast.makeText(activity, R.string.rank_waring_blank,
					Toast.LENGTH_LONG).show();
		} else if (name.equals("\u0020\u0020\u0020\u0020\u0020")) {
			Toast.makeText(activity, R.string.rank_waring_blank,
					Toast.LENGTH_LONG).show();
		} else if (name.equals("\u0020\u0020\u0020\u0020\u0020\u0020")) {
			Toast.makeText(activity, R.string.rank_waring_blank,
					Toast.LENGTH_LONG).show();
		} else if (name.equals("　")) {
			// These literals hold full-width spaces, one per character, up to six in the last
			// branch.
			Toast.makeText(activity, R.string.rank_waring_blank,
					Toast.LENGTH_LONG).show();
		} else if (name.equals("　　")) {
			Toast.makeText(activity, R.string.rank_waring_blank,
					Toast.LENGTH_LONG).show();
		} else if (name.equals("　　　")) {
			Toast.makeText(activity, R.string.rank_waring_blank,
					Toast.LENGTH_LONG).show();
		} else if (name.equals("　　　　")) {
			Toast.makeText(activity, R.string.rank_waring_blank,
					Toast.LENGTH_LONG).show();
		} else if (name.equals("　　　　　")) {
			Toast.makeText(activity, R.string.rank_waring_blank,
					Toast.LENGTH_LONG).show();
		} else if (name.equals("　　　　　　")) {
			Toast.makeText(activity, R.string.rank_waring_blank,
					Toast.LENGTH_LONG).show();
		} else {
			// 入力された名前をスコア送信
			MainActivity.sendRanking(activity, name);
		}
	}
}
