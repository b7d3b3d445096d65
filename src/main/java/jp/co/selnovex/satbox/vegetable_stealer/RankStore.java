package jp.co.selnovex.satbox.vegetable_stealer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * ランキング保存クラス<br>
 * シングルトンクラス<br>
 * 
 */
public final class RankStore {
	/**
	 * シングルトンインスタンス
	 */
	private static RankStore instance;
	/**
	 * コンテキスト
	 */
	private Context context;
	
	// Preference
	// 各種スコア保存用変数
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	//ランキング
	private int[] ranks;
	//ステージ
	private int stage;
	// 人　
	private int lives;
	// loading finished flag
	private boolean loaded;
	// 経過時間
	private long elapsedTime;
	// スコア送信済みフラグ
	private boolean scoreSubmitted;
	// サウンド設定
	private boolean soundEnabled;
	// 効果音設定
	private boolean seEnabled;
	
	/**
	 * デフォルトコンストラクタ<br>
	 * シングルトンのため外部からはアクセス不可<br>
	 * サウンドON、効果音ONの状態になります。
	 * 
	 * @param context
	 *            コンテキスト
	 */
	private RankStore(Context context) {
		// Only the ranks come from storage. Every other field starts fresh with each new instance:
		// sound and sound effects on, zero lives, no score submitted.
		this.context = context;
		
		// The file name and keys must match those written in save().
		preferences = this.context.getSharedPreferences("prefkey", Context.MODE_PRIVATE);
		// There is one slot per stage, with index 0 to 4 for stages 1 to 5. A missing key reads as
		// 0.
		ranks = new int[5];
		ranks[0] = preferences.getInt("vegetable_stealer_stage1_rank", 0);
		ranks[1] = preferences.getInt("vegetable_stealer_stage2_rank", 0);
		ranks[2] = preferences.getInt("vegetable_stealer_stage3_rank", 0);
		ranks[3] = preferences.getInt("vegetable_stealer_stage4_rank", 0);
		ranks[4] = preferences.getInt("vegetable_stealer_stage5_rank", 0);
		
		loaded = false;
		elapsedTime = 0;
		lives = 0;
		scoreSubmitted = false;
		soundEnabled = true;
		seEnabled = true;
	}
	
	/**
	 * RankStoreクラスのインスタンスを返します。
	 * 
	 * @param context
	 *            コンテキスト
	 * @return RankStore RankStoreクラスのインスタンス
	 */
	public static RankStore getInstance(Context context) {
		// The first caller's context is kept from then on, and later contexts are ignored. No
		// locking is done here.
		if (instance == null) {
			instance = new RankStore(context);
		}
		return instance;
	}
	
	/**
	 * 状態を保存します。
	 * 
	 */
	public final void save() {
		// Only the five ranks are written. commit() writes synchronously, and its result is not
		// checked.
		editor = preferences.edit();
		editor.putInt("vegetable_stealer_stage1_rank", ranks[0]);
		editor.putInt("vegetable_stealer_stage2_rank", ranks[1]);
		editor.putInt("vegetable_stealer_stage3_rank", ranks[2]);
		editor.putInt("vegetable_stealer_stage4_rank", ranks[3]);
		editor.putInt("vegetable_stealer_stage5_rank", ranks[4]);
		editor.commit();
	}
	
	/**
	 * ステージを設定します。
	 * 
	 * @param stage ステージ
	 */
	public final void setStage(int stage) {
		this.stage = stage;
	}

	/**
	 * ステージランクを更新します。
	 * 
	 * @param stage ステージ
	 * @param rank ランク
	 */
	public final void updateRank(int stage, int rank) {
		// Ranks only rise, so a lower or equal rank leaves the stored value. Stage is a 0-based
		// index from 0 to 4, and any other value throws ArrayIndexOutOfBoundsException. A change
		// persists only after save().
		if(ranks[stage] < rank) {
			ranks[stage] = rank;
		}
	}
	
	/**
	 * 経過時間を設定します。
	 * 
	 * @param elapsedTime 
	 *            経過時間
	 */
	public final void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	
	/**
	 * ロード完了を設定します。
	 * 
	 * @param loaded
	 * 			ロード完了フラグ
	 */
	public final void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	
	/**
	 * ステージを取得します。
	 * 
	 * @return stage ステージ
	 */
	public final int getStage() {
		return stage;
	}
	
	/**
	 * 指定されたステージのランクを取得します。
	 * 
	 * @param stage ステージ
	 * @return ranks[stage] ランク
	 */
	public final int getRank(int stage) {
		// Uses the same 0-based stage index as updateRank.
		return ranks[stage];
	}
	
	/**
	 * サウンドの有効/無効を設定します。
	 * 
	 * @param soundEnabled サウンド有効/無効
	 */
	public final void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}
	
	/**
	 * 人数を設定します。
	 * 
	 * @param lives 人数
	 */
	public final void setLives(int lives) {
		this.lives = lives;
	}
	
	/**
	 * 効果音の有効/無効を設定します。
	 * 
	 * @param seEnabled
	 *            効果音有効/無効
	 */
	public final void setSeEnabled(boolean seEnabled) {
		this.seEnabled = seEnabled;
	}
	
	/**
	 * ロードが完了したかどうかを調べます。
	 * 
	 * @return loaded ロード完了かどうか
	 */
	public final boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * 経過時間を取得します。
	 * 
	 * @return elapsedTime 経過時間
	 */
	public final long getElapsedTime() {
		return elapsedTime;
	}
	
	/**
	 * スコア送信済みかどうかを設定します。
	 * 
	 * @param scoreSubmitted
	 *            送信済みフラグ
	 */
	public final void setScoreSubmitted(boolean scoreSubmitted) {
		this.scoreSubmitted = scoreSubmitted;
	}
	
	/**
	 * サウンドが有効かどうかを確認します。
	 * 
	 * @return soundEnabled サウンド有効/無効
	 */
	public final boolean isSoundEnabled() {
		return soundEnabled;
	}
	
	/**
	 * 効果音が有効かどうかを確認します。
	 * 
	 * @return seEnabled 効果音有効/無効
	 */
	public final boolean isSeEnabled() {
		return seEnabled;
	}
	
	/**
	 * スコア送信済みかどうかを調べます。
	 * 
	 * @return scoreSubmitted 送信済み判定
	 */
	public final boolean isScoreSubmitted() {
		return scoreSubmitted;
	}
}
