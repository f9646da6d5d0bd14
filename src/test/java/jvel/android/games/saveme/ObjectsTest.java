/*
 * Object tests, each played in the level that holds the object. play marks every world-1 level and
 * the first level of worlds 2 to 7 as done, switches messages off and starts the level from the
 * menus. find picks an object of a class within 0.6 of an x, among the obstacles, moving obstacles
 * or controls, and the walk helpers wait on phone.until. Taps, drags and tilts then change the
 * object, and the test checks its position, its state or Me.
 */
package jvel.android.games.saveme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.model.AccelerometerBridge;
import jvel.android.game.saveme.model.Anchor;
import jvel.android.game.saveme.model.BreakableBlock;
import jvel.android.game.saveme.model.Bridge;
import jvel.android.game.saveme.model.Crank;
import jvel.android.game.saveme.model.Enemy;
import jvel.android.game.saveme.model.FireBall;
import jvel.android.game.saveme.model.GameObject;
import jvel.android.game.saveme.model.GravityBlock;
import jvel.android.game.saveme.model.Me;
import jvel.android.game.saveme.model.MovibleBlock;
import jvel.android.game.saveme.model.Ray;
import jvel.android.game.saveme.model.RemovableBlock;
import jvel.android.game.saveme.model.Switcher;
import jvel.android.game.saveme.model.TemporalBridge;
import jvel.android.game.saveme.model.TriangleRamp;
import jvel.android.game.saveme.model.World;
import jvel.android.game.saveme.view.WorldRenderer;

/** One rule a test for the objects the maps build, each played in the level that holds it. */
@RunWith(RobolectricTestRunner.class)
public class ObjectsTest {

	/**
	 * Each call to play replaces the Phone with a new one, so a test can play a second level.
	 */
	private Phone phone;

	private static World world() {
		return World.getInstance();
	}

	private static Me me() {
		return world().getMe();
	}

	private static float meX() {
		return me().getPosition().x;
	}

	/** Every level done and messages off, then the level is played from the menus. */
	private void play(int world, int level) {
		// Messages are off so no dialog holds the game while Me walks.
		SharedPreferences.Editor saved = RuntimeEnvironment.getApplication()
				.getSharedPreferences("saveme", Context.MODE_PRIVATE).edit().putBoolean("messages", false);
		// All seven world-1 levels and the first level of each later world are marked done, so
		// every world's first level can be opened.
		for (int l = 1; l <= 7; l++) saved.putBoolean("level1_" + l, true);
		for (int w = 2; w <= 7; w++) saved.putBoolean("level" + w + "_1", true);
		saved.commit();
		phone = new Phone();
		phone.play(world, level);
	}

	private static <T> T find(Class<T> type, Iterable<?> objects, float x) {
		for (Object object : objects) {
			// The match is by class and within 0.6 on x, so an object at 10.0 is found with x 10
			// or 10.5 but not with 10.7.
			if (type.isInstance(object) && Math.abs(((GameObject) object).getPosition().x - x) < 0.6f) return type.cast(object);
		}
		return null;
	}

	private static <T> T obstacle(Class<T> type, float x) {
		// Only the obstacles of the single column (int) x are searched; 10.5 searches column 10.
		return find(type, world().getGameObstaclesForPosition((int) x, (int) x), x);
	}

	private void walkTo(float x) {
		// Fails if Me has not reached x within phone.until's limit of 400.
		assertTrue(phone.until(() -> meX() >= x, 400));
	}

	/** Lets the character walk until it stands still against something. */
	private void walkUntilStopped() {
		// The one-element array lets the lambda keep the previous x. Since it starts at -1, the
		// first poll is never counted as standing still.
		float[] last = {-1};
		assertTrue(phone.until(() -> {
			// Still means Me moved less than 0.001 since the previous poll.
			boolean still = Math.abs(meX() - last[0]) < 0.001f;
			last[0] = meX();
			return still;
		}, 400));
	}

	@Test
	public void aBreakableBlockStopsTheWayUntilTappedAsOftenAsItsLife() {
		// Me stops before x 10, against the block.
		play(1, 2);
		walkUntilStopped();
		assertTrue(meX() < 10);
		phone.tapAt(10.5f, 1.5f);
		phone.tapAt(10.5f, 1.5f);
		// After two taps the block is still there; the third removes it.
		assertNotNull(obstacle(BreakableBlock.class, 10));
		phone.tapAt(10.5f, 1.5f);
		assertNull(obstacle(BreakableBlock.class, 10));
		walkTo(11);
	}

	@Test
	public void removableBlocksAppearAndVanishOnATapAndAGravityBlockFallsOntoWhatHoldsIt() {
		// A tap at column 8 brings a removable block, which lifts Me above y 1.9 as it passes.
		play(1, 3);
		phone.frames(3);
		phone.tapAt(8.5f, 1.5f);
		phone.frames(3);
		assertNotNull(obstacle(RemovableBlock.class, 8));
		walkTo(9.5f);
		assertTrue(me().getPosition().y > 1.9f);
		walkUntilStopped();
		assertTrue(meX() < 14);
		// A tap on the block Me stopped against at column 14 removes it.
		phone.tapAt(14.5f, 2.5f);
		phone.frames(3);
		assertNull(obstacle(RemovableBlock.class, 14));
		walkTo(18);
		GravityBlock block = obstacle(GravityBlock.class, 20);
		phone.frames(20);
		// The gravity block at x 20 has fallen to y 1 within 20 frames, and Me walks on over it.
		assertEquals(1, block.getPosition().y, 0.05);
		walkTo(22);
		assertFalse(world().isGameOver());

		// A block over two columns falls as fast as one over a single column.
		GravityBlock single = new GravityBlock(27, 6, null);
		// At x 28.5 the block spans columns 28 and 29.
		GravityBlock wide = new GravityBlock(28.5f, 6, null);
		world().addGameFixedObstacle(single);
		world().addGameFixedObstacle(wide);
		phone.frame();
		assertTrue(single.getPosition().y < 6);
		// After one frame both blocks have dropped by the same amount.
		assertEquals(single.getPosition().y, wide.getPosition().y, 0.001);
	}

	@Test
	public void rampsAreClimbedAndATappedRampTurnsOutOfTheWay() {
		// Me climbs the first ramp to above y 1.9, then stops before x 18 at a ramp standing at
		// -90 degrees.
		play(1, 4);
		walkTo(9);
		assertTrue(me().getPosition().y > 1.9f);
		walkUntilStopped();
		assertTrue(meX() < 18);
		TriangleRamp ramp = obstacle(TriangleRamp.class, 18);
		assertEquals(-90, ramp.getRotation(), 0);
		// The tap turns that ramp to 0 within ten frames, so Me can walk on to x 30.
		phone.tapAt(18.2f, 1.3f);
		phone.frames(10);
		assertEquals(0, ramp.getRotation(), 0);
		walkTo(30);
	}

	@Test
	public void anEnemyKillsUnlessJumpedOverAndATouchableOneTurnsBackOnATap() {
		// Having the jump does not help without a tap: Me still dies.
		play(1, 5);
		walkTo(5);
		assertTrue(me().canJump());
		assertTrue(phone.until(() -> world().isGameOver(), 100));
		phone.frames(3);
		// After the continue, one of the counter's continues is used.
		phone.tapButton(WorldRenderer.CONT);
		assertEquals(1, world().getConts());
		walkTo(5);
		// The jump item is caught again on the way from the start.
		walkTo(8.7f);
		// A tap just above and right of Me's position makes it jump, and Me passes x 12 alive.
		phone.tapAt(meX() + 0.2f, me().getPosition().y + 0.2f);
		walkTo(12);
		assertFalse(world().isGameOver());

		// The walking enemy starts near x 24 and moves left.
		Enemy walker = find(Enemy.class, world().getGameMovilesObstacles(), 24);
		assertTrue(phone.until(() -> walker.getPosition().x < 23, 100));
		// Tapping the enemy makes it walk back to larger x, and it is later removed from the
		// moving obstacles.
		phone.tapAt(walker.getPosition().x + 0.2f, walker.getPosition().y + 0.2f);
		float x = walker.getPosition().x;
		phone.frames(5);
		assertTrue(walker.getPosition().x > x);
		assertTrue(phone.until(() -> !world().getGameMovilesObstacles().contains(walker, true), 400));
	}

	@Test
	public void aTappedFireballGoesOutAndARayIsOffWhileBothItsButtonsAreHeld() {
		play(1, 6);
		FireBall fireball = find(FireBall.class, world().getGameMovilesObstacles(), 14);
		assertTrue(phone.until(() -> fireball.getPosition().x < 13.5f, 100));
		int effects = world().getGameEffects().size;
		// The 0.37 offset puts the tap inside the fireball. It disappears at once and adds an
		// effect.
		phone.tapAt(fireball.getPosition().x + 0.37f, fireball.getPosition().y + 0.37f);
		assertFalse(world().getGameMovilesObstacles().contains(fireball, true));
		assertTrue(world().getGameEffects().size > effects);

		walkTo(22);
		// The first finger goes down on the lower button. The pointer-down action carries pointer
		// index 1 in its index bits, 5 | 256 = 261.
		phone.touch(MotionEvent.ACTION_DOWN, buttons()[0], buttons()[1]);
		phone.touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), buttons());
		phone.frame();
		// With both buttons held, no ray is found at column 24.
		assertNull(obstacle(Ray.class, 24));
		// Both fingers stay on the buttons while the view scrolls on.
		assertTrue(phone.until(() -> {
			// The move is sent again each poll because the buttons' screen positions shift as the
			// view scrolls.
			phone.touch(MotionEvent.ACTION_MOVE, buttons());
			return meX() > 25;
		}, 40));
		// The second finger is lifted first, with the same index bits, 6 | 256 = 262, and then the
		// first.
		phone.touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), buttons());
		phone.touch(MotionEvent.ACTION_UP, buttons()[0], buttons()[1]);
		phone.frames(2);
		// Two frames after both are released the ray is back, and Me has passed unharmed.
		assertNotNull(obstacle(Ray.class, 24));
		assertFalse(world().isGameOver());
	}

	/** Where the ray's two push buttons show now. */
	private float[] buttons() {
		// Returned as {x1, y1, x2, y2} for the buttons at world (24.5, 0.5) and (24.5, 2.5),
		// converted to screen coordinates on every call.
		return new float[] {phone.screenX(24.5f), phone.screenY(0.5f), phone.screenX(24.5f), phone.screenY(2.5f)};
	}

	private void drag(float fromX, float fromY, float toX, float toY) {
		phone.touch(MotionEvent.ACTION_DOWN, phone.screenX(fromX), phone.screenY(fromY));
		// A frame after each event lets the game handle the down, the move and the up separately.
		phone.frame();
		phone.touch(MotionEvent.ACTION_MOVE, phone.screenX(toX), phone.screenY(toY));
		phone.frame();
		phone.touch(MotionEvent.ACTION_UP, phone.screenX(toX), phone.screenY(toY));
		phone.frame();
	}

	@Test
	public void aDraggedBlockCrushesTheCharacterOrFillsAHoleAndAMobileBlockLiftsIt() {
		play(1, 7);
		walkUntilStopped();
		MovibleBlock block = find(MovibleBlock.class, world().getGameMovilesObstacles(), 10);
		// Dragging the block up one row puts it at exactly y 2, so Me can walk under it.
		drag(10.5f, 1.5f, 10.5f, 2.5f);
		assertEquals(2, block.getPosition().y, 0);
		walkTo(10.2f);
		// Dragging it back down onto Me ends the game.
		drag(10.5f, 2.5f, 10.5f, 1.7f);
		assertTrue(world().isGameOver());

		// A few frames pass before Continue is tapped. The block is found again because the
		// continue leaves a different object at x 10.
		phone.frames(3);
		phone.tapButton(WorldRenderer.CONT);
		MovibleBlock again = find(MovibleBlock.class, world().getGameMovilesObstacles(), 10);
		walkUntilStopped();
		// Dragging it into the hole at y 0 fills the way, and a moving block later lifts Me above
		// y 2.9 past x 27.
		drag(10.5f, 1.5f, 10.5f, 0.5f);
		assertEquals(0, again.getPosition().y, 0.02);
		walkTo(12);
		assertTrue(phone.until(() -> meX() > 27 && me().getPosition().y > 2.9f, 300));
		assertFalse(world().isGameOver());
	}

	@Test
	public void aSwitchedOnBridgeSlidesWithTheTiltAndTheWayFallsWithoutIt() {
		// Tapping the switch at (11.4, 0.4) turns the deck on. Tilting then moves it from x 12 to
		// 13, which lets Me cross.
		play(2, 1);
		AccelerometerBridge deck = find(AccelerometerBridge.class, world().getGameMovilesObstacles(), 12);
		phone.tapAt(11.4f, 0.4f);
		assertTrue(deck.getSwitcher().isOn());
		walkTo(12.1f);
		assertEquals(12, deck.getPosition().x, 0);
		phone.tilt(0, 1);
		walkTo(16);
		assertEquals(13, deck.getPosition().x, 0);
		assertFalse(world().isGameOver());

		// In the second play nothing is tapped, and Me falls below y 0.
		phone = null;
		play(2, 1);
		assertTrue(phone.until(() -> world().isGameOver(), 300));
		assertTrue(me().getPosition().y < 0);
	}

	@Test
	public void aCrankTurnedAroundItsRimMovesItsBridgeAndTappingADisabledOneSpeedsIt() {
		// The bridge found at x 10 carries the crank that moves it.
		play(3, 1);
		Bridge bridge = find(Bridge.class, world().getGameMovilesObstacles(), 10);
		Crank crank = bridge.getCrank();
		// The crank turns around (9.495, 0.495), and touches are placed on a circle of radius 0.5
		// around it.
		float cx = 9.495f;
		float cy = 0.495f;
		// The touch starts at 0.2 rad, about 11 degrees. Twelve moves 30 degrees apart, from 40 to
		// 370 degrees, each followed by a frame, carry it around the rim.
		phone.touch(MotionEvent.ACTION_DOWN, phone.screenX(cx + 0.5f * (float) Math.cos(0.2)), phone.screenY(cy + 0.5f * (float) Math.sin(0.2)));
		phone.frame();
		for (int degrees = 40; degrees <= 370; degrees += 30) {
			double angle = Math.toRadians(degrees);
			phone.touch(MotionEvent.ACTION_MOVE, phone.screenX(cx + 0.5f * (float) Math.cos(angle)), phone.screenY(cy + 0.5f * (float) Math.sin(angle)));
			phone.frame();
		}
		phone.frame();
		// The crank's value is 1 and its bridge has moved from x 10 to 11.
		assertEquals(1, crank.getValue());
		assertEquals(11, bridge.getPosition().x, 0.01);

		walkTo(10);
		Crank slow = find(Bridge.class, world().getGameMovilesObstacles(), 20).getCrank();
		// Eight taps on the centre of the second crank raise its value to 1.
		for (int i = 0; i < 8; i++) phone.tapAt(19.495f, 0.495f);
		assertTrue(phone.until(() -> slow.getValue() == 1, 50));
	}

	@Test
	public void aLineFromAnchorToAnchorLaysAPlankAndTheCameraStopsAndPlays() {
		play(4, 1);
		// Me starts on the top row of this map, which is one row higher than the others.
		assertEquals(8, world().getCheckpoint().y, 0);
		walkTo(9);
		// The anchor sits among the controls at x 13.
		Anchor first = find(Anchor.class, world().getGameControls(), 13);
		// The line is drawn from near the anchor at 13.16 to 16.16, through a point at 14.5, with
		// a frame after each event.
		phone.touch(MotionEvent.ACTION_DOWN, phone.screenX(13.16f), phone.screenY(1.83f));
		phone.frame();
		phone.touch(MotionEvent.ACTION_MOVE, phone.screenX(14.5f), phone.screenY(1.9f));
		phone.frame();
		phone.touch(MotionEvent.ACTION_MOVE, phone.screenX(16.16f), phone.screenY(1.83f));
		phone.frame();
		phone.touch(MotionEvent.ACTION_UP, phone.screenX(16.16f), phone.screenY(1.83f));
		phone.frame();
		// The anchor now holds a temporal bridge, which is also found as an obstacle at column 13.
		assertTrue(first.getBridge() instanceof TemporalBridge);
		assertNotNull(obstacle(TemporalBridge.class, 13));
		walkTo(22);
		// Between Me at x 22 and at x 25 the camera's x stays where it is; by x 28 it has moved
		// on.
		float stopped = world().getCurrentX();
		walkTo(25);
		assertEquals(stopped, world().getCurrentX(), 0);
		walkTo(28);
		assertTrue(world().getCurrentX() > stopped);
		assertFalse(world().isGameOver());
	}

	@Test
	public void turnItemsTurnTheCharacterAndASpeedItemSpeedsItForAWhile() throws Exception {
		// After x 11 a turn item sends Me left. Tapping at (6.5, 3.5) turns Me back right while
		// still below y 2.
		play(5, 1);
		walkTo(11);
		assertTrue(phone.until(() -> me().getVelocity().x < 0, 30));
		phone.tapAt(6.5f, 3.5f);
		assertTrue(phone.until(() -> me().getVelocity().x > 0, 200));
		assertTrue(me().getPosition().y < 2);
		walkTo(17);
		// At x 17 the speed item has doubled the x velocity to 2.
		assertEquals(2, me().getVelocity().x, 0);
		// After 3.3 s of wall-clock time and one frame, the velocity is back to 1.
		Thread.sleep(3300);
		phone.frame();
		assertEquals(1, me().getVelocity().x, 0);
	}

	@Test
	public void theGravityItemLetsTheTiltTurnGravityOver() {
		// The gravity item taken by x 5 lets the tilt change gravity.
		play(6, 1);
		walkTo(5);
		assertTrue(me().canChangeGravity());
		// A tilt of -5 sets gravity to 3, which carries Me above y 5 by x 15.
		phone.tilt(-5, 0);
		phone.frames(3);
		assertEquals(3, Utils.GRAVITY, 0);
		walkTo(15);
		assertTrue(me().getPosition().y > 5);
		walkTo(28);
		// A tilt of 5 sets gravity back to -3, and after 30 frames Me is below y 1.5.
		phone.tilt(5, 0);
		phone.frames(30);
		assertEquals(-3, Utils.GRAVITY, 0);
		assertTrue(me().getPosition().y < 1.5f);
		assertFalse(world().isGameOver());
	}

	@Test
	public void bridgesOfOneColourShareTheirSwitchUnlessOneCreatesItsOwn() {
		play(7, 1);
		AccelerometerBridge first = find(AccelerometerBridge.class, world().getGameMovilesObstacles(), 10);
		AccelerometerBridge second = find(AccelerometerBridge.class, world().getGameMovilesObstacles(), 11);
		AccelerometerBridge created = find(AccelerometerBridge.class, world().getGameMovilesObstacles(), 20);
		// The bridges at x 10 and 11 share one switch; the one at x 20 has its own, with id 2.
		assertSame(first.getSwitcher(), second.getSwitcher());
		assertNotSame(first.getSwitcher(), created.getSwitcher());
		assertEquals(2, created.getSwitcher().getId());
		Switcher kept = first.getSwitcher();
		// After the shared switch is tapped and the device tilted, both bridges move one column,
		// 10 to 11 and 11 to 12, while the one at x 20 stays put.
		phone.tapAt(9.4f, 0.4f);
		walkTo(10.1f);
		phone.tilt(0, 1);
		walkTo(14);
		// The bridge at x 21 uses the same switch as the one at x 20.
		assertEquals(11, first.getPosition().x, 0);
		assertEquals(12, second.getPosition().x, 0);
		assertEquals(20, created.getPosition().x, 0);
		assertSame(created.getSwitcher(), find(AccelerometerBridge.class, world().getGameMovilesObstacles(), 21).getSwitcher());
		// Its LIFE keeps the switch in play after the camera has passed it.
		assertTrue(phone.until(() -> world().getCurrentX() > 11, 50));
		// The first switch is still among the controls once the camera's x has passed 11.
		assertTrue(world().getGameControls().contains(kept, true));
		assertFalse(world().isGameOver());
	}
}
