/*
 * Robolectric tests for the shared library: particle systems (fireworks, a surface-driven view,
 * confetti), a database helper that opens a bundled database, and SoundsManager. Drawing goes to a
 * Recorder canvas that keeps one entry per rectangle, so the tests count particles and read their
 * tops and alphas instead of pixels. ParticleSystemBuilder.fireworks is a shared static instance,
 * so its test resets it before and after use. The sound test reads the manager's private pool by
 * reflection to check the volume each play is given.
 */
package jvel.android.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jvel.android.game.db.DatabaseHelper;
import jvel.android.game.media.SoundsManager;
import jvel.android.game.particles.Interval;
import jvel.android.game.particles.ParticleSystem;
import jvel.android.game.particles.ParticleSystemBuilder;
import jvel.android.game.particles.confetti.ConfettiExplosion;
import jvel.android.game.particles.view.ParticleSystemView;

/**
 * NATIVE graphics mode gives Bitmap and Canvas real implementations, so Recorder can be built on
 * an actual bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** A canvas that keeps what is drawn on it: each rectangle's top and its paint's alpha. */
	static class Recorder extends Canvas {
		/**
		 * Each entry is {rectangle top, paint alpha}, read as shape[0] and shape[1] in the tests.
		 */
		final List<float[]> shapes = new ArrayList<>();

		Recorder() {
			// The 10 by 10 bitmap only backs the canvas; both drawRect overloads are overridden,
			// so nothing is painted into it.
			super(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawRect(Rect r, Paint paint) {
			// Both drawRect overloads record an entry, so a system counts the same whichever form
			// it draws with.
			shapes.add(new float[] {r.top, paint.getAlpha()});
		}

		@Override
		public void drawRect(float left, float top, float right, float bottom, Paint paint) {
			shapes.add(new float[] {top, paint.getAlpha()});
		}
	}

	/**
	 * Every call records onto a fresh canvas, so each result is a snapshot of one draw.
	 */
	private static Recorder drawn(ParticleSystem system) {
		Recorder canvas = new Recorder();
		system.draw(canvas);
		return canvas;
	}

	@Test
	public void fireworksBurstFallsUnderItsForceLeavesTrailsDiesAndLoops() {
		// The shared instance is reset first, so state left by an earlier run cannot change the
		// counts.
		ParticleSystem fireworks = ParticleSystemBuilder.fireworks;
		fireworks.reset();
		fireworks.update();
		int burst = drawn(fireworks).shapes.size();
		// The first update makes the burst: from 150 up to 199 rectangles in one draw.
		assertTrue(burst >= 150 && burst < 200);
		float before = meanTop(drawn(fireworks));
		for (int i = 0; i < 20; i++) fireworks.update();
		// The force of +1 in y a step pulls the burst down the screen.
		assertTrue(meanTop(drawn(fireworks)) > before + 100);

		// With trail set to 50, the next draw records more rectangles than the burst alone. The
		// value goes back to 255 before the system is run to its death.
		fireworks.trail = 50;
		fireworks.update();
		assertTrue(drawn(fireworks).shapes.size() > burst);
		fireworks.trail = 255;
		// At most 20 updates are run, and the loop stops as soon as the system reports itself
		// dead.
		for (int i = 0; i < 20 && !fireworks.isDead(); i++) fireworks.update();
		assertTrue(fireworks.isDead());
		// A dead system draws nothing at all.
		assertEquals(0, drawn(fireworks).shapes.size());

		// With loop on, two updates bring a dead system back. Loop is switched off again so later
		// updates cannot restart it.
		fireworks.loop = true;
		fireworks.update();
		fireworks.update();
		fireworks.loop = false;
		assertFalse(fireworks.isDead());
		// The shared instance is left reset for whatever uses it next.
		fireworks.reset();
	}

	/**
	 * Averages the recorded tops. On an empty recorder this is 0f / 0, which gives NaN rather than
	 * throwing.
	 */
	private static float meanTop(Recorder canvas) {
		float sum = 0;
		for (float[] shape : canvas.shapes) sum += shape[0];
		return sum / canvas.shapes.size();
	}

	@Test
	public void viewRunsItsLoopWhileItsSurfaceLivesAndDrawsTheSystem() throws Exception {
		ParticleSystemView view = new ParticleSystemView(context);
		// Drawn before its system is set, the view draws nothing.
		Recorder empty = new Recorder();
		view.onDraw(empty);
		assertEquals(0, empty.shapes.size());
		// Three new particles per cycle with a long time to live make every generated particle
		// still drawable, which gives the 3 * generated check below.
		ParticleSystem system = new ParticleSystem(50, 50);
		system.intervalNewParticles = new Interval(3, 3);
		system.intervalTtl = new Interval(1000, 1000);
		// generationCycles counts down as the loop runs, so 1000 minus its value is the number of
		// cycles done.
		system.generationCycles = 1000;
		view.setSystem(system);
		SurfaceHolder holder = view.getHolder();
		// The view registers its callbacks on Robolectric's fake surface holder; calling
		// surfaceCreated by hand starts the view's loop.
		java.util.Collection<SurfaceHolder.Callback> callbacks = shadowOf(view).getFakeSurfaceHolder().getCallbacks();
		for (SurfaceHolder.Callback callback : callbacks) callback.surfaceCreated(holder);
		// A wall-clock wait lets the loop run a number of cycles on its own thread.
		Thread.sleep(300);
		for (SurfaceHolder.Callback callback : callbacks) callback.surfaceDestroyed(holder);
		int generated = 1000 - system.generationCycles;
		assertTrue(generated > 1);
		// The count taken after surfaceDestroyed must not grow during a further wait, which shows
		// that destroying the surface stops the loop.
		Thread.sleep(100);
		assertEquals(generated, 1000 - system.generationCycles);

		Recorder canvas = new Recorder();
		view.onDraw(canvas);
		// For example, 20 cycles of 3 particles give 60 recorded rectangles.
		assertEquals(3 * generated, canvas.shapes.size());
		// A new surface starts a new loop.
		for (SurfaceHolder.Callback callback : callbacks) callback.surfaceCreated(holder);
		Thread.sleep(150);
		for (SurfaceHolder.Callback callback : callbacks) callback.surfaceDestroyed(holder);
		// The count growing past the old total shows that a second surfaceCreated starts a new
		// loop.
		assertTrue(1000 - system.generationCycles > generated);
	}

	@Test
	public void confettiFadesDiesAndCreateRestartsIt() {
		// The first argument matches the 30 rectangles recorded before any update.
		ConfettiExplosion confetti = new ConfettiExplosion(context, 30, 100, 100);
		Recorder canvas = new Recorder();
		confetti.draw(canvas);
		assertEquals(30, canvas.shapes.size());
		for (int i = 0; i < 10; i++) confetti.update();
		canvas = new Recorder();
		confetti.draw(canvas);
		// The alpha of the first piece has dropped below 255 after 10 updates.
		assertTrue(canvas.shapes.get(0)[1] < 255);
		for (int i = 0; i < 30 && !confetti.isDead(); i++) confetti.update();
		assertTrue(confetti.isDead());
		canvas = new Recorder();
		confetti.draw(canvas);
		assertEquals(0, canvas.shapes.size());
		// create brings a dead explosion back.
		confetti.create();
		assertFalse(confetti.isDead());
	}

	/**
	 * The helper opens "bundled.db" at version 1. onUpgrade does nothing because only version 1 is
	 * ever opened.
	 */
	static class Scores extends DatabaseHelper {
		Scores() {
			super(RuntimeEnvironment.getApplication(), "bundled.db", 1);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Counts the rows in scores. The cursor is closed by try-with-resources and the helper in
	 * finally, so each call reopens the database from its file.
	 */
	private static int count(Scores scores) {
		try (Cursor cursor = scores.getReadableDatabase().rawQuery("SELECT count(*) FROM scores", null)) {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			scores.close();
		}
	}

	@Test
	public void databaseIsCopiedFromAssetsOnFirstOpenAndKeptAfterwards() {
		// The file is absent before the first open, so the two rows counted next come from the
		// bundled copy.
		assertFalse(context.getDatabasePath("bundled.db").exists());
		Scores scores = new Scores();
		assertEquals(2, count(scores));
		scores = new Scores();
		// The insert is followed by close, and a new helper then counts 3, so later opens keep the
		// file rather than copying it again.
		scores.getWritableDatabase().execSQL("INSERT INTO scores VALUES (?, ?)", new Object[] {"cy", 10});
		scores.close();
		assertEquals(3, count(new Scores()));
	}

	/**
	 * SoundsManager.init is handed these fields by reflection through getField, so they have to be
	 * public. notASound is a String field, passed alongside boop.
	 */
	public static int beep;
	public static int boop;
	public static String notASound = "";

	@Test
	public void soundsPlayAtTheMusicVolumeByIdOrByField() throws Exception {
		// getIdentifier looks up the raw resource id by name.
		beep = context.getResources().getIdentifier("beep", "raw", context.getPackageName());
		boop = context.getResources().getIdentifier("boop", "raw", context.getPackageName());
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// The expected volume is the stream volume as a fraction of its maximum; with a maximum of
		// 15 this is 5 / 15, about 0.333.
		float volume = 5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		SoundsManager.init(context, new int[] {beep});
		assertNotEquals(-1, SoundsManager.play(beep));
		// boop was not in the list given to init, so play returns -1 for it.
		assertEquals(-1, SoundsManager.play(boop));
		SoundsManager.stop(1);
		SoundsManager.init(context, new Field[] {
				LibraryTest.class.getField("boop"), LibraryTest.class.getField("notASound")});
		// The pool is read after the second init, so the shadow is the one that records boop's
		// playback.
		SoundPool pool = poolOf();
		assertNotEquals(-1, SoundsManager.play(boop));
		ShadowSoundPool shadow = Shadow.extract(pool);
		assertEquals(volume, shadow.getResourcePlaybacks(boop).get(0).leftVolume, 0.001);
		SoundsManager.dispose();
		// After dispose, play gives -1 even for a loaded sound.
		assertEquals(-1, SoundsManager.play(boop));
	}

	/**
	 * Reads the private static field pool, which is why get is called with a null target.
	 */
	private static SoundPool poolOf() throws Exception {
		Field pool = SoundsManager.class.getDeclaredField("pool");
		pool.setAccessible(true);
		return (SoundPool) pool.get(null);
	}
}
