/*
 * Renders the stage on a GLSurfaceView and spreads its resource loading over frames.
 * onSurfaceChanged fits a centered 16:9 viewport, records GL 1.1 support in GameGlobals, loads the
 * title texture and loads and sizes the scene manager. onDrawFrame clears the screen and, while
 * the game is running, draws the scene, overlay and fade under the game object's lock; from the
 * fourth running frame on it does one loading step per frame. Step 0 loads sounds, every texture
 * and the first mesh, steps 1 to 37 each load one mesh into BufferCache, and step 37 also resets
 * the scene manager and sets mapLoaded, ending loading.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.audio.BufferCache;
import jp.co.selnovex.satbox.vegetable_stealer.audio.SoundManager;
import jp.co.selnovex.satbox.vegetable_stealer.audio.TextureCache;
import jp.co.selnovex.satbox.vegetable_stealer.util.GlHelper;
import jp.co.selnovex.satbox.vegetable_stealer.util.TexturedMesh;

/**
 * 本編時レンダラクラス
 */
public final class StageRenderer implements GLSurfaceView.Renderer {

	/** ゲームループ */
	private GameLoop game;

	/** コンテキスト */
	private Context context;

	/** リソース */
	private Resources resources;

	/** テクスチャキャッシュマネージャ */
	private TextureCache textureCache;

	/** マップバッファ読み込み済みフラグ */
	private boolean mapLoaded;

	/** 読み込みステップカウンタ */
	private int loadStep;

	/** フレームカウンタ */
	private int frameCount;

	/** 画面サイズ */
	private int viewWidth, viewHeight, viewX, viewY;

	/**
	 * コンストラクタ
	 * @param context 親クラスのコンテキスト
	 * @param game ゲームループ
	 */
	public StageRenderer(Context context, GameLoop game) {
		// No GL work happens here; textures and meshes need the GL object that only the renderer
		// callbacks receive.
		this.context = context;
		this.game = game;
		this.resources = this.context.getResources();
		textureCache = TextureCache.getInstance();
		frameCount = 0;
		// Both counters start at zero, so loading begins on the fourth running frame and its 38
		// steps (0 to 37) end on the 41st.
		loadStep = 0;
	}

	/**
	 * フレーム描画処理
	 * @param gl GL10インタフェース
	 */
	@Override
	public final void onDrawFrame(GL10 gl) {
		// 画面クリア
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		// The whole framebuffer is cleared to black before the viewport is set, so any bars
		// outside the 16:9 area stay black.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glViewport(viewX, viewY, viewWidth, viewHeight);
		// ゲームループのrunning状態が真ならゲーム状態を更新
		synchronized(game) {
			// When not running, the frame returns after only the clear, so the screen stays black
			// and neither the frame counter nor loading advances.
			if(game.running) {
				// The scene is drawn first and the overlay on top of it.
				game.sceneManager.draw(gl);
				game.sceneManager.drawOverlay(gl);

				// シーン切り替え中ならフェードを描画する
				if(game.fadeEffect.isActive()) {
					// The fade is drawn last, over the scene.
					game.fadeEffect.draw();
				}
			} else {
				return;
			}

		}

		frameCount ++;
		// The check is > 3, so three running frames are drawn before any loading step.
		if(frameCount > 3) {
			// 本編中に動的ロードが必要なリソースを読み込み
			if(!mapLoaded) {
				// Each step allocates a fresh mesh and stores it under its own BufferCache slot.
				TexturedMesh mesh = new TexturedMesh();
				switch(loadStep) {
				case 0:
					// サウンドの読み込み
					SoundManager.getInstance(context).loadSounds();
					// テクスチャの読み込み
					GlHelper.loadTexture(gl, resources, R.drawable.stage);
					GlHelper.loadTexture(gl, resources, R.drawable.car_texture);
					GlHelper.loadTexture(gl, resources, R.drawable.number_texture);
					GlHelper.loadTexture(gl, resources, R.drawable.particle);
					GlHelper.loadTexture(gl, resources, R.drawable.shadow);
					GlHelper.loadTexture(gl, resources, R.drawable.vegetables);
					GlHelper.loadTexture(gl, resources, R.drawable.field_a_color);
					GlHelper.loadTexture(gl, resources, R.drawable.sky_color);
					GlHelper.loadTexture(gl, resources, R.drawable.effect_p01);
					GlHelper.loadTexture(gl, resources, R.drawable.effect_p02);
					GlHelper.loadTexture(gl, resources, R.drawable.minimap_back);
					GlHelper.loadTexture(gl, resources, R.drawable.minimap_truck_point);
					GlHelper.loadTexture(gl, resources, R.drawable.minimap_vegetable_point);
					GlHelper.loadTexture(gl, resources, R.drawable.minimap_fence);
					GlHelper.loadTexture(gl, resources, R.drawable.saku);
					GlHelper.loadTexture(gl, resources, R.drawable.yasai);
					GlHelper.loadTexture(gl, resources, R.drawable.house_color);
					GlHelper.loadTexture(gl, resources, R.drawable.tree_color);
					GlHelper.loadTexture(gl, resources, R.drawable.icon);
					GlHelper.loadTexture(gl, resources, R.drawable.others_color);
					GlHelper.loadTexture(gl, resources, R.drawable.water_tower);
					GlHelper.loadTexture(gl, resources, R.drawable.grageand_color);
					GlHelper.loadTexture(gl, resources, R.drawable.fade);
					GlHelper.loadTexture(gl, resources, R.drawable.cowandother_color);
					GlHelper.loadTexture(gl, resources, R.drawable.filed_b);
					GlHelper.loadTexture(gl, resources, R.drawable.filed_c);
					GlHelper.loadTexture(gl, resources, R.drawable.filed_d);
					GlHelper.loadTexture(gl, resources, R.drawable.field_e);
					GlHelper.loadTexture(gl, resources, R.drawable.moutain_color);
					GlHelper.loadTexture(gl, resources, R.drawable.menu);
					GlHelper.loadTexture(gl, resources, R.drawable.house_color001);
					GlHelper.loadTexture(gl, resources, R.drawable.house002);
					GlHelper.loadTexture(gl, resources, R.drawable.house003_color);
					GlHelper.loadTexture(gl, resources, R.drawable.saku_color);
					GlHelper.loadTexture(gl, resources, R.drawable.minimap_fence_point);
					GlHelper.loadTexture(gl, resources, R.drawable.result);

					// タイヤ
					mesh.loadFromAsset(gl, "tyre.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.car_texture);
					BufferCache.putBuffer(0, mesh);				
					break;
				case 1:
					// トラックモデル
					mesh.loadFromAsset(gl, "car_model.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.car_texture);
					BufferCache.putBuffer(1, mesh);				
					break;
				case 2:
					// トウモロコシ
					mesh.loadFromAsset(gl, "corn.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.vegetables);
					BufferCache.putBuffer(2, mesh);
					break;
				case 3:
					// にんじん
					mesh.loadFromAsset(gl, "carrot.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.vegetables);
					BufferCache.putBuffer(3, mesh);
					break;
				case 4:
					// ピーマン
					mesh.loadFromAsset(gl, "pe_man.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.vegetables);
					BufferCache.putBuffer(4, mesh);
					break;
				case 5:
					// 干し草
					mesh.loadFromAsset(gl, "hoshikusa.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.vegetables);
					// This mesh goes to slot 18 although it is step 5; steps 6 to 13 fill slots 5
					// to 12, 14 and 15 fill 14 and 13, 16 to 18 fill 15 to 17, and from step 19
					// the slot equals the step.
					BufferCache.putBuffer(18, mesh);
					break;

				case 6:
					// Aエリア
					mesh.loadFromAsset(gl, "field_a.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.field_a_color);
					BufferCache.putBuffer(5, mesh);
					break;
				case 7:
					// 野菜畑
					mesh.loadFromAsset(gl, "field_yasai.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.yasai);
					BufferCache.putBuffer(6, mesh);
					break;
				case 8:
					// 柵
					mesh.loadFromAsset(gl, "saku.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.saku);
					BufferCache.putBuffer(7, mesh);
					break;
				case 9:
					// 空
					mesh.loadFromAsset(gl, "skydome.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.sky_color);
					BufferCache.putBuffer(8, mesh);
					break;

				case 10:
					// 家1
					mesh.loadFromAsset(gl, "house001.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.house_color);
					BufferCache.putBuffer(9, mesh);
					break;
				case 11:
					// 家2
					mesh.loadFromAsset(gl, "house002.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.house_color);
					BufferCache.putBuffer(10, mesh);
					break;
				case 12:
					// 木
					mesh.loadFromAsset(gl, "tree2.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.tree_color);
					BufferCache.putBuffer(11, mesh);				
					break;
				case 13:
					// 木材
					mesh.loadFromAsset(gl, "mokuzai.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.others_color);
					BufferCache.putBuffer(12, mesh);
					break;
				case 14:
					// 切り株
					mesh.loadFromAsset(gl, "kirikabu.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.others_color);
					BufferCache.putBuffer(14, mesh);
					break;
				case 15:
					// 看板
					mesh.loadFromAsset(gl, "kanban.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.others_color);
					BufferCache.putBuffer(13, mesh);
					break;
				case 16:
					// 干し草置き場
					mesh.loadFromAsset(gl, "hoshikusaokiba.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.others_color);
					BufferCache.putBuffer(15, mesh);
					break;
				case 17:
					// 給水塔
					mesh.loadFromAsset(gl, "water_tower.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.water_tower);
					BufferCache.putBuffer(16, mesh);
					break;
				case 18:
					// 梯子
					mesh.loadFromAsset(gl, "hashigo.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.water_tower);
					BufferCache.putBuffer(17, mesh);				
					break;
				case 19:
					// ガレージ
					mesh.loadFromAsset(gl, "garage.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.grageand_color);
					BufferCache.putBuffer(19, mesh);
					break;
				case 20:
					// 牛舎
					mesh.loadFromAsset(gl, "gyu_sya.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.grageand_color);
					BufferCache.putBuffer(20, mesh);
					break;

				case 21:
					// 牛1
					mesh.loadFromAsset(gl, "cow.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.cowandother_color);
					BufferCache.putBuffer(21, mesh);		
					break;
				case 22:
					// しっぽ
					mesh.loadFromAsset(gl, "cow_tail.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.cowandother_color);
					BufferCache.putBuffer(22, mesh);		
					break;
				case 23:
					// 作業場ガレージ
					mesh.loadFromAsset(gl, "caringarage.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.cowandother_color);
					BufferCache.putBuffer(23, mesh);				
					break;
				case 24:
					// サイロ
					mesh.loadFromAsset(gl, "silo.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.cowandother_color);
					BufferCache.putBuffer(24, mesh);		
					break;

				case 25:
					// Bエリア
					mesh.loadFromAsset(gl, "field_b.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.filed_b);
					BufferCache.putBuffer(25, mesh);
					break;
				case 26:
					// Cエリア
					mesh.loadFromAsset(gl, "field_c.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.filed_c);
					BufferCache.putBuffer(26, mesh);
					break;
				case 27:
					// Dエリア
					mesh.loadFromAsset(gl, "field_d.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.filed_d);
					BufferCache.putBuffer(27, mesh);
					break;
				case 28:
					// Eエリア
					mesh.loadFromAsset(gl, "field_e.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.field_e);
					BufferCache.putBuffer(28, mesh);
					break;

				case 29:
					// 山
					mesh.loadFromAsset(gl, "mountain_a.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.moutain_color);
					BufferCache.putBuffer(29, mesh);
					break;
				case 30:
					// 山
					mesh.loadFromAsset(gl, "mountain_b.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.moutain_color);
					BufferCache.putBuffer(30, mesh);
					break;
				case 31:
					// 家
					mesh.loadFromAsset(gl, "house001_a.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.house_color001);
					BufferCache.putBuffer(31, mesh);
					break;
				case 32:
					// 家
					mesh.loadFromAsset(gl, "house001_b.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.house_color001);
					BufferCache.putBuffer(32, mesh);
					break;
				case 33:
					// 家
					mesh.loadFromAsset(gl, "house002_a.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.house002);
					BufferCache.putBuffer(33, mesh);
					break;
				case 34:
					// 家
					mesh.loadFromAsset(gl, "house002_b.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.house002);
					BufferCache.putBuffer(34, mesh);
					break;
				case 35:
					// 家
					mesh.loadFromAsset(gl, "house003_a.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.house003_color);
					BufferCache.putBuffer(35, mesh);
					break;
				case 36:
					// 家
					mesh.loadFromAsset(gl, "house003_b.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.house003_color);
					BufferCache.putBuffer(36, mesh);
					break;
				case 37:
					// 柵のマップ
					mesh.loadFromAsset(gl, "map_saku.txt");
					mesh.textureId = TextureCache.getTexture(R.drawable.saku_color);
					BufferCache.putBuffer(37, mesh);
					
					// The scene manager is reset only after the last mesh is stored, so every slot
					// from 0 to 37 is filled before it.
					game.sceneManager.reset();
					// フラグを立てる
					mapLoaded = true;
				}
				// This also runs on step 37, leaving loadStep at 38, and nothing here reads it
				// once mapLoaded is set.
				loadStep++;
			}
		}
	}

	/**
	 * サーフェイズ変更時処理
	 * @param gl GL10インタフェース
	 * @param width 画面幅
	 * @param height 画面高さ
	 */
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		// 画面サイズ計算
		viewWidth = 0;
		viewHeight = 0;
		// Grows the size in 16:9 steps until either side reaches the surface, e.g. 800x480 stops
		// after 50 steps at 800x450; the last step can pass one side by up to 15 pixels, e.g.
		// 810x480 ends at 816x459.
		while(viewWidth < width && viewHeight < height) {
			viewWidth += 16;
			viewHeight += 9;
		}
		// 画面配置座標計算
		viewX = (width - viewWidth) / 2;
		viewY = (height - viewHeight) / 2;

		// GL11インタフェース判定
		GameGlobals.gl = gl;
		// Any version string containing "1.1" sets the flag, and resetting it to false first means
		// a later surface without it clears the flag.
		String versionStr = gl.glGetString(GL10.GL_VERSION);
		GameGlobals.isGl11 = false;
		if(versionStr.contains("1.1")) {
			GameGlobals.isGl11 = true;
		}

		// タイトルテクスチャの読み込み
		GlHelper.loadTexture(gl, resources, R.drawable.title);

		// 引数を満杯に見えるように計算
		int extraWidth = width - viewWidth;
		int extraHeight = height - viewHeight;

		// シーンマネージャ設定
		game.sceneManager.load();
		// viewWidth + extraWidth is just width, so the scene gets the full surface size (800x480
		// above) while drawing uses the 16:9 viewport. This method reruns on every surface change,
		// repeating load() and the title load.
		game.sceneManager.setSize(viewWidth + extraWidth, viewHeight + extraHeight);
	}

	/**
	 * サーフェイス作成時処理
	 * @param gl GL10インタフェース
	 */
	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// ※必要だけど、何もしない
	}
}
