/*
 * Draws each frame of the game from the World singleton. The background depends on the level's
 * world order. On top go the game objects and player, or a pause overlay, then a HUD of counters
 * and buttons, touch trails, optional collision outlines and a game-over overlay. Sprites go
 * through a SpriteBatch projected by a pixel-sized screen camera, while lines go through a
 * ShapeRenderer projected by a camera in world units. Both cameras are fixed once in the
 * constructor. render is the per-frame entry point, and dispose releases the batch, the shape
 * renderer, the fonts and the background particle effect.
 */
package jvel.android.game.saveme.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.model.Catchable;
import jvel.android.game.saveme.model.Control;
import jvel.android.game.saveme.model.GameObject;
import jvel.android.game.saveme.model.Me;
import jvel.android.game.saveme.model.World;
import jvel.android.game.saveme.world.WorldData;

public class WorldRenderer {

	/**
	 * Overlay anchors are computed once, when the class is first initialised, from texture sizes,
	 * so AssetsManager must be able to return these textures before WorldRenderer is first
	 * referenced. The pause and game-over titles are centred horizontally and raised a third of
	 * their height above mid-screen.
	 */
	public static final Vector2 GAME_OVER = new Vector2(Utils.SCREEN_WIDTH / 2 - AssetsManager.getTexture(AssetsManager.gameOver).getWidth() / 2, Utils.SCREEN_HEIGHT / 2 + AssetsManager.getTexture(AssetsManager.gameOver).getHeight() / 3);
	public static final Vector2 PAUSE = new Vector2(Utils.SCREEN_WIDTH / 2 - AssetsManager.getTexture(AssetsManager.pause).getWidth() / 2, Utils.SCREEN_HEIGHT / 2 + AssetsManager.getTexture(AssetsManager.pause).getHeight() / 3);
	/**
	 * Continue sits left of centre by twice its texture width and End sits right of centre by one
	 * texture width, both lowered by one and a half texture heights, though both are drawn
	 * ITEMS_DISTANCE square.
	 */
	public static final Vector2 CONT = new Vector2(Utils.SCREEN_WIDTH / 2 - AssetsManager.getTexture(AssetsManager.cont).getWidth() * 2, Utils.SCREEN_HEIGHT / 2 - AssetsManager.getTexture(AssetsManager.cont).getHeight() / 2 * 3);
	public static final Vector2 END = new Vector2(Utils.SCREEN_WIDTH / 2 + AssetsManager.getTexture(AssetsManager.end).getWidth(), Utils.SCREEN_HEIGHT / 2 - AssetsManager.getTexture(AssetsManager.end).getHeight() / 2 * 3);
	/**
	 * HUD layout unit, a tenth of the screen height. With a screen 800 high it is 80, which puts
	 * trophies at y 640, conts at 540 and the fast button at 40, all along a left margin of a
	 * tenth of UNIT_WIDTH.
	 */
	public static final int ITEMS_DISTANCE = Utils.SCREEN_HEIGHT / 10;
	public static final Vector2 LEVEL_ADVANCE_BACKGROUND = new Vector2(Utils.UNIT_WIDTH / 10f, ITEMS_DISTANCE * 9.25f);
	public static final Vector2 LEVEL_ADVANCE = new Vector2(Utils.UNIT_WIDTH / 10f, ITEMS_DISTANCE * 9.3f);
	public static final Vector2 TROPHYS = new Vector2(Utils.UNIT_WIDTH / 10f, ITEMS_DISTANCE * 8);
	public static final Vector2 CONTS = new Vector2(Utils.UNIT_WIDTH / 10f, ITEMS_DISTANCE * 6.75f);
	public static final Vector2 SUICIDE = new Vector2(Utils.UNIT_WIDTH / 10f, ITEMS_DISTANCE * 5.5f);
	public static final Vector2 PAUSE_BUTTON = new Vector2(Utils.UNIT_WIDTH / 10f, ITEMS_DISTANCE * 4.25f);
	public static final Vector2 SOUNDS_BUTTON = new Vector2(Utils.UNIT_WIDTH / 10f, ITEMS_DISTANCE * 3);
	public static final Vector2 MESSAGES_BUTTON = new Vector2(Utils.UNIT_WIDTH / 10f, ITEMS_DISTANCE * 1.75f);
	public static final Vector2 FAST_BUTTON = new Vector2(Utils.UNIT_WIDTH / 10f, ITEMS_DISTANCE * 0.5f);
	/**
	 * Right-hand anchor for the jump and gravity icons, which are drawn leftwards from it.
	 */
	public static final Vector2 ITEMS = new Vector2(Utils.SCREEN_WIDTH - Utils.UNIT_WIDTH / 10f, ITEMS_DISTANCE * 9.25f);
	public static final Vector2 first_firework = new Vector2(Utils.SCREEN_WIDTH / 5, Utils.SCREEN_HEIGHT / 4 * 3);
	public static final Vector2 second_firework = new Vector2(Utils.SCREEN_WIDTH / 5 * 4, Utils.SCREEN_HEIGHT / 4 * 3);
	public static final Vector2 third_firework = new Vector2(Utils.SCREEN_WIDTH / 2, Utils.SCREEN_HEIGHT / 2);

	private Texture background;
	private SpriteBatch spriteBatch;
	private ShapeRenderer shapeRenderer;
	private BitmapFont font;
	private BitmapFont controlsFont;
	private NinePatch levelAdvance;
	private boolean debug = false;
	/**
	 * Cached singleton that every draw reads each frame for the camera offset, objects and
	 * counters.
	 */
	private World world = World.getInstance();


	public WorldRenderer() {

		// Must use two different camera's depending on which space we want to draw: World (game) or screen
		OrthographicCamera worldCamera = new OrthographicCamera(Utils.WORLD_WIDTH, Utils.getCameraHeight());
		// The world camera spans WORLD_WIDTH by the camera height in world units and is lifted by
		// camY. The screen camera below covers the same view in pixels, so it scales camY by
		// UNIT_HEIGHT.
		worldCamera.position.set(Utils.WORLD_WIDTH / 2f, Utils.getCameraHeight() / 2f + world.getCamY(), 0);
		worldCamera.update();

		OrthographicCamera screenCamera = new OrthographicCamera(Utils.SCREEN_WIDTH, Utils.SCREEN_HEIGHT);
		screenCamera.position.set(Utils.SCREEN_WIDTH / 2f, Utils.SCREEN_HEIGHT / 2f + world.getCamY()* Utils.UNIT_HEIGHT, 0);
		screenCamera.update();

		// Prepare sprite batch and attach for it the screen camera (pay attention!)
		spriteBatch = new SpriteBatch();
		// Projections are set only here, so every sprite draw below adds camY * UNIT_HEIGHT to its
		// y to land inside the band the screen camera was centred on.
		spriteBatch.setProjectionMatrix(screenCamera.combined);

		// Prepare shape renderer and attach for it the world camera (pay attention!)
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setProjectionMatrix(worldCamera.combined);

		// Must run after world is assigned, because the default branch hands a particle effect to
		// it.
		getBackground();

		// Load fonts
		font = new BitmapFont();
		// Both fonts scale with screen density: 1.5 for the trophy count and 0.75 for control
		// labels.
		font.getData().setScale(Gdx.graphics.getDensity() * 1.5f);
		controlsFont = new BitmapFont();
		controlsFont.getData().setScale(Gdx.graphics.getDensity() * 3f / 4);

		// Do the nine patch
		levelAdvance = new NinePatch(AssetsManager.getTexture(AssetsManager.levelAdvanceNinePatch));
	}


	private void getBackground() {
		// World orders 1 to 5 map to the first five backgrounds. Any other value, including 0 or
		// negatives, falls to the last background and also starts a stars particle effect stored
		// on the world, which dispose later frees.
		switch (WorldData.getInstance().getLevel().getWorld().getOrder()) {
			case 1:
				background = AssetsManager.getTexture(AssetsManager.gameBackground);
				break;
			case 2:
				background = AssetsManager.getTexture(AssetsManager.gameBackground1);
				break;
			case 3:
				background = AssetsManager.getTexture(AssetsManager.gameBackground2);
				break;
			case 4:
				background = AssetsManager.getTexture(AssetsManager.gameBackground3);
				break;
			case 5:
				background = AssetsManager.getTexture(AssetsManager.gameBackground4);
				break;
			default:
				background = AssetsManager.getTexture(AssetsManager.gameBackground5);
				ParticleEffect starsEffect = new ParticleEffect();
				starsEffect.load(Gdx.files.internal("particles/stars"), Gdx.files.internal("particles"));
				// Emitted from the bottom centre of the screen in pixel coordinates, since it is
				// drawn through the sprite batch.
				starsEffect.setPosition(Utils.SCREEN_WIDTH / 2, 0);
				world.setBackgroundEffect(starsEffect);
				starsEffect.start();
		}
	}


	// If paused, draw the pause screen instead of the game objects
	public void render(boolean paused) {

		// Prepare the background
		Gdx.gl.glClearColor(0.1f, 0.1f, 0.1f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Draw background
		spriteBatch.begin();
		// The background is stretched over the full screen at the camera offset.
		spriteBatch.draw(background, 0, world.getCamY() * Utils.UNIT_HEIGHT, Utils.SCREEN_WIDTH, Utils.SCREEN_HEIGHT);
		ParticleEffect effect = world.getBackgroundEffect();
		if (effect != null)
			effect.draw(spriteBatch);

		// Objects, the player and effects share the batch already begun here. drawPause also
		// relies on this open batch, as it never calls begin itself.
		if (!paused) {
			drawObjects();
			drawMe();
			drawEffects();
		} else {
			drawPause();
		}

		// The batch must end before drawState, which opens its own batch and then a shape
		// renderer, because the two cannot be active at once.
		spriteBatch.end();

		// Draw game state in process
		drawState();


		// If debug mode is on, draw collision boundaries for all the game objects
		if (debug) {
			drawDebug();
		}

		// If GameOver! Draw appropriate texture
		if (world.isGameOver()) {
			// Checked even when paused, and drawn last so it covers the HUD.
			drawGameOver();
		}
	}


	// Draw game state in process
	private void drawState() {

		// Draw state: level advance, number of conts, trophys, etc.
		spriteBatch.begin();

		// Level advance background (the back bar)
		spriteBatch.draw(AssetsManager.getTexture(AssetsManager.levelAdvanceBackground), LEVEL_ADVANCE_BACKGROUND.x, LEVEL_ADVANCE_BACKGROUND.y + world.getCamY() * Utils.UNIT_HEIGHT, ITEMS_DISTANCE * 2, ITEMS_DISTANCE / 4);
		// Level advance: we will draw the texture until gives us the percent value we need:
		levelAdvance.draw(spriteBatch, LEVEL_ADVANCE.x, LEVEL_ADVANCE.y + world.getCamY() * Utils.UNIT_HEIGHT, world.getCurrentX() / world.getWorldWidth() * ITEMS_DISTANCE * 2, AssetsManager.getTexture(AssetsManager.levelAdvanceBackground).getHeight() / 2);

		// Icons - Conts and trophies as well - + texts for the trophies
		spriteBatch.draw(world.getConts() == 2 ? AssetsManager.getTexture(AssetsManager.conts2) : (world.getConts() == 1 ? AssetsManager.getTexture(AssetsManager.conts1) : AssetsManager.getTexture(AssetsManager.conts0)), CONTS.x, CONTS.y + world.getCamY() * Utils.UNIT_HEIGHT, ITEMS_DISTANCE * 2, ITEMS_DISTANCE);
		// Like the conts icon above it, which shows conts2 for a count of 2, conts1 for 1 and
		// conts0 for any other count, the trophy icon spans two units by one.
		spriteBatch.draw(AssetsManager.getTexture(AssetsManager.trophys), TROPHYS.x, TROPHYS.y + world.getCamY() * Utils.UNIT_HEIGHT, ITEMS_DISTANCE * 2, ITEMS_DISTANCE);
		// The trophy count is written right of the icon, 1.25 units in and three quarters of a
		// unit up. With ITEMS_DISTANCE 80 that is 100 px right of and 60 px above TROPHYS.y.
		font.draw(spriteBatch, "" + world.getTrophys(), TROPHYS.x + ITEMS_DISTANCE * 1.25f, TROPHYS.y + world.getCamY() * Utils.UNIT_HEIGHT + ITEMS_DISTANCE / 4 * 3);

		// Suicide sticker
		spriteBatch.draw(AssetsManager.getTexture(AssetsManager.suicide), SUICIDE.x, SUICIDE.y + world.getCamY() * Utils.UNIT_HEIGHT, ITEMS_DISTANCE, ITEMS_DISTANCE);

		// Pause button sticker
		spriteBatch.draw(AssetsManager.getTexture(AssetsManager.pauseButton), PAUSE_BUTTON.x, PAUSE_BUTTON.y + world.getCamY() * Utils.UNIT_HEIGHT, ITEMS_DISTANCE, ITEMS_DISTANCE);

		// On-off sound button sticker
		spriteBatch.draw(Utils.soundEnabled ? AssetsManager.getTexture(AssetsManager.soundsOn) : AssetsManager.getTexture(AssetsManager.soundsOff), SOUNDS_BUTTON.x, SOUNDS_BUTTON.y + world.getCamY() * Utils.UNIT_HEIGHT, ITEMS_DISTANCE, ITEMS_DISTANCE);

		// Show messages on-off button sticker
		spriteBatch.draw(Utils.showMessages ? AssetsManager.getTexture(AssetsManager.messagesOn) : AssetsManager.getTexture(AssetsManager.messagesOff), MESSAGES_BUTTON.x, MESSAGES_BUTTON.y + world.getCamY() * Utils.UNIT_HEIGHT, ITEMS_DISTANCE, ITEMS_DISTANCE);

		// Fast on-off button sticker
		spriteBatch.draw(Utils.game_velocity == 1 ? AssetsManager.getTexture(AssetsManager.fastOff) : AssetsManager.getTexture(AssetsManager.fastOn), FAST_BUTTON.x, FAST_BUTTON.y + world.getCamY() * Utils.UNIT_HEIGHT, ITEMS_DISTANCE, ITEMS_DISTANCE);

		// "Advanced" controls
		if (world.getMe().canJump()) {
			// The jump icon sits one unit left of ITEMS and the gravity icon 2.25 units left,
			// leaving a quarter-unit gap between them.
			spriteBatch.draw(AssetsManager.getTexture(AssetsManager.jump), ITEMS.x - ITEMS_DISTANCE, ITEMS.y + world.getCamY() * Utils.UNIT_HEIGHT, ITEMS_DISTANCE, ITEMS_DISTANCE);
		}
		if (world.getMe().canChangeGravity()) {
			spriteBatch.draw(AssetsManager.getTexture(AssetsManager.gravity), ITEMS.x - ITEMS_DISTANCE * 2.25f, ITEMS.y + world.getCamY() * Utils.UNIT_HEIGHT, ITEMS_DISTANCE, ITEMS_DISTANCE);
		}

		spriteBatch.end();

		// Draw touch events
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		// Touch lines use the world camera and start in yellow.
		shapeRenderer.setColor(255, 255, 0, 0);
		// Touches are a flat list of x, y pairs.
		Array<Float> touches = world.getScreenTouches();

		// With a first anchor and at least three floats, one line runs from the anchor centre to
		// the latest touch pair. The anchor's x is shifted left by currentX to match the scrolled
		// view. The line turns cyan once a second anchor exists, and the colour is then reset.
		if (world.getFirstAnchor() != null && touches.size > 2) {
			if (world.getSecondAnchor() != null) {
				shapeRenderer.setColor(0, 255, 255, 0);
			}
			shapeRenderer.line(world.getFirstAnchor().getCenter().x - world.getCurrentX(), world.getFirstAnchor().getCenter().y, touches.get(touches.size - 2), touches.get(touches.size - 1));
			shapeRenderer.setColor(255, 255, 0, 0);
		} else {
			// Draw the screen touches
			for (int i = 0; i < (touches.size - 3); i += 2) {
				// Otherwise consecutive pairs are joined into a trail. With six floats, i takes 0
				// and 2, giving two segments; fewer than four floats draw nothing.
				shapeRenderer.line(touches.get(i), touches.get(i + 1), touches.get(i + 2), touches.get(i + 3));
			}
		}

		shapeRenderer.end();
	}


	/**
	 * Drawn last in the batch, over the objects and the player.
	 */
	private void drawEffects() {
		//  Draw particles, if they exists
		for (ParticleEffect e : world.getGameEffects())
			e.draw(spriteBatch);
	}


	/**
	 * Draws items, then obstacles in screen, then controls, so later groups overlap earlier ones;
	 * only controls receive a font, for their labels. Items and controls are cast to GameObject,
	 * so each must be one or the cast throws.
	 */
	private void drawObjects() {
		// First draw items
		for (Catchable item : world.getGameItems()) {
			((GameObject) item).draw(spriteBatch, null);
		}
		// Now draw obstacles
		for (GameObject gameObject : world.getGameObstaclesInScreen()) {
			gameObject.draw(spriteBatch, null);
		}
		// And finally the game controls
		for (Control control : world.getGameControls()) {
			((GameObject) control).draw(spriteBatch, controlsFont);
		}

	}


	private void drawMe() {
		// Draw Me separately
		Me me = world.getMe();
		// Drawn after drawObjects in render, so the player appears above the objects.
		me.draw(spriteBatch, null);
	}


	// Shape renderer in debug mode
	private void drawDebug() {

		// First the rectangles
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);

		// Draw Obstacles
		for (GameObject object : world.getGameObstaclesInScreen()) {
			// Four-point bounds become a rectangle from vertex 0 to vertex 2, shifted by currentX.
			// This assumes the points are ordered around an axis-aligned box.
			Polygon pol = object.getBounds();
			shapeRenderer.setColor(new Color(1, 0, 0, 1));
			float[] vertices = pol.getTransformedVertices();
			if(vertices.length == 8)
				shapeRenderer.rect(vertices[0]-world.getCurrentX(),vertices[1],vertices[4]-vertices[0],vertices[5]-vertices[1]);
		}

		// Draw Items
		for (Catchable catchable : world.getGameItems()) {
			Polygon pol = ((GameObject) catchable).getBounds();
			shapeRenderer.setColor(new Color(1, 0, 0, 1));
			float[] vertices = pol.getTransformedVertices();
			if(vertices.length == 8)
				shapeRenderer.rect(vertices[0]-world.getCurrentX(),vertices[1],vertices[4]-vertices[0],vertices[5]-vertices[1]);
		}

		// Draw controls
		for (Control control : world.getGameControls()) {
			Polygon pol = ((GameObject) control).getBounds();
			shapeRenderer.setColor(new Color(1, 0, 0, 1));
			float[] vertices = pol.getTransformedVertices();
			if(vertices.length == 8)
				shapeRenderer.rect(vertices[0]-world.getCurrentX(),vertices[1],vertices[4]-vertices[0],vertices[5]-vertices[1]);
		}

		// Draw Me
		Me me = world.getMe();
		Polygon meBounds = me.getBounds();
		shapeRenderer.setColor(new Color(0, 1, 0, 1));
		// The player's bounds use untransformed vertices and skip the length check, so the polygon
		// must have at least three points.
		float[] meVertices = meBounds.getVertices();
		shapeRenderer.rect(meVertices[0]-world.getCurrentX(),meVertices[1],meVertices[4]-meVertices[0],meVertices[5]-meVertices[1]);
		shapeRenderer.end();

		// Now draw the triangles!
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);

		// Draw Obstacles
		for(GameObject object: world.getGameObstaclesInScreen()){
			Polygon pol = object.getBounds();
			shapeRenderer.setColor(new Color(1, 0, 0, 1));
			float[] vertices = pol.getTransformedVertices();
			// A second pass outlines three-point obstacle bounds as triangles, shifting each x by
			// currentX. Items and controls get no triangle pass.
			if(vertices.length == 6)
				shapeRenderer.triangle(vertices[0]-world.getCurrentX(), vertices[1], vertices[2]-world.getCurrentX(), vertices[3], vertices[4]-world.getCurrentX(), vertices[5]);
		}

		shapeRenderer.end();
	}


	private void drawGameOver() {
		spriteBatch.begin();
		spriteBatch.draw(AssetsManager.getTexture(AssetsManager.gameOver), GAME_OVER.x, GAME_OVER.y + world.getCamY() * Utils.UNIT_HEIGHT);
		// Continue appears only while conts remain; End is drawn in every case.
		if (world.getConts() > 0) {
			spriteBatch.draw(AssetsManager.getTexture(AssetsManager.cont), CONT.x, CONT.y + world.getCamY() * Utils.UNIT_HEIGHT, ITEMS_DISTANCE, ITEMS_DISTANCE);
		}
		spriteBatch.draw(AssetsManager.getTexture(AssetsManager.end), END.x, END.y + world.getCamY() * Utils.UNIT_HEIGHT, ITEMS_DISTANCE, ITEMS_DISTANCE);
		spriteBatch.end();
	}

	private void drawPause() {
		// Draws into the batch opened in render.
		spriteBatch.draw(AssetsManager.getTexture(AssetsManager.pause), PAUSE.x, PAUSE.y + world.getCamY() * Utils.UNIT_HEIGHT);
		spriteBatch.draw(AssetsManager.getTexture(AssetsManager.cont), CONT.x, CONT.y + world.getCamY() * Utils.UNIT_HEIGHT, ITEMS_DISTANCE, ITEMS_DISTANCE);
		spriteBatch.draw(AssetsManager.getTexture(AssetsManager.end), END.x, END.y + world.getCamY() * Utils.UNIT_HEIGHT, ITEMS_DISTANCE, ITEMS_DISTANCE);
	}

	// Frees what the constructor made, the background effect included
	public void dispose() {
		// Textures come from AssetsManager and are not released here.
		spriteBatch.dispose();
		shapeRenderer.dispose();
		font.dispose();
		controlsFont.dispose();
		if (world.getBackgroundEffect() != null)
			world.getBackgroundEffect().dispose();
	}

}
