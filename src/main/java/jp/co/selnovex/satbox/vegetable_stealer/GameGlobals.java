package jp.co.selnovex.satbox.vegetable_stealer;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * ゲーム共通変数クラス<br>
 * 各クラスで共通に必要な変数を集約しておく
 *
 */
public final class GameGlobals {

	/** メインアクティビティ */
	public static MainActivity activity;

	/** GL10インタフェース */
	public static GL10 gl;

	/** GL11インタフェースを利用可能かのフラグ */
	public static boolean isGl11 = false;

	/** ステージ */
	public static int stageNumber;

	/** デバッグ可能フラグ */
	public static boolean debuggable;

	/** 乱数振出オブジェクト */
	private static Random random = new Random(System.currentTimeMillis());

}
