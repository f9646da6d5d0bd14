/*
 * End-to-end game tests: each one plays a level through a Phone, steps frames and taps heads-up
 * buttons, then checks the World and Me singletons, the WorldData level state and the "saveme"
 * libGDX preferences. The tests cover a message dialog that holds the game, the sound, message,
 * fast, pause, back and end controls, and dying with continues back to a checkpoint that is saved
 * for the level menu.
 */
package jvel.android.games.saveme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jvel.android.game.saveme.LoadingScreen;
import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.model.Me;
import jvel.android.game.saveme.model.World;
import jvel.android.game.saveme.view.AssetsManager;
import jvel.android.game.saveme.view.WorldRenderer;
import jvel.android.game.saveme.world.WorldData;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * JUnit builds a new instance for each test, so every test starts with its own Phone.
	 */
	private final Phone phone = new Phone();

	/**
	 * These helpers read the singletons at call time, so they always follow the level currently in
	 * play.
	 */
	private static World world() {
		return World.getInstance();
	}

	private static Me me() {
		return world().getMe();
	}

	private static Preferences prefs() {
		// Same preference name as the Android SharedPreferences file that MenuTest reads directly.
		return Gdx.app.getPreferences("saveme");
	}

	@Test
	public void level11IsClearedByWalkingWithFiveTrophiesWhileAMessageHoldsTheGame() {
		phone.play(1, 1);
		// The trophies message appears on its own shortly after level 1-1 starts.
		assertTrue(phone.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 100));
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(phone.app.getString(R.string.msg_trophies), shadowOf(message).getMessage().toString());
		// While the dialog is open, five frames leave Me's x unchanged.
		float x = me().getPosition().x;
		phone.frames(5);
		assertEquals(x, me().getPosition().x, 0);
		// One frame after dismissing it, Me moves on.
		message.dismiss();
		phone.frame();
		assertTrue(me().getPosition().x > x);
		assertTrue(phone.until(() -> phone.top() instanceof ResultActivity, 400));
		// A frame the game may still draw before the result screen covers it starts no level.
		phone.app.getGame().render();
		// LoadingScreen starts a level only after a resume, so this extra render keeps it as the
		// screen even though level 1-1 is still chosen.
		assertTrue(phone.app.getGame().getScreen() instanceof LoadingScreen);
		// Level 1-1 ends with five trophies and is counted as perfect.
		assertEquals(5, WorldData.getInstance().getTrophys());
		assertTrue(WorldData.getInstance().isPerfect());
	}

	@Test
	public void buttonsPauseContinueToggleSoundsMessagesAndSpeedAndEndTheLevel() {
		phone.play(1, 1);
		// A few frames are run so the music is playing before the sounds button is tested.
		phone.frames(5);
		Music music = AssetsManager.getMusic(AssetsManager.music);
		assertTrue(music.isPlaying());
		// Toggling sounds pauses the music and a second tap plays it again.
		phone.tapButton(WorldRenderer.SOUNDS_BUTTON);
		assertFalse(Utils.soundEnabled);
		assertFalse(music.isPlaying());
		phone.tapButton(WorldRenderer.SOUNDS_BUTTON);
		assertTrue(Utils.soundEnabled);
		assertTrue(music.isPlaying());
		phone.tapButton(WorldRenderer.MESSAGES_BUTTON);
		assertFalse(Utils.showMessages);

		// A fixed frame length makes two frames' steps comparable. If a normal frame moves Me
		// 0.05, a frame after FAST moves it 0.10.
		phone.frameMillis = 25;
		float x = me().getPosition().x;
		phone.frame();
		float step = me().getPosition().x - x;
		phone.tapButton(WorldRenderer.FAST_BUTTON);
		x = me().getPosition().x;
		phone.frame();
		assertEquals(2 * step, me().getPosition().x - x, 0.001);
		// A second FAST tap brings game_velocity back to 1.
		phone.tapButton(WorldRenderer.FAST_BUTTON);
		assertEquals(1, Utils.game_velocity, 0);

		// Once paused, three frames leave Me where it was.
		phone.tapButton(WorldRenderer.PAUSE_BUTTON);
		x = me().getPosition().x;
		phone.frames(3);
		assertTrue(world().isPaused());
		assertEquals(x, me().getPosition().x, 0);
		phone.tapButton(WorldRenderer.CONT);
		assertFalse(world().isPaused());
		// The back key pauses the game, as the PAUSE button does.
		phone.back();
		assertTrue(world().isPaused());

		// END leaves the level for the world menu.
		phone.tapButton(WorldRenderer.END);
		assertTrue(phone.top() instanceof WorldMenuActivity);
		// The switches are kept on leaving the level.
		assertFalse(prefs().getBoolean("messages"));
		assertTrue(prefs().getBoolean("sounds"));
	}

	@Test
	public void afterADeathTheLevelGoesOnFromItsCheckpointAndEndingKeepsItForTheLevelMenu() {
		// Messages are turned off first so no dialog holds the game during the walk.
		prefs().putBoolean("messages", false).flush();
		phone.play(1, 1);
		assertTrue(phone.until(() -> me().getPosition().x > 16, 300));
		// Passing x 16 has set the checkpoint at x 15 with 3 trophies taken by then.
		assertEquals(15, world().getCheckpoint().x, 0);
		assertEquals(3, world().getTrophys());
		phone.tapButton(WorldRenderer.SUICIDE);
		assertTrue(world().isGameOver());
		// Twenty frames pass on the game over before Continue is tapped.
		phone.frames(20);
		phone.tapButton(WorldRenderer.CONT);
		assertFalse(world().isGameOver());
		// Continuing brings Me back to x 15 with the 3 trophies. The counter starts at 2 here and
		// is 1 after this continue, then 0 after the next.
		assertEquals(1, world().getConts());
		assertEquals(15, me().getPosition().x, 0.5);
		assertEquals(3, world().getTrophys());

		phone.tapButton(WorldRenderer.SUICIDE);
		phone.tapButton(WorldRenderer.CONT);
		phone.tapButton(WorldRenderer.SUICIDE);
		// With no continues left only End is offered: a tap where Continue was leaves the game over.
		phone.tapButton(WorldRenderer.CONT);
		// With the counter at 0, the tap where Continue was does nothing and the game stays over.
		assertTrue(world().isGameOver());
		assertEquals(0, world().getConts());
		phone.tapButton(WorldRenderer.END);
		assertTrue(phone.top() instanceof WorldMenuActivity);
		// Ending saves the checkpoint and its trophies under keys that end in the world and level,
		// 1_1.
		assertEquals("15_1", prefs().getString("checkpoint1_1"));
		assertEquals(3, prefs().getInteger("cpTrophys1_1"));

		// The level button asks whether to go on from the saved checkpoint; yes restores x 15 and
		// 3 trophies.
		phone.click(R.id.level1Button);
		AlertDialog resume = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(phone.app.getString(R.string.from_checkpoint), shadowOf(resume).getMessage().toString());
		resume.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.settle();
		phone.frames(2);
		assertTrue(phone.gameOnTop());
		assertEquals(15, me().getPosition().x, 0.5);
		assertEquals(3, world().getTrophys());
	}
}
