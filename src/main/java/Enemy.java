/*
 * Models one enemy sprite that moves through drift, dive, attack and dead states, each with its
 * own animation table and steering. create sizes the frame cell from the type's sprite sheet, and
 * the constructor picks the speed and acceleration for the type and mode. startDiving is called
 * from outside to leave drift; update then moves on through the later states by itself before
 * passing movement to the superclass. Type 0 heads left and types 1 and 2 head right in every
 * moving state, and paintAt draws nothing once the enemy is dead.
 */
import javax.microedition.lcdui.Graphics;

public class Enemy extends Sprite {
	
	private static final int FRAMES_PER_ROW = 4;

	private static final int ROWS = 2;
	
	private static final int STATE_DRIFT = 0;
	private static final int STATE_DIVE = 1;
	private static final int STATE_ATTACK = 2;
	
	private static final int STATE_DEAD = 3;
	
	private static final int[] ANIM_DRIFT = {
		0, 0, 0, 0, 0,
		1, 1, 1, 1, 1,
		2, 2, 2, 2, 2,
		1, 1, 1, 1};
	private static final int[] ANIM_DIVE = {
		0, 0, 0, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4};
	private static final int[] ANIM_ATTACK = {5, 5, 5, 6, 6, 7};

	// Current state
	private int state = STATE_DRIFT;

	// This instance's invader type
	private int type = 0;
	
	// Timing(s)
	private long nextActionTime = 0;
	
	public static Enemy create(int type, int mode) {
		GameImages images = GameImages.getInstance();
		// The sheet for type t sits at spriteImages[1 + t] and holds a 4-by-2 grid, so a
		// 64-pixel-wide sheet gives 16-pixel frames.
		int frameWidth = images.spriteImages[1 + type].getWidth() / FRAMES_PER_ROW; // Four frames per row
		int frameHeight = images.spriteImages[1 + type].getHeight() / ROWS; // Two rows of frames
		return new Enemy(type, frameWidth, frameHeight, mode);
	}

	private Enemy(int type, int tileWidth, int tileHeight, int mode) {
		super(tileWidth, tileHeight);
		// Set animation frames
		frames = ANIM_DRIFT;
		// Starts at a random point of the drift cycle, so enemies created together do not animate
		// in step.
		frameIndex = Math.abs(GameCanvas.random.nextInt()) % frames.length;
		// Store type
		this.type = type;
		// Store the mode's speed
		maxSpeed = BaseCanvas.ENEMY_MAX_SPEEDS[type][mode];
		// Store the mode's steering
		acceleration = BaseCanvas.ENEMY_ACCELERATIONS[type][mode];
	}
	
	public int getType() {
		return this.type;
	}
	
	public boolean isAlive() {
		// True only while drifting; a diving or attacking enemy counts as neither alive nor dead.
		return (state == STATE_DRIFT);
	}
	
	public boolean isDead() {
		return (state == STATE_DEAD);
	}
	
	public int getScore() {
		// Type 0 scores 5, type 1 scores 10 and type 2 scores 15.
		return (1 + type) * 5;
	}
	
	/**
	 * Attack run
	 */
	public void startDiving() {
		state = STATE_DIVE;
		frames = ANIM_DIVE;
		frameIndex = 0;
		// The scaling is applied to the current values and never undone, so a second call would
		// multiply them by 100.
		maxSpeed *= 10;
		acceleration *= 10;
		SoundPlayer.getInstance().playEnemyHit();
	}

	/**
	 * Per-frame state update
	 */
	public void update() {
		switch (state) {
		case STATE_DRIFT:
			if (ticks >= nextActionTime) {
				switch (type) {
				case 0:
					// acceleration must be at least 2, or the modulo divides by zero. Type 0
					// drifts left, and types 1 and 2 drift right.
					accX = -(Math.abs(GameCanvas.random.nextInt()) % (acceleration >> 1));
					break;
				case 1:
				case 2:
					accX = Math.abs(GameCanvas.random.nextInt()) % (acceleration >> 1);
					break;
				}
				// Vertical steering is centred on zero: with acceleration 6 the remainder is 0..5,
				// and subtracting 3 gives -3..2.
				accY = Math.abs(GameCanvas.random.nextInt()) % acceleration - (acceleration >> 1);
				// ticks is reset with it, so the next steering change comes 40 to 79 ticks later.
				nextActionTime = 40 + Math.abs(GameCanvas.random.nextInt()) % 40;
				ticks = 0;
			}
			nextFrame(true);
			break;
		case STATE_DIVE:
			// The dive animation plays once; when nextFrame reports its end, the enemy switches to
			// attack at full horizontal speed.
			if (!nextFrame(false)) {
				state = STATE_ATTACK;
				frames = ANIM_ATTACK;
				frameIndex = 0;
				switch (type) {
				case 0:
					velX = -maxSpeed;
					break;
				case 1:
				case 2:
					velX = maxSpeed;
					break;
				}
				// With maxSpeed 8 the remainder is 0..7, giving a starting vertical speed of
				// -4..3.
				velY = Math.abs(GameCanvas.random.nextInt()) % maxSpeed - (maxSpeed >> 1);
				SoundPlayer.getInstance().playAttack();
			}
			break;
		case STATE_ATTACK:
			if (ticks >= nextActionTime) {
				switch (type) {
				case 0:
					accX = -acceleration;
					break;
				case 1:
				case 2:
					accX = acceleration;
					break;
				}
				// accY is one of -acceleration, 0 or acceleration.
				accY = Math.abs(GameCanvas.random.nextInt()) % 3 * acceleration - acceleration;
				// Attack steering changes every 3 to 5 ticks, much more often than in drift.
				nextActionTime = 3 + Math.abs(GameCanvas.random.nextInt()) % 3;
				ticks = 0;
			}
			nextFrame(false);
			// Leaving the visible area ends the run, and paintAt then draws nothing for this
			// enemy.
			if (!isVisible()) {
				state = STATE_DEAD;
			}
			break;
		}
		super.update();
	}

	public void paintAt(Graphics g, int x, int y) {
		GameImages images = GameImages.getInstance();
		switch (state) {
		case STATE_DRIFT:
		case STATE_DIVE:
		case STATE_ATTACK:
			super.draw(g, images.spriteImages[1 + type], x, y);
			break;
		}
	}

}
