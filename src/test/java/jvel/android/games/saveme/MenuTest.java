/*
 * Menu tests. Each one first seeds the "saveme" SharedPreferences, then builds a Phone so the app
 * reads them as it starts, moves through the menus, and checks texts, visibilities, enabled states
 * and the resource each drawable came from. Together they cover the six-per-page world list, the
 * exit confirmation, level trophies and blocking, declining a saved checkpoint, and the one-time
 * move of old save keys.
 */
package jvel.android.games.saveme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.world.WorldData;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * commit writes synchronously, so the values are in place before a Phone is built.
	 */
	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("saveme", Context.MODE_PRIVATE);
	}

	private static String text(Activity menu, int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	private static int visibility(Activity menu, int id) {
		return menu.findViewById(id).getVisibility();
	}

	/**
	 * Robolectric records the resource id each drawable was created from, so backgrounds can be
	 * compared with R.drawable ids.
	 */
	private static int resourceOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/**
	 * Tapping the splash leads to the main menu.
	 */
	private static Phone toMainMenu() {
		Phone phone = new Phone();
		phone.tapSplash();
		return phone;
	}

	@Test
	public void mainMenuListsTheWorldsSixAPageWithItsSettingsAndAdAndOpensAWorld() {
		// With level1_7 done, world 2 shows the unblocked background and world 3 does not.
		saved().edit().putBoolean("sounds", false).putBoolean("messages", false).putBoolean("level1_7", true).commit();
		Phone phone = toMainMenu();
		MainActivity menu = phone.top(MainActivity.class);
		assertFalse(Utils.soundEnabled);
		assertFalse(Utils.showMessages);
		assertEquals(1, ((ViewGroup) menu.findViewById(R.id.adLayout)).getChildCount());
		// On the first page there is no left button, but a right one.
		assertEquals(View.GONE, visibility(menu, R.id.leftButton));
		assertEquals(View.VISIBLE, visibility(menu, R.id.rightButton));
		assertEquals("World 2", text(menu, R.id.world2Button));
		assertEquals("The valley", text(menu, R.id.world2Text));
		assertEquals(R.drawable.saveme_unblocked_world, resourceOf(menu.findViewById(R.id.world2Button).getBackground()));
		assertTrue(R.drawable.saveme_unblocked_world != resourceOf(menu.findViewById(R.id.world3Button).getBackground()));

		// The second page starts at World 7 and hides slot 2, so that page holds a single world
		// and has no right button.
		phone.click(R.id.rightButton);
		assertEquals("World 7", text(menu, R.id.world1Button));
		assertTrue(R.drawable.saveme_unblocked_world != resourceOf(menu.findViewById(R.id.world1Button).getBackground()));
		assertEquals(View.INVISIBLE, visibility(menu, R.id.world2Layout));
		assertEquals(View.GONE, visibility(menu, R.id.rightButton));
		phone.click(R.id.leftButton);
		assertEquals("World 1", text(menu, R.id.world1Button));

		// Opening world 2 titles the level menu with both its number and its name.
		phone.click(R.id.world2Button);
		WorldMenuActivity levels = phone.top(WorldMenuActivity.class);
		assertEquals("World 2 - The valley", text(levels, R.id.world_title));
	}

	@Test
	public void backAsksBeforeTheExitWhichEndsTheApp() {
		Phone phone = toMainMenu();
		phone.back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(phone.app.getString(R.string.confirm_exit), shadowOf(exit).getMessage().toString());
		// Answering no keeps the main menu.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		phone.settle();
		assertTrue(phone.top() instanceof MainActivity);

		phone.back();
		int[] status = {-1};
		// The security manager turns System.exit into a SecurityException after recording its
		// status. checkPermission is emptied so that every other check passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			phone.settle();
		} catch (SecurityException expected) {
		} finally {
			// The security manager is removed in finally, so later code can run normally.
			System.setSecurityManager(null);
		}
		// The exit status recorded was 0.
		assertEquals(0, status[0]);
		phone.settle();
		// After settling, no activity is left.
		assertEquals(0, phone.depth());
	}

	@Test
	public void levelMenuShowsTrophiesAndMarksDisablesBlockedLevelsPagesAndGoesBack() {
		// Level 1-1 was done with 3 trophies and is perfect; level 1-2 was done without continues.
		saved().edit().putBoolean("level1_1", true).putInt("trophys1_1", 3).putBoolean("perfect1_1", true)
				.putBoolean("level1_2", true).putBoolean("no_conts1_2", true).commit();
		Phone phone = toMainMenu();
		phone.click(R.id.world1Button);
		WorldMenuActivity menu = phone.top(WorldMenuActivity.class);
		assertEquals(1, ((ViewGroup) menu.findViewById(R.id.adLayout)).getChildCount());
		assertEquals(R.drawable.saveme_3trophys, resourceOf(((ImageView) menu.findViewById(R.id.level1Trophys)).getDrawable()));
		assertEquals(R.drawable.saveme_0trophys, resourceOf(((ImageView) menu.findViewById(R.id.level2Trophys)).getDrawable()));
		assertEquals(R.drawable.saveme_perfect_level_button, resourceOf(menu.findViewById(R.id.level1Button).getBackground()));
		assertEquals(R.drawable.saveme_no_conts_level_button, resourceOf(menu.findViewById(R.id.level2Button).getBackground()));
		assertEquals("Breaking through", text(menu, R.id.level2Text));
		// Level 3, the one after the last done level, is enabled; level 4 and its layout are not.
		assertTrue(menu.findViewById(R.id.level3Button).isEnabled());
		assertFalse(menu.findViewById(R.id.level4Button).isEnabled());
		assertFalse(menu.findViewById(R.id.level4Layout).isEnabled());

		// Page two of the levels holds only Level 7, with slot 2 hidden and only the left button
		// shown.
		phone.click(R.id.rightButton);
		assertEquals("Level 7", text(menu, R.id.level1Button));
		assertTrue(R.drawable.saveme_perfect_level_button != resourceOf(menu.findViewById(R.id.level1Button).getBackground()));
		assertEquals(View.INVISIBLE, visibility(menu, R.id.level2Layout));
		assertEquals(View.GONE, visibility(menu, R.id.rightButton));
		assertEquals(View.VISIBLE, visibility(menu, R.id.leftButton));

		phone.back();
		assertTrue(phone.top() instanceof MainActivity);
		// Back from the level menu leaves two activities.
		assertEquals(2, phone.depth());
	}

	@Test
	public void aLevelStartsTheGameFromItsBeginningWhenTheSavedCheckpointIsDeclined() {
		// A checkpoint is saved for 1-1, but declining it starts the level from its beginning,
		// with no continue state and Me near x 0.
		saved().edit().putString("checkpoint1_1", "12_1").putInt("cpTrophys1_1", 2).commit();
		Phone phone = toMainMenu();
		phone.click(R.id.world1Button);
		phone.click(R.id.level1Layout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		phone.settle();
		phone.frames(2);
		assertTrue(phone.gameOnTop());
		assertFalse(WorldData.getInstance().isCont());
		assertTrue(jvel.android.game.saveme.model.World.getInstance().getMe().getPosition().x < 1);
	}

	@Test
	public void oldSavesAreMovedOncePerVersionAtStart() {
		// Old-style keys are seeded. The assertions trace the move: level1 becomes level1_1,
		// 1trophys becomes trophys1_1, level4 becomes level7, 5trophys becomes 8trophys, and
		// level3 stays while level6 is also set.
		saved().edit().putBoolean("level1", true).putInt("1trophys", 4).putBoolean("level3", true)
				.putBoolean("level4", true).putInt("5trophys", 2).commit();
		new Phone();
		assertTrue(saved().getBoolean("level1_1", false));
		assertEquals(4, saved().getInt("trophys1_1", 0));
		assertFalse(saved().contains("level1"));
		assertTrue(saved().getBoolean("level3", false) && saved().getBoolean("level6", false));
		assertTrue(saved().getBoolean("level7", false) && !saved().contains("level4"));
		assertEquals(2, saved().getInt("8trophys", 0));
		// The version key records that this move has been done.
		assertEquals("UNO_CUATRO", saved().getString("version", ""));

		// A level4 written after the move survives the next start, so the move runs only once per
		// version.
		saved().edit().putBoolean("level4", true).commit();
		new Phone();
		assertTrue(saved().contains("level4"));
	}
}
