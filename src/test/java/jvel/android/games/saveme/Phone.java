/*
 * Stands in for the phone that hosts the app under Robolectric: it launches SaveMeAndroidApp, opens
 * each activity the app starts on top of the one below (pausing and stopping that one), resumes the
 * one below when the top one finishes, draws the game's frames (GL and EGL come from PhoneGL and
 * ShadowAndroidGraphics), and passes touches, the back key and tilt on. Each screen it opens is
 * printed.
 */
package jvel.android.games.saveme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Orientation;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.PhoneGL;
import com.badlogic.gdx.math.Vector2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.WorldRenderer;
import jvel.android.game.saveme.world.WorldData;

public class Phone {
	/**
	 * The surface size handed to PhoneGL.surfaceReady, landscape.
	 */
	private static final int WIDTH = 800;
	private static final int HEIGHT = 480;

	/**
	 * The bottom activity comes first and the top one last.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	public final SaveMeAndroidApp app;
	private final AndroidGraphics graphics;
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/** Time that passes on the phone's clock for each frame. */
	public long frameMillis = 100;

	public Phone() {
		// This runs before the app is built, so static state left by an earlier test in the same
		// JVM is not carried over.
		newProcess();
		// Every media source is accepted as ten minutes (600,000 ms) long and ready with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
		// A started activity the manifest does not declare makes startActivity throw.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ActivityController<SaveMeAndroidApp> launcher = Robolectric.buildActivity(SaveMeAndroidApp.class).create();
		app = launcher.get();
		// The sensor must exist before resume, so listeners registered there find it.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		launcher.start().postCreate(null).resume().visible();
		opened(launcher);
		graphics = (AndroidGraphics) app.getGraphics();
		PhoneGL.surfaceReady(graphics, WIDTH, HEIGHT);
		// This opens whatever the launch already started.
		settle();
	}

	/** Each start is a new process on the phone: the app's static state begins afresh. */
	private static void newProcess() {
		try {
			java.lang.reflect.Field data = WorldData.class.getDeclaredField("data");
			data.setAccessible(true);
			data.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// These are set back to the values every test starts from.
		Utils.game_velocity = 1;
		Utils.GRAVITY = -3;
		Utils.accelerationX = 0;
		Utils.accelerationY = 0;
		Utils.soundEnabled = true;
		Utils.showMessages = true;
	}

	private void opened(ActivityController<? extends Activity> controller) {
		stack.add(controller);
		System.out.println("Phone: opened " + controller.get().getClass().getSimpleName());
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public <T extends Activity> T top(Class<T> type) {
		// A different activity on top throws ClassCastException; an empty stack gives null.
		return type.cast(top());
	}

	public int depth() {
		return stack.size();
	}

	public boolean gameOnTop() {
		return top() == app;
	}

	/** Opens what the app started and closes what it finished, as Android does, until nothing is left to do. */
	public void settle() {
		boolean changed = true;
		// Closing or opening a screen can start or finish others, so passes repeat until one
		// changes nothing.
		while (changed) {
			changed = false;
			ShadowLooper.idleMainLooper();
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				// Intents without a component name no activity here and are dropped.
				if (intent.getComponent() == null) continue;
				// As on Android, the screen below pauses, the new one is created and resumed, and
				// then the one below stops.
				ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
				below.pause();
				opened(Robolectric.buildActivity(classOf(intent), intent).setup());
				below.stop();
				changed = true;
			}
			// The walk goes from the top down, so removing an entry never shifts one still to be
			// visited.
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> controller = stack.get(i);
				if (!controller.get().isFinishing()) continue;
				// This must be read before the removal changes the size.
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				if (wasTop) {
					close(controller);
					// The uncovered screen resumes before the finished one stops and is destroyed.
					if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
				}
				controller.stop().destroy();
				changed = true;
			}
		}
	}

	private void close(ActivityController<? extends Activity> controller) {
		if (controller.get() != app) {
			controller.pause();
			return;
		}
		// The app ends its game in onPause, waiting for one more frame from the render thread.
		Thread renderThread = new Thread(() -> {
			while (!PhoneGL.destroying(graphics)) Thread.yield();
			PhoneGL.drawFrame(graphics);
		});
		renderThread.start();
		controller.pause();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** One frame: the clock moves on, and the game draws when it is on top. */
	public void frame() {
		// Messages due within this frame's time run before the frame is drawn.
		ShadowLooper.idleMainLooper(frameMillis, TimeUnit.MILLISECONDS);
		if (gameOnTop()) PhoneGL.drawFrame(graphics);
		settle();
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) frame();
	}

	/** Touches the game's view; each pair of values is one finger, in screen pixels. */
	public void touch(int action, float... xy) {
		// With an odd number of values, the last one is ignored; pointer ids run 0 to n-1.
		int pointers = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		graphics.getView().dispatchTouchEvent(event);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A frame between down and up lets the game see the finger held for one frame.
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** The back key: the game's view takes it when the game is on top, an activity otherwise. */
	public void back() {
		if (gameOnTop()) {
			View view = graphics.getView();
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			frame();
		} else {
			top().onBackPressed();
			settle();
		}
	}

	/** Tilts the phone so that libGDX reads these accelerometer x and y values. */
	public void tilt(float x, float y) {
		float[] values = Gdx.input.getNativeOrientation() == Orientation.Portrait
				? new float[] {x, y, 0} : new float[] {-y, x, 0};
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values)
						.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	public void tapSplash() {
		((ViewGroup) top().findViewById(android.R.id.content)).getChildAt(0).performClick();
		settle();
	}

	/** From the splash through the menus into a level, the way a player taps, until the level runs. */
	public void play(int world, int level) {
		if (top() instanceof JVelActivity) tapSplash();
		// Menus show six per page: world 8 is on page (8+5)/6 = 2, one right tap, then button
		// (8-1)%6+1 = 2.
		for (int page = 1; page < (world + 5) / 6; page++) click(R.id.rightButton);
		click(top().getResources().getIdentifier("world" + ((world - 1) % 6 + 1) + "Button", "id", top().getPackageName()));
		for (int page = 1; page < (level + 5) / 6; page++) click(R.id.rightButton);
		click(top().getResources().getIdentifier("level" + ((level - 1) % 6 + 1) + "Button", "id", top().getPackageName()));
		frame();
	}

	/** Draws frames until the condition holds, at most the given number. */
	public boolean until(BooleanSupplier condition, int maxFrames) {
		// The condition is checked before each frame; with 0 frames it is only checked.
		for (int i = 0; i < maxFrames && !condition.getAsBoolean(); i++) frame();
		return condition.getAsBoolean();
	}

	/** Taps the game where the given world point shows. */
	public void tapAt(float x, float y) {
		tap(screenX(x), screenY(y));
	}

	public float screenX(float x) {
		return Utils.xFromWorldToScreen(x);
	}

	/** Touches count y from the top of the screen. */
	public float screenY(float y) {
		// World y is flipped because the screen's y counts up from the bottom.
		return Utils.SCREEN_HEIGHT - Utils.yFromWorldToScreen(y);
	}

	/** Taps one of the game's buttons, placed from the bottom left as the renderer draws it. */
	public void tapButton(Vector2 button) {
		// Half of ITEMS_DISTANCE moves from the button's bottom-left corner to its middle, then y
		// is flipped for the touch.
		tap(button.x + WorldRenderer.ITEMS_DISTANCE / 2f, Utils.SCREEN_HEIGHT - button.y - WorldRenderer.ITEMS_DISTANCE / 2f);
	}

	/** Clicks a view of the activity on top. */
	public void click(int id) {
		top().findViewById(id).performClick();
		settle();
	}
}
