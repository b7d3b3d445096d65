package jp.co.selnovex.satbox.vegetable_stealer.util;

import android.content.DialogInterface;

/**
 * DismissListener
 */
final class DismissListener implements DialogInterface.OnClickListener
{
    private BaseActivity activity;

    /**
     *  コンストラクタ
     * @param activity BaseActivity
     */
    DismissListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    /**
     * クリック
     * @param dialog ダイアログ
     * @param whichButton ボタン
     */
    // OKボタンを押したときのクリックリスナー.
    @Override
    public final void onClick( DialogInterface dialog , int whichButton )
    {
        // The dialog closes whichever button was pressed.
        dialog.dismiss();
    }
}
