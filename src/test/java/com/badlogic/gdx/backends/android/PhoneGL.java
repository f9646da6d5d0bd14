/*
 * Stands in for the device's GL: GLES calls do nothing on the host, so a proxy answers the GL10
 * and GL20 calls that libGDX checks (compile and link succeed, ids are handed out, strings and
 * integers are answered) and returns zero otherwise. It also draws frames for the phone stand-in.
 */
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class PhoneGL {

	/**
	 * One counter for every proxy call: ids only grow, so each create or gen call gets a distinct
	 * non-zero id.
	 */
	private static int lastId = 0;

	private static final Object GL = Proxy.newProxyInstance(PhoneGL.class.getClassLoader(),
			new Class<?>[] {GL10.class, GL20.class}, (proxy, method, args) -> {
				String name = method.getName();
				Class<?> type = method.getReturnType();
				if (name.equals("glGetString")) {
					// Only GL_VERSION gets a version string; every other string query answers
					// "phone".
					return ((Integer) args[0]) == GL10.GL_VERSION ? "OpenGL ES 2.0" : "phone";
				}
				// The answer goes into the last IntBuffer argument: integer queries read 4096, and
				// shader and program status read 1, so compile and link report success.
				if (name.startsWith("glGetShaderiv") || name.startsWith("glGetProgramiv") || name.equals("glGetIntegerv")) {
					((IntBuffer) args[args.length - 1]).put(0, name.equals("glGetIntegerv") ? 4096 : 1);
				}
				// Create and gen calls return int ids; the same calls with void returns only fill
				// buffers and fall through.
				if (type == int.class && (name.startsWith("glCreate") || name.startsWith("glGen"))) {
					return ++lastId;
				}
				// String answers such as info logs are "a" plus the last id handed out, never
				// null.
				if (type == String.class) return "a" + lastId;
				if (type == boolean.class) return false;
				if (type == int.class) return 0;
				if (type == float.class) return 0f;
				return null;
			});

	/** What the device does once its surface is there: GL set up, then create() and resize(). */
	public static void surfaceReady(AndroidGraphics graphics, int width, int height) {
		// Same order as on a device: GL set up, the GL20 handed over, then the surface size.
		graphics.setupGL((GL10) GL);
		graphics.setGL20((GL20) GL);
		graphics.onSurfaceChanged((GL10) GL, width, height);
	}

	public static void drawFrame(AndroidGraphics graphics) {
		graphics.onDrawFrame((GL10) GL);
	}

	/** True while the app waits, in onPause after finish(), for a frame to end its game. */
	public static boolean destroying(AndroidGraphics graphics) {
		return graphics.destroy;
	}
}
