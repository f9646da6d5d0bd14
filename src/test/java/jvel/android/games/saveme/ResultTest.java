/*
 * Opens the result screen the way the game does after a level and checks what it shows, what it
 * saves in the "saveme" preferences, which level it unblocks and when it asks for a rating. Each
 * test first sets WorldData, then navigates, then settles the phone so the ResultActivity is on
 * top before its views and the preferences are read.
 */
package jvel.android.games.saveme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jvel.android.game.saveme.commons.INavigation;
import jvel.android.game.saveme.world.WorldData;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	/**
	 * JUnit builds a new test object for each test method, so each test starts with its own Phone
	 * and reset static game state.
	 */
	private final Phone phone = new Phone();

	private static Preferences prefs() {
		return Gdx.app.getPreferences("saveme");
	}

	/** The result screen as the game opens it after a level, with WorldData set the way the game sets it. */
	private ResultActivity result(int world, int level, int trophies, boolean cont, boolean perfect) {
		WorldData data = WorldData.getInstance();
		data.setCurrentWorld(world);
		data.setCurrentLevel(level);
		data.setTrophys(trophies);
		data.setCont(cont);
		data.setPerfect(perfect);
		phone.app.navigate(INavigation.Pages.RESULT_SCREEN);
		phone.settle();
		return phone.top(ResultActivity.class);
	}

	/**
	 * Gives the resource id that the image view's drawable came from, or 0 when the view shows no
	 * drawable.
	 */
	private static int imageOf(ResultActivity result, int id) {
		ImageView view = result.findViewById(id);
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void resultShowsAndSavesTheProgressUnblocksTheNextLevelAndReturnsToTheLevelMenu() {
		// A stored checkpoint for level 1-1 must be gone once that level is finished.
		prefs().putString("checkpoint1_1", "12_1").putInteger("cpTrophys1_1", 2).flush();
		assertTrue(WorldData.getInstance().getLevel(1, 2).isBlocked());
		ResultActivity result = result(1, 1, 4, false, true);
		assertEquals(R.drawable.saveme_4trophys, imageOf(result, R.id.trophys));
		assertEquals(R.drawable.saveme_perfect, imageOf(result, R.id.star));
		// World 1 is below the worlds that ask for a rating, so no dialog may appear.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(prefs().getBoolean("level1_1"));
		assertEquals(4, prefs().getInteger("trophys1_1"));
		assertTrue(prefs().getBoolean("perfect1_1"));
		assertFalse(prefs().contains("checkpoint1_1") || prefs().contains("cpTrophys1_1"));
		assertFalse(WorldData.getInstance().getLevel(1, 2).isBlocked());

		// The view passed in is not used for this check, so null is enough to go back to the level
		// menu.
		result.onClick(null);
		phone.settle();
		assertTrue(phone.top() instanceof WorldMenuActivity);

		// A worse run with a continue keeps the best count and earns no mark.
		phone.top().finish();
		phone.settle();
		result = result(1, 1, 2, true, false);
		assertEquals(0, imageOf(result, R.id.star));
		assertEquals(4, prefs().getInteger("trophys1_1"));
		// Because the run used a continue, it must not add a no-continue mark for level 1-1.
		assertFalse(prefs().contains("no_conts1_1"));
		result(1, 2, 1, false, false);
		assertTrue(prefs().getBoolean("no_conts1_2"));
	}

	@Test
	public void pastWorldTwoARatingIsAskedAtMostOnceAWeek() {
		result(3, 1, 5, false, true);
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(phone.app.getString(R.string.rate_request), shadowOf(rate).getMessage().toString());
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		phone.settle();
		// Declining stores the time of the answer, which must be within the last minute.
		assertTrue(System.currentTimeMillis() - prefs().getLong("rated") < 60_000);

		phone.back();
		phone.top().finish();
		phone.settle();
		// Clears the dialog from before, so the next null check only sees dialogs that open after
		// this point.
		ShadowAlertDialog.reset();
		result(3, 1, 5, false, true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Moves the stored answer back 8 days (691,200,000 ms), more than a week, so the request
		// comes back.
		prefs().putLong("rated", System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000).flush();
		phone.back();
		phone.top().finish();
		phone.settle();
		result(3, 1, 5, false, true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.settle();
		// Accepting stores Long.MAX_VALUE, so the week never runs out and the app does not ask
		// again.
		assertEquals(Long.MAX_VALUE, prefs().getLong("rated"));
		// The phone has no app store, so the request ends in a toast.
		assertEquals(phone.app.getString(R.string.no_google_play), ShadowToast.getTextOfLatestToast());
	}
}
