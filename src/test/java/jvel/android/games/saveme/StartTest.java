/*
 * Checks that the splash opens the main menu, either by itself after a real-time wait or after a
 * tap. Both tests rely on 2200 ms of real sleep being enough for the splash's timer to run. A
 * depth of 2 means the splash stays below the main menu and that only one menu was opened.
 */
package jvel.android.games.saveme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheSplashThenTheMainMenu() throws Exception {
		Phone phone = new Phone();
		assertTrue(phone.top() instanceof JVelActivity);
		Thread.sleep(2200);
		phone.settle();
		assertTrue(phone.top() instanceof MainActivity);
		assertEquals(2, phone.depth());
	}

	@Test
	public void aTapOnTheSplashOpensTheMainMenuOnlyOnce() throws Exception {
		Phone phone = new Phone();
		phone.tapSplash();
		assertTrue(phone.top() instanceof MainActivity);
		// The timer still runs out later and must not open a second main menu.
		Thread.sleep(2200);
		phone.settle();
		assertEquals(2, phone.depth());
	}
}
