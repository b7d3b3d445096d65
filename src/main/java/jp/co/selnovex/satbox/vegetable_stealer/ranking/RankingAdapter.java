/*
 * Binds a list of ScoreEntry objects to list-view rows. Each row is inflated from the layout id
 * given to the constructor, and its four text views are filled with the entry's score, date, label
 * and note. A row the list view hands back is reused instead of inflated again.
 */
package jp.co.selnovex.satbox.vegetable_stealer.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.co.selnovex.satbox.vegetable_stealer.R;

/**
 * RankingAdapter
 */
public final class RankingAdapter extends ArrayAdapter {
	private List entries;
	private int layoutId;
	private LayoutInflater inflater;

   /**
     * コンストラクタ
     * @param ctx コンテキスト
	 * @param textViewResourceId
	 * @param entries
     */
	public RankingAdapter(Context ctx, int textViewResourceId, List entries) {
		super(ctx, textViewResourceId, entries);

		this.entries = entries;
		this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutId = textViewResourceId;
	}

 /**
  * getView
  * @param position ポジション
  * @param convertView コンバートビュー
  * @param parent 親
  * @return view ビュー
  */
	@Override
	 public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Reusing convertView skips inflation; all four fields are overwritten below, so no text
		// from a reused row survives.
		if (view == null) {
			// 受け取ったビューがnullなら新しくビューを生成
			view = this.inflater.inflate(this.layoutId, null);
		}
		//表示すべきデータの取得
		ScoreEntry entry = (ScoreEntry) this.entries.get(position);

		// The list must hold only ScoreEntry objects, or the cast above throws; the first text
		// view receives the score as text.
		TextView txtRankNo = (TextView)view.findViewById(R.id.txtRankNo);
		txtRankNo.setText(String.valueOf(entry.getScore()));

		TextView txtItem1 = (TextView)view.findViewById(R.id.txtItem1);
		txtItem1.setText(entry.getDate());

		TextView txtItem2 = (TextView)view.findViewById(R.id.txtItem21);
		txtItem2.setText(entry.getLabel());

		TextView txtItem3 = (TextView)view.findViewById(R.id.txtItem22);
		txtItem3.setText(entry.getNote());

		 return view;
	}
}
