/*
 * Runs a fixed pool of particles around one shared origin. spawn moves that origin and activates
 * the first free particle at zero offset, update ages each active particle and adds its velocity,
 * and draw packs each active particle into two textured triangles with a fading alpha, then draws
 * them all in one call after translating to the origin and turning against the camera yaw. Because
 * positions are stored relative to the origin, each spawn shifts all live particles to the new
 * origin.
 */
package jp.co.selnovex.satbox.vegetable_stealer;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.scene.GameScene;
import jp.co.selnovex.satbox.vegetable_stealer.util.GlHelper;
import jp.co.selnovex.satbox.vegetable_stealer.util.Quad;
import jp.co.selnovex.satbox.vegetable_stealer.util.Vector3;

/**
 * パーティクルエミッタクラス
 */
public final class ParticleEmitter {

	/** パーティクル配列 */
	private Particle[] particles;

	/** 配列要素数 */
	private int capacity;

	/** ポジション */
	private Vector3 origin;

	/**
	 * コンストラクタ
	 * @param numParticles 要素数
	 */
	public ParticleEmitter(int numParticles) {
		// The pool size is fixed here; nothing in this class grows it.
		capacity = numParticles;
		particles = new Particle[capacity];
		for(int i = 0; i < capacity; i ++) {
			particles[i] = new Particle();
			particles[i].lifetime = 30;
		}

		this.origin = new Vector3();
	}

	/**
	 * パーティクルの位置更新
	 */
	public final void update() {
		Particle[] p = particles;
		Particle t;
		for(int i = 0; i < capacity; i ++) {
			if(p[i].active) {
				t = p[i];
				t.age ++;

				// 寿命に達したら無効にする
				if(t.age >= t.lifetime) {
					t.active = false;
				}

				// 進める
				t.posX += t.velX;
				t.posY += t.velY;
				t.posZ += t.velZ;
			}
		}
	}

	/**
	 * 新しくパーティクルを生成する<br>
	 * 空いているパーティクルを一つ有効にする。
	 * @param x エミッタのX座標
	 * @param y エミッタのY座標
	 * @param z エミッタのZ座標
	 * @param color 色
	 * @param size サイズ
	 * @param vx X方向の速度
	 * @param vy Y方向の速度
	 * @param vz Z方向の速度
	 */
	public final void spawn(float x, float y, float z, Quad color,
			float size, float vx, float vy, float vz) {
		Vector3 o = origin;
		Particle[] p = particles;

		// origin はエミッタの基準座標
		// posX posY posZ は origin からの相対位置
		o.set(x, y, z);
		// Takes the first inactive slot; when all capacity slots are active the spawn is silently
		// dropped.
		for(int i = 0; i < capacity; i ++) {
			if(!p[i].active) {
				p[i].active = true;
				p[i].posX = 0.0f;
				p[i].posY = 0.0f;
				p[i].posZ = 0.0f;
				// The caller's Quad is stored by reference, so later changes to that object
				// recolor this particle.
				p[i].color = color;
				p[i].size = size;
				p[i].velX = vx; 
				p[i].velY = vy; 
				p[i].velZ = vz;
				p[i].age = 0;
				break;
			}
		}
	}

	/**
	 * パーティクルを描画する
	 * @param gl GL10インタフェース
	 * @param textureId テクスチャID
	 */
	public final void draw(GL10 gl, int textureId) {
		// まず必要な座標変換を計算しておく
		Particle[] p = particles;
		// The arrays are sized for every slot at 6 vertices each, e.g. capacity 20 needs 360
		// position floats, but only the first cnt times 6 vertices are drawn.
		float[] pos = GlHelper.getVertexArray(capacity * 6 * 3);
		float[] col = GlHelper.getColorArray(capacity * 6 * 4);
		float[] tex = GlHelper.getTexCoordArray(capacity * 6 * 2);

		// 有効なパーティクルを集計しつつパーティクルの座標を計算する
		float posX, posY, size;
		float left, right, top, bottom;
		float alpha, ratio;
		int pos2 = 0, col2 = 0, cnt = 0, tex2 = 0;
		int i;
		for(i = 0; i < capacity; i ++) {
			if(p[i].active) {
				// 座標生成
				posX = p[i].posX;
				posY = p[i].posY;
				size = p[i].size;

				// The square is centered on the particle, e.g. posX 0 and size 2 give left -1 and
				// right 1.
				left = posX + (-0.5f * size);
				right = posX + (0.5f * size);
				top = posY + (0.5f * size);
				bottom = posY + (-0.5f * size);

				// Two triangles per particle: top-left, top-right, bottom-left, then top-right,
				// bottom-left, bottom-right.
				pos[pos2 ++] = left;
				pos[pos2 ++] = top;
				pos[pos2 ++] = p[i].posZ;

				pos[pos2 ++] = right;
				pos[pos2 ++] = top;
				pos[pos2 ++] = p[i].posZ;

				pos[pos2 ++] = left;
				pos[pos2 ++] = bottom;
				pos[pos2 ++] = p[i].posZ;

				pos[pos2 ++] = right;
				pos[pos2 ++] = top;
				pos[pos2 ++] = p[i].posZ;

				pos[pos2 ++] = left;
				pos[pos2 ++] = bottom;
				pos[pos2 ++] = p[i].posZ;

				pos[pos2 ++] = right;
				pos[pos2 ++] = bottom;
				pos[pos2 ++] = p[i].posZ;

				// カラー生成
				ratio = 1.0f * p[i].age / p[i].lifetime;
				if(ratio <= 0.5f) {
					alpha = ratio * 2.0f;
				} else {
					alpha = 1.0f - ratio;
				}
				for(int j = 0; j < 6; j ++) {
					col[col2 ++] = p[i].color.r;
					col[col2 ++] = p[i].color.g;
					col[col2 ++] = p[i].color.b;
					col[col2 ++] = alpha;
				}

				// テクスチャ
				tex[tex2 ++] = 0.0f;
				tex[tex2 ++] = 0.0f;

				tex[tex2 ++] = 1.0f;
				tex[tex2 ++] = 0.0f;

				tex[tex2 ++] = 0.0f;
				tex[tex2 ++] = 1.0f;

				tex[tex2 ++] = 1.0f;
				tex[tex2 ++] = 0.0f;

				tex[tex2 ++] = 0.0f;
				tex[tex2 ++] = 1.0f;

				tex[tex2 ++] = 1.0f;
				tex[tex2 ++] = 1.0f;

				// パーティクル数カウント
				cnt ++;
			}
		}

		// バッファに変換
		FloatBuffer bufz = GlHelper.getVertexBuffer(pos);
		FloatBuffer bufc = GlHelper.getColorBuffer(col);
		FloatBuffer buft = GlHelper.getTexCoordBuffer(tex);

		// 基準座標へ移動し、カメラの向きに合わせて回転する
		gl.glPushMatrix();
		gl.glTranslatef(origin.getX(), origin.getY(), origin.getZ());
		// The turn is about the Y axis only, so the quads follow camera yaw but not pitch.
		gl.glRotatef(-GameScene.cameraYaw, 0.0f, 1.0f, 0.0f);

		// テクスチャの設定
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		// 頂点、色、テクスチャをOpenGL ES に設定
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, bufz);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, bufc);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, buft);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// パーティクルを描画
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, cnt * 6);

		// テクスチャの座標種類指定を無効に
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glDisable(GL10.GL_TEXTURE_2D);

		gl.glPopMatrix();
	}
}
