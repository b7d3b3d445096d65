package jp.co.selnovex.satbox.vegetable_stealer.ranking;

/**
 * ScoreEntry
 */
public final class ScoreEntry implements Comparable {
	private int score;
	private String date;
	private String label;
	private String note;

    /**
     * コンストラクタ
     * @param score
     */
    public ScoreEntry(int score, String date, String label, String note) {
    	this.score = score;
    	this.date = date;
    	this.label = label;
    	this.note = note;
	}

	/**
	 * get
	 * @return score スコア
	 */
	public final int getScore() {
		return this.score;
	}

	/**
	 * get
	 * @return date 日時
	 */
	public final String getDate() {
		return this.date;
	}

	/**
	 * get
	 * @return label ラベル
	 */
	public final String getLabel() {
		return this.label;
	}

	/**
	 * get
	 * @return note 備考
	 */
	public final String getNote() {
		return this.note;
	}

	@Override
	public final int compareTo(Object another) {
		return 0;
	}
}
