/*
 * Runs the vegetable field of the game. One shared instance keeps vegetable sprites in three
 * lists, counts the ones the car touches, and draws the sprites, their minimap markers, hit
 * particles and the score HUD. reset fills the field for the current RankStore stage and loads
 * textures and the HUD, so it must run before drawing. update then advances sprites and effects
 * and, from stage 5 on, adds timed random spawns; removeHit tests each sprite against the car and
 * drops the hits. In stages 0 to 4 each hit spawns a replacement from a fixed per-stage position
 * table, and the hit counters are read and decremented through the getters and consume methods.
 */
package jp.co.selnovex.satbox.vegetable_stealer.audio;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.co.selnovex.satbox.vegetable_stealer.ParticleEmitter;
import jp.co.selnovex.satbox.vegetable_stealer.R;
import jp.co.selnovex.satbox.vegetable_stealer.RankStore;
import jp.co.selnovex.satbox.vegetable_stealer.sprite.FadeEffect;
import jp.co.selnovex.satbox.vegetable_stealer.sprite.FastSpinSprite;
import jp.co.selnovex.satbox.vegetable_stealer.sprite.MediumSpinSprite;
import jp.co.selnovex.satbox.vegetable_stealer.sprite.SlowSpinSprite;
import jp.co.selnovex.satbox.vegetable_stealer.sprite.Sprite;
import jp.co.selnovex.satbox.vegetable_stealer.game.Car;
import jp.co.selnovex.satbox.vegetable_stealer.util.GlHelper;
import jp.co.selnovex.satbox.vegetable_stealer.util.Quad;
import jp.co.selnovex.satbox.vegetable_stealer.util.Vector3;

/**
 * Only one instance is ever built, held in the static field below; reset reinitialises most state
 * instead of a new object being made.
 */
public final class FieldManager {
	//==========================================================================================
	//Fields
	//==========================================================================================

	private static FieldManager instance;

	/**
	 * Kept so reset can build a fresh FadeEffect.
	 */
	private Context context;

	/**
	 * Texture ids are filled only by reset; until it runs they hold the int default of 0.
	 */
	private int numberTexture;
	private int titleTexture;
	private int effectTexture;
	private int minimapTexture;

	private RankStore progress;
	private Random random;
	private Car car;
	private SoundManager soundEffects;

	private ParticleEmitter particles;
	private FadeEffect hud;

	/**
	 * Scratch value shared by spawn and the timed spawn in update; it holds the last rolled kind.
	 */
	private int spawnKind;
	/**
	 * Scratch reference overwritten by spawn, update and drawAll, so it never means one sprite for
	 * long.
	 */
	private Sprite current;
	/**
	 * Raw lists: tomatoes receive MediumSpinSprite, potatoes FastSpinSprite and onions
	 * SlowSpinSprite instances from both spawn paths.
	 */
	private ArrayList tomatoes;
	private ArrayList potatoes;
	private ArrayList onions;

	/**
	 * One vector reused as the position for every spawn and passed to each sprite constructor.
	 */
	private Vector3 spawnPos;
	private boolean retry;

	/**
	 * Shared colour rewritten by drawVegetable for each marker.
	 */
	private Quad tint;
	/**
	 * Holds the difference vector from the most recent isNear call.
	 */
	private Vector3 offset;

	/**
	 * Counters raised in handleHit, lowered by the consume methods, zeroed by reset.
	 */
	private int orangeHits;
	private int yellowHits;
	private int greenHits;

	/**
	 * Counts updates only in stages 5 and up, and is primed by reset.
	 */
	private int frameCounter;
	/**
	 * Number of updates between timed spawns in stages 5 and up.
	 */
	private int spawnInterval = 120;

	/**
	 * Next slot of the current stage's position table; advanced on every hit in stages 0 to 4 and
	 * zeroed by reset.
	 */
	private int patternIndex;

	//==========================================================================================
	//Constructor
	//==========================================================================================

	private FieldManager(Context context) {
		// Car, SoundManager and RankStore come from their own getInstance methods rather than
		// being created here.
		this.context = context;

		this.particles = new ParticleEmitter(35);

		this.car = Car.getInstance(context);

		this.tomatoes = new ArrayList();
		this.potatoes = new ArrayList();
		this.onions = new ArrayList();
		this.random = new Random();

		this.hud = new FadeEffect(context);

		this.soundEffects = SoundManager.getInstance(context);

		this.progress = RankStore.getInstance(context);

		//初期値にしておく
		this.frameCounter = 0;
		this.orangeHits = 0;
		this.yellowHits = 0;
		this.greenHits = 0;
		this.spawnKind = 0;
		this.current = null;
		this.spawnPos = new Vector3();
		this.retry = false;
		this.tint = new Quad((byte) 0);
		this.offset = new Vector3();
		this.patternIndex = 0;
	}

	//returns the singleton instance of this class
	public static FieldManager getInstance(Context context) {
		// Created on the first call; later calls return the same object and ignore their context
		// argument.
		if(instance == null) {
			instance = new FieldManager(context);
		}

		return instance;
	}

	//==========================================================================================
	//Private Methods
	//==========================================================================================

	//野菜の位置をミニマップ上に描画する
	private void drawVegetable(GL10 gl, Sprite veg, boolean bindTexture) {
		//行列を保存する
		gl.glPushMatrix();

		//ターゲットの位置を定める
		gl.glTranslatef(1.5f - veg.getPosition().getX()/9.5f,
						0.9f + veg.getPosition().getZ()/7.5f, 0);

		//ターゲットの色を設定する
		switch(veg.getKind()) {
		// The translate above maps field X to x = 1.5 - X/9.5 and field Z to y = 0.9 + Z/7.5, so a
		// sprite at (1.9, 0.8) lands near (1.3, 1.007). A kind outside 0 to 2 keeps whatever tint
		// the previous marker set, since tint is a field.
		case 0:
			//オレンジ
			tint.setValues(1.0f, 0.5f, 0.15f, 0.9f);
			break;

		case 1:
			//ビビッドな黄色
			tint.setValues(1.0f, 1.0f, 0.15f, 0.9f);
			break;

		case 2:
			//ビビッドな緑
			tint.setValues(0.15f, 1.0f, 0.15f, 0.9f);
			break;
		}

		//ターゲットを描画する
		GlHelper.drawTexturedQuadOptional(gl, 0, 0, 0.10f, 0.13f,
				minimapTexture, 0, 0, 1.0f, 1.0f,
				tint.r, tint.g, tint.b, tint.a, bindTexture);

		//行列を元に戻す
		gl.glPopMatrix();
	}

	//ランダムな種類の野菜を生成する
	private void spawn(Vector3 pos) {
		//spawn a random vegetable in kind
		spawnKind = random.nextInt(3);
		// nextInt(3) gives each kind one chance in three, and every call appends exactly one
		// sprite to one of the three lists.
		current = null;

		//set spawn position
		spawnPos.set(pos.getX(), pos.getY(), pos.getZ());

		//スイッチ文で生成
		switch(spawnKind) {
		case 0:
			//オレンジ
			current = new FastSpinSprite(spawnPos);

			//add sprite
			potatoes.add(current);
			break;

		case 1:
			//黄色
			current = new MediumSpinSprite(spawnPos);

			//add sprite
			tomatoes.add(current);
			break;

		case 2:
			//グリーン
			current = new SlowSpinSprite(spawnPos);

			//add sprite
			onions.add(current);
			break;
		}
	}

	//当たったかどうかを判定する
	private boolean handleHit(Sprite sprite) {
		//collision check
		if(isNear(car.position, sprite.getPosition(), 0.02f)) {
			//play a sound
			soundEffects.play(0, 0);

			//ステージごとの配置パターンで次の野菜を生成する
			if(progress.getStage() <= 4) {
				// Each hit here spawns the next position from this stage's table, then advances
				// patternIndex. The tables hold 18, 16, 16, 15 and 16 entries for stages 0 to 4.
				// Once the index passes the last case, nothing spawns but the index keeps rising,
				// so with reset's opening layouts of 3, 4, 4, 5 and 4 sprites a stage offers 21,
				// 20, 20, 20 and 20 vegetables in all.
				switch(progress.getStage()) {
				case 0:
					switch(patternIndex) {
					case 0:
						spawn(new Vector3(0.0f, 0.0f, 1.6f));
						break;

					case 1:
						spawn(new Vector3(0.5f, 0.0f, 1.6f));
						break;

					case 2:
						spawn(new Vector3(-0.5f, 0.0f, 1.6f));
						break;

					case 3:
						spawn(new Vector3(0.25f, 0.0f, -1.6f));
						break;

					case 4:
						spawn(new Vector3(-0.25f, 0.0f, -1.6f));
						break;

					case 5:
						spawn(new Vector3(0.0f, 0.0f, 0.0f));
						break;

					case 6:
						spawn(new Vector3(0.4f, 0.0f, 0.0f));
						break;

					case 7:
						spawn(new Vector3(-0.4f, 0.0f, 0.0f));
						break;

					case 8:
						spawn(new Vector3(-0.4f, 0.0f, 0.0f));
						break;

					case 9:
						spawn(new Vector3(1.9f, 0.0f, 0.8f));
						break;

					case 10:
						spawn(new Vector3(1.5f, 0.0f, 0.8f));
						break;

					case 11:
						spawn(new Vector3(1.1f, 0.0f, 0.8f));
						break;

					case 12:
						spawn(new Vector3(1.9f, 0.0f, -0.8f));
						break;

					case 13:
						spawn(new Vector3(1.5f, 0.0f, -0.8f));
						break;

					case 14:
						spawn(new Vector3(1.1f, 0.0f, -0.8f));
						break;

					case 15:
						spawn(new Vector3(-1.9f, 0.0f, 0.8f));
						break;

					case 16:
						spawn(new Vector3(-1.5f, 0.0f, 0.8f));
						break;

					case 17:
						spawn(new Vector3(-1.1f, 0.0f, 0.8f));
						break;
					}
					break;

				case 1:
					switch(patternIndex) {
					case 0:
						spawn(new Vector3(0.0f, 0.0f, 2.2f));
						break;

					case 1:
						spawn(new Vector3(0.5f, 0.0f, 2.2f));
						break;

					case 2:
						spawn(new Vector3(-0.5f, 0.0f, 2.2f));
						break;

					case 3:
						spawn(new Vector3(1.7f, 0.0f, 1.4f));
						break;

					case 4:
						spawn(new Vector3(1.2f, 0.0f, 0.4f));
						break;

					case 5:
						spawn(new Vector3(1.7f, 0.0f, -0.6f));
						break;

					case 6:
						spawn(new Vector3(1.2f, 0.0f, -1.7f));
						break;

					case 7:
						spawn(new Vector3(0.0f, 0.0f, -2.2f));
						break;

					case 8:
						spawn(new Vector3(0.5f, 0.0f, -2.2f));
						break;

					case 9:
						spawn(new Vector3(-0.5f, 0.0f, -2.2f));
						break;

					case 10:
						spawn(new Vector3(0.0f, 0.0f, 0.6f));
						break;

					case 11:
						spawn(new Vector3(0.5f, 0.0f, 0.6f));
						break;

					case 12:
						spawn(new Vector3(-0.5f, 0.0f, 0.6f));
						break;

					case 13:
						spawn(new Vector3(0.0f, 0.0f, -0.6f));
						break;

					case 14:
						spawn(new Vector3(0.5f, 0.0f, -0.6f));
						break;

					case 15:
						spawn(new Vector3(-0.5f, 0.0f, -0.6f));
						break;
					}
					break;

				case 2:
					switch(patternIndex) {
					case 0:
						spawn(new Vector3(-0.5f, 0.0f, -0.5f));
						break;

					case 1:
						spawn(new Vector3(0.5f, 0.0f, -0.5f));
						break;

					case 2:
						spawn(new Vector3(-0.5f, 0.0f, 0.5f));
						break;

					case 3:
						spawn(new Vector3(0.5f, 0.0f, 0.5f));
						break;

					case 4:
						spawn(new Vector3(1.5f, 0.0f, -2.0f));
						break;

					case 5:
						spawn(new Vector3(2.0f, 0.0f, -2.0f));
						break;

					case 6:
						spawn(new Vector3(1.5f, 0.0f, -1.5f));
						break;

					case 7:
						spawn(new Vector3(2.0f, 0.0f, -1.5f));
						break;

					case 8:
						spawn(new Vector3(-1.5f, 0.0f, 2.0f));
						break;

					case 9:
						spawn(new Vector3(-2.0f, 0.0f, 2.0f));
						break;

					case 10:
						spawn(new Vector3(-1.5f, 0.0f, 1.5f));
						break;

					case 11:
						spawn(new Vector3(-2.0f, 0.0f, 1.5f));
						break;

					case 12:
						spawn(new Vector3(1.5f, 0.0f, 2.0f));
						break;

					case 13:
						spawn(new Vector3(2.0f, 0.0f, 2.0f));
						break;

					case 14:
						spawn(new Vector3(1.5f, 0.0f, 1.5f));
						break;

					case 15:
						spawn(new Vector3(2.0f, 0.0f, 1.5f));
						break;
					}
					break;

				case 3:
					switch(patternIndex) {
					case 0:
						spawn(new Vector3(-1.0f, 0.0f, -1.5f));
						break;

					case 1:
						spawn(new Vector3(-1.8f, 0.0f, -1.5f));
						break;

					case 2:
						spawn(new Vector3(-1.8f, 0.0f, -0.7f));
						break;

					case 3:
						spawn(new Vector3(1.0f, 0.0f, -1.5f));
						break;

					case 4:
						spawn(new Vector3(1.8f, 0.0f, -1.5f));
						break;

					case 5:
						spawn(new Vector3(1.8f, 0.0f, -0.7f));
						break;

					case 6:
						spawn(new Vector3(-1.0f, 0.0f, 1.5f));
						break;

					case 7:
						spawn(new Vector3(-1.8f, 0.0f, 1.5f));
						break;

					case 8:
						spawn(new Vector3(-1.8f, 0.0f, 0.7f));
						break;

					case 9:
						spawn(new Vector3(1.0f, 0.0f, 1.5f));
						break;

					case 10:
						spawn(new Vector3(1.8f, 0.0f, 1.5f));
						break;

					case 11:
						spawn(new Vector3(1.8f, 0.0f, 0.7f));
						break;

					case 12:
						spawn(new Vector3(0.0f, 0.0f, 0.25f));
						break;

					case 13:
						spawn(new Vector3(0.5f, 0.0f, 0.25f));
						break;

					case 14:
						spawn(new Vector3(-0.5f, 0.0f, 0.25f));
						break;
					}
					break;

				case 4:
					switch(patternIndex) {
					case 0:
						spawn(new Vector3(0.0f, 0.0f, 0.5f));
						break;

					case 1:
						spawn(new Vector3(0.0f, 0.0f, 0.0f));
						break;

					case 2:
						spawn(new Vector3(0.0f, 0.0f, -0.5f));
						break;

					case 3:
						spawn(new Vector3(-0.5f, 0.0f, 0.0f));
						break;

					case 4:
						spawn(new Vector3(0.5f, 0.0f, 0.0f));
						break;

					case 5:
						spawn(new Vector3(-0.75f, 0.0f, 1.1f));
						break;

					case 6:
						spawn(new Vector3(0.0f, 0.0f, 1.1f));
						break;

					case 7:
						spawn(new Vector3(0.75f, 0.0f, 1.1f));
						break;

					case 8:
						spawn(new Vector3(-0.75f, 0.0f, -1.1f));
						break;

					case 9:
						spawn(new Vector3(0.0f, 0.0f, -1.1f));
						break;

					case 10:
						spawn(new Vector3(0.75f, 0.0f, -1.1f));
						break;

					case 11:
						spawn(new Vector3(1.5f, 0.0f, -1.6f));
						break;

					case 12:
						spawn(new Vector3(-1.5f, 0.0f, -1.6f));
						break;

					case 13:
						spawn(new Vector3(1.5f, 0.0f, 1.6f));
						break;

					case 14:
						spawn(new Vector3(-1.5f, 0.0f, 1.6f));
						break;

					case 15:
						spawn(new Vector3(0.0f, 0.0f, 2.5f));
						break;
					}
					break;
				}

				patternIndex++;
			}

			// A fresh Quad per hit carries the particle colour. The HUD effect gets the same RGB
			// and an x that lines up with that kind's counter in drawScoreHud: -1.75, -1.45 and
			// -1.13, against digits at -1.75, -1.45 and -1.15.
			Quad color = new Quad((byte) 0);

			//ヒットしたものをカウントしておく
			switch(sprite.getKind()) {
			case 0:
				orangeHits++;
				color.setValues(0.9f, 0.5f, 0.15f, 1.0f);
				hud.spawn(-1.75f);
				hud.setColor(0.9f, 0.5f, 0.15f);
				break;

			case 1:
				yellowHits++;
				color.setValues(1.0f, 0.95f, 0.15f, 1.0f);
				hud.spawn(-1.45f);
				hud.setColor(1.0f, 0.95f, 0.15f);
				break;

			case 2:
				greenHits++;
				color.setValues(0.35f, 1.0f, 0.35f, 1.0f);
				hud.spawn(-1.13f);
				hud.setColor(0.35f, 1.0f, 0.35f);
				break;
			}

			//エフェクトを発生させる
			float vx, vy, vz;
			// Thirty particles start at the sprite's position; each velocity component is
			// (nextFloat - 0.5) * 0.008, so it lies in [-0.004, 0.004) and they scatter in all
			// directions.
			for(int i=0; i<30; i++) {
				//small
				vx = (random.nextFloat() - 0.5f) * 0.008f;
				vy = (random.nextFloat() - 0.5f) * 0.008f;
				vz = (random.nextFloat() - 0.5f) * 0.008f;

				particles.spawn(sprite.getPosition().getX(), sprite.getPosition().getY(), sprite.getPosition().getZ(),
								color, 0.08f, vx, vy, vz);
			}

			//hit
			return true;
		}

		//not hit
		return false;
	}

	//コリジョンチェック
	private boolean isNear(Vector3 pos1, Vector3 pos2, float radius) {
		// Compares squared distance, Y included, with the squared sum of a fixed 0.05 and radius,
		// so no square root is taken. For the hit radius 0.02 the limit is 0.07 squared, or
		// 0.0049: a sprite offset (0.05, 0, 0.04) from the car gives 0.0041 and counts as a hit.
		offset = pos2.subtract(pos1);
		return offset.dot(offset) < (0.05f + radius) * (0.05f + radius);
	}

	//==========================================================================================
	//Methods
	//==========================================================================================

	//resets the manager to its original state
	public final void reset() {
		//すぐに野菜を生成
		frameCounter = spawnInterval - 1;

		//ヒットカウントをリセットする
		orangeHits = 0;
		yellowHits = 0;
		greenHits = 0;

		//エフェクトを全て喪失させる
		this.particles = new ParticleEmitter(35);
		this.hud = new FadeEffect(context);

		//メンバを再度リセットする
		this.spawnKind = 0;
		this.current = null;
		this.spawnPos = new Vector3();
		this.retry = false;
		this.tint = new Quad((byte) 0);
		this.offset = new Vector3();

		//野菜をクリアする
		tomatoes.clear();
		potatoes.clear();
		onions.clear();

		//野菜を生成する
		if(progress.getStage() <= 4) {
			// Stages 0 to 4 open with a fixed layout of 3, 4, 4, 5 and 4 sprites whose kinds are
			// random. Stage 5 and above open empty and rely on the timed spawns in update.
			switch(progress.getStage()) {
			case 0:
				//初期配置
				spawn(new Vector3(-1.9f, 0.0f, -0.8f));
				spawn(new Vector3(-1.5f, 0.0f, -0.8f));
				spawn(new Vector3(-1.1f, 0.0f, -0.8f));
				break;

			case 1:
				spawn(new Vector3(-1.2f, 0.0f, -1.375f));
				spawn(new Vector3(-1.7f, 0.0f, -0.4f));
				spawn(new Vector3(-1.2f, 0.0f, 0.6f));
				spawn(new Vector3(-1.7f, 0.0f, 1.6f));
				break;

			case 2:
				spawn(new Vector3(-1.5f, 0.0f, -2.0f));
				spawn(new Vector3(-2.0f, 0.0f, -2.0f));
				spawn(new Vector3(-1.5f, 0.0f, -1.5f));
				spawn(new Vector3(-2.0f, 0.0f, -1.5f));
				break;

			case 3:
				spawn(new Vector3(0.0f, 0.0f, 0.0f));
				spawn(new Vector3(0.5f, 0.0f, 0.0f));
				spawn(new Vector3(-0.5f, 0.0f, 0.0f));
				spawn(new Vector3(0.0f, 0.0f, 0.5f));
				spawn(new Vector3(0.0f, 0.0f, -0.5f));
				break;

			case 4:
				spawn(new Vector3(1.5f, 0.0f, -0.6f));
				spawn(new Vector3(-1.5f, 0.0f, -0.6f));
				spawn(new Vector3(1.5f, 0.0f, 0.6f));
				spawn(new Vector3(-1.5f, 0.0f, 0.6f));
				break;
			}
		}

		//load textures
		numberTexture = TextureCache.getInstance().getTexture(R.drawable.number_texture);
		titleTexture = TextureCache.getInstance().getTexture(R.drawable.title);
		effectTexture = TextureCache.getInstance().getTexture(R.drawable.effect_p01);
		minimapTexture = TextureCache.getInstance().getTexture(R.drawable.minimap_vegetable_point);

		// load the point hud
		hud.load();

		//パターンインデックスをリセットする
		patternIndex = 0;

		//ステージ5の生成間隔
		if(progress.getStage() == 5) {
			// Stages 5, 6 and 7 each set 120, the value the field starts with, so every timed
			// stage spawns once per 120 updates. Other stages keep the last value set.
			spawnInterval = 120;
		}

		//ステージ6の生成間隔
		if(progress.getStage() == 6) {
			spawnInterval = 120;
		}

		//ステージ7の生成間隔
		if(progress.getStage() == 7) {
			spawnInterval = 120;
		}
	}

	//updates the state of all objects
	public final void update() {

		// update the points hud
		hud.update();

		// update all of the sprites
		for(Sprite p : (ArrayList<Sprite>) potatoes)
			p.update();

		for(Sprite t : (ArrayList<Sprite>) tomatoes)
			t.update();

		for(Sprite o : (ArrayList<Sprite>) onions)
			o.update();

		// from stage 5 on, spawn vegetables at a fixed interval
		if(progress.getStage() >= 5) {
			// Advances only in stages 5 and up, so during the table-driven stages it keeps its
			// reset value.
			frameCounter++;

			// reset leaves frameCounter at spawnInterval - 1, so the first update after it reaches
			// 120 and spawns at once; after that one vegetable appears every 120 updates.
			if(frameCounter % spawnInterval == 0) {
				//グリーン3/12、イエロー5/12、オレンジ4/12の確率で種類を決める
				spawnKind = random.nextInt(12);

				// nextInt(12) gives 0 to 11. Rolls 0 to 2 map to kind 2 (3 in 12), 3 to 7 to kind
				// 1 (5 in 12) and 8 to 11 to kind 0 (4 in 12), so a roll of 5 yields kind 1.
				if(spawnKind >= 0 && spawnKind < 3)
					spawnKind = 2;
				else if(spawnKind >= 3 && spawnKind <= 7)
					spawnKind = 1;
				else
					spawnKind = 0;

				current = null;

				// reset spawn position
				spawnPos.set(0.0f, 0.0f, 0.0f);

				//車と重ならない位置を探す
				retry = true;

				// Rerolls X and Z, each uniform in [-2.4, 2.4), until the point is at least 0.1
				// from the car: radius 0.05 makes isNear reject squared distances under 0.01. Y
				// stays 0 from the set above.
				while(retry) {
					spawnPos.setX(random.nextFloat() * 4.8f - 2.4f);
					spawnPos.setZ(random.nextFloat() * 4.8f - 2.4f);
					retry = isNear(car.position, spawnPos, 0.05f);
				}

				//種類に応じて生成する
				switch(spawnKind) {
				case 0:
					//オレンジ
					current = new FastSpinSprite(spawnPos);
					potatoes.add(current);
					break;

				case 1:
					//黄色
					current = new MediumSpinSprite(spawnPos);
					tomatoes.add(current);
					break;

				case 2:
					//グリーン
					current = new SlowSpinSprite(spawnPos);
					onions.add(current);
					break;
				}
			}
		}

		particles.update();
	}

	//draws the score hud
	public final void drawScoreHud(GL10 gl) {
		//draw the hud
		hud.draw(gl);

		// draw score title
		GlHelper.drawTexturedQuad(gl, -1.85f, 0.85f, 0.175f, 0.25f, titleTexture,
								0.0f, 0.8125f, 0.125f, 0.1875f,
								1, 1, 1, 0.9f);
		// Each label is a 0.125 by 0.1875 cell of titleTexture in the row from v = 0.8125. This
		// one takes u = 0.125 and its neighbours u = 0 and 0.25, each drawn about 0.1 left of and
		// 0.1 above the counter it heads.
		GlHelper.drawTexturedQuad(gl, -1.55f, 0.855f, 0.175f, 0.25f, titleTexture,
								0.125f, 0.8125f, 0.125f, 0.1875f,
								1, 1, 1, 0.9f);
		GlHelper.drawTexturedQuad(gl, -1.25f, 0.85f, 0.175f, 0.25f, titleTexture,
								0.250f, 0.8125f, 0.125f, 0.1875f,
								1, 1, 1, 0.9f);

		// draw score title icons
		GlHelper.drawTexturedQuad(gl, -1.82f, 0.712f, 0.06f, 0.07f, titleTexture,
								0.5625f, 0.8125f, 0.0625f, 0.0625f,
								1, 1, 1, 0.9f);
		// All three icons reuse the same cell at u = 0.5625.
		GlHelper.drawTexturedQuad(gl, -1.52f, 0.712f, 0.06f, 0.07f, titleTexture,
								0.5625f, 0.8125f, 0.0625f, 0.0625f,
								1, 1, 1, 0.9f);
		GlHelper.drawTexturedQuad(gl, -1.22f, 0.712f, 0.06f, 0.07f, titleTexture,
								0.5625f, 0.8125f, 0.0625f, 0.0625f,
								1, 1, 1, 0.9f);

		// draw point digits
		GlHelper.drawDigits(gl, -1.75f, 0.75f, 0.125f, 0.125f, numberTexture, orangeHits,
				2, 1, 1, 1, 0.9f, false);
		// The counters sit 0.3 apart in orange, yellow, green order, matching the x values
		// handleHit gives hud.spawn for each kind.
		GlHelper.drawDigits(gl, -1.45f, 0.75f, 0.125f, 0.125f, numberTexture, yellowHits,
				2, 1, 1, 1, 0.9f, false);
		GlHelper.drawDigits(gl, -1.15f, 0.75f, 0.125f, 0.125f, numberTexture, greenHits,
				2, 1, 1, 1, 0.9f, false);
	}

	//remove all vegetables that have been hit
	public final void removeHit() {
		// The lists are checked in the order tomatoes, potatoes, onions, and handleHit counts and
		// replaces a sprite before it is removed here. Replacement spawns append to the lists and
		// the loop re-reads size(), so a sprite appended to the list being scanned is tested in
		// the same pass.
		for(int i=0; i<tomatoes.size(); i++) {
			if(handleHit((Sprite)tomatoes.get(i)))
				tomatoes.remove(i);
		}

		for(int j=0; j<potatoes.size(); j++) {
			if(handleHit((Sprite)potatoes.get(j)))
				potatoes.remove(j);
		}

		for(int k=0; k<onions.size(); k++) {
			if(handleHit((Sprite)onions.get(k)))
				onions.remove(k);
		}
	}

	//draws the level hud
	public final void drawLevelHud(GL10 gl) {
		//draw the hud
		hud.draw(gl);

		//draw score background
		GlHelper.drawTexturedQuad(gl, -1.35f, 0.65f, 0.22f, 0.38f, titleTexture,
								0.0f, 0.8125f, 0.125f, 0.1875f,
								1, 1, 1, 0.9f);
		// Uses the same texture cells as drawScoreHud, but larger, with the three groups stacked
		// about 0.3 apart vertically and digits 0.2 high.
		GlHelper.drawTexturedQuad(gl, -1.19f, 0.518f, 0.1f, 0.11f, titleTexture,
								0.5625f, 0.8125f, 0.0625f, 0.0625f,
								1, 1, 1, 0.9f);
		GlHelper.drawDigits(gl, -1.1f, 0.57f, 0.2f, 0.2f, numberTexture, orangeHits,
				2, 1, 1, 1, 0.9f, false);

		//draw score background
		GlHelper.drawTexturedQuad(gl, -1.375f, 0.34f, 0.22f, 0.38f, titleTexture,
								0.125f, 0.8125f, 0.125f, 0.1875f,
								1, 1, 1, 0.9f);
		GlHelper.drawTexturedQuad(gl, -1.19f, 0.218f, 0.1f, 0.11f, titleTexture,
								0.5625f, 0.8125f, 0.0625f, 0.0625f,
								1, 1, 1, 0.9f);
		GlHelper.drawDigits(gl, -1.1f, 0.27f, 0.2f, 0.2f, numberTexture, yellowHits,
				2, 1, 1, 1, 0.9f, false);

		//draw score background
		GlHelper.drawTexturedQuad(gl, -1.375f, 0.01f, 0.24f, 0.4f, titleTexture,
								0.25f, 0.8125f, 0.125f, 0.1875f,
								1, 1, 1, 0.9f);
		GlHelper.drawTexturedQuad(gl, -1.19f, -0.082f, 0.1f, 0.11f, titleTexture,
								0.5625f, 0.8125f, 0.0625f, 0.0625f,
								1, 1, 1, 0.9f);
		GlHelper.drawDigits(gl, -1.1f, -0.03f, 0.2f, 0.2f, numberTexture, greenHits,
				2, 1, 1, 1, 0.9f, false);
	}

	//draws all visible objects
	public final void drawAll(GL10 gl)
	{
		// draw tomatoes
		for(int i=0; i<tomatoes.size(); i++) {
			// true is passed only for index 0 of each list and false for the rest; the potato and
			// onion loops follow the same pattern.
			current = (Sprite)tomatoes.get(i);

			if(i==0)
				current.draw(gl, true);
			else
				current.draw(gl, false);
		}

		// draw potatoes
		for(int i=0; i<potatoes.size(); i++) {
			current = (Sprite)potatoes.get(i);

			if(i==0)
				current.draw(gl, true);
			else
				current.draw(gl, false);
		}

		// draw onions
		for(int i=0; i<onions.size(); i++) {
			current = (Sprite)onions.get(i);

			if(i==0)
				current.draw(gl, true);
			else
				current.draw(gl, false);
		}

		// draw the particle effects
		gl.glPushMatrix();
		// Particles draw with depth testing off and additive blending (SRC_ALPHA, ONE), so
		// overlapping particles brighten and are not hidden by sprites. Depth testing is
		// re-enabled and blending disabled afterwards.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		particles.draw(gl, effectTexture);

		gl.glDisable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glPopMatrix();
	}

	//野菜の数を取得する
	public final int getVegetableCount() {
		// In stages 0 to 4 this stays at the opening layout size while the pattern table lasts,
		// because each hit replaces itself. After that it falls to 0 as the rest are hit.
		return tomatoes.size() + potatoes.size() + onions.size();
	}

	//ターゲットを描画する
	public final void drawTargets(GL10 gl) {
		// draw tomatoes
		for(int i=0; i<tomatoes.size(); i++) {
			// Markers follow the same list order as drawAll, with the flag true only for each
			// list's first marker.
			if(i==0)
				drawVegetable(gl, (Sprite)tomatoes.get(i), true);
			else
				drawVegetable(gl, (Sprite)tomatoes.get(i), false);
		}

		// draw potatoes
		for(int i=0; i<potatoes.size(); i++) {
			if(i==0)
				drawVegetable(gl, (Sprite)potatoes.get(i), true);
			else
				drawVegetable(gl, (Sprite)potatoes.get(i), false);
		}

		// draw onions
		for(int i=0; i<onions.size(); i++) {
			if(i==0)
				drawVegetable(gl, (Sprite)onions.get(i), true);
			else
				drawVegetable(gl, (Sprite)onions.get(i), false);
		}
	}

	//オレンジの野菜の個数を取得する
	public final int getOrangeHits() {
		return orangeHits;
	}

	//オレンジの野菜を消費する
	public final void consumeOrange() {
		// Clamped at zero, so consuming with no stock does nothing.
		if(orangeHits > 0) {
			orangeHits--;
		}
	}

	//イエローの野菜の個数を取得する
	public final int getYellowHits() {
		return yellowHits;
	}

	//イエローの野菜を消費する
	public final void consumeYellow() {
		// Same zero clamp as consumeOrange.
		if(yellowHits > 0) {
			yellowHits--;
		}
	}

	//グリーンの野菜の個数を取得する
	public final int getGreenHits() {
		return greenHits;
	}

	//グリーンの野菜を消費する
	public final void consumeGreen() {
		// Same zero clamp as consumeOrange.
		if(greenHits > 0) {
			greenHits--;
		}
	}

	//ヒットした野菜の合計数を取得する
	public final int getTotalHits() {
		// Sum of the three counters after any consume calls, so it can fall below the number of
		// vegetables actually hit.
		return orangeHits + yellowHits + greenHits;
	}
}
