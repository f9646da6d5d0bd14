/*
 * Global, mutable game settings shared across classes: screen and camera size, square unit size in
 * pixels, physics values, user toggles and preference keys. The conversion methods map between
 * world units and pixels using the World singleton's current x and camera y.
 */
package jvel.android.game.saveme.commons;

import jvel.android.game.saveme.model.World;

public class Utils
{
	public static int SCREEN_HEIGHT;
	/**
	 * The unit sizes depend on this value, so setCameraHeight must run before the conversions give
	 * usable results.
	 */
	private static float CAMERA_HEIGHT;
	public static int SCREEN_WIDTH;
	
	public static float UNIT_HEIGHT;
	public static float UNIT_WIDTH;
	
	/**
	 * Multiplier GameScreen applies to each frame's delta.
	 */
	public static float game_velocity = 1;
	public static float GRAVITY = -3f;
	public static float accelerationY = 0;
	public static float accelerationX = 0;
	public static float MIN_SEPARATION = 0.01f;
	
	/**
	 * Overwritten by calculateUnitSizes with the visible world width.
	 */
	public static float WORLD_WIDTH = 10;
	public static float WORLD_HEIGHT = 7;
	public static float WORLD_LOAD_WIDTH = 20;
	public static boolean soundEnabled = true;
	public static boolean showMessages = true;
	
	/**
	 * Preferences file used by GameScreen and Updater.
	 */
	public static final String prefName = "saveme";
	
	public static final String version = "version";
	public static final String trophys = "trophys";
	public static final String cpTrophys = "cpTrophys";
	public static final String level = "level";
	public static final String world = "world";
	public static final String checkpoint = "checkpoint";
	public static final String sounds = "sounds";
	public static final String messages = "messages";
	public static final String no_conts = "no_conts";
	public static final String cont = "cont";
	public static final String perfect = "perfect";
	public static final String game_finished_shown = "game_finished_shown";
	public static final String rated = "rated";
	
	public static final String ORIENTATION = "ORIENTATION";
	public static final String VELOCITY = "VELOCITY";
	public static final String CAM_X = "CAM_X";
	public static final String CAM_Y = "CAM_Y";
	public static final String CAM_HEIGHT = "CAM_HEIGHT";
	public static final String ME_BEGIN_Y = "ME_BEGIN_Y";
	public static final String LIFE = "LIFE";
	public static final String VELOCITY_Y = "VELOCITY_Y";
	public static final String VALUE = "VALUE";
	public static final String MESSAGE = "MESSAGE";
	public static final String MAX_VALUE = "MAX_VALUE";
	public static final String LENGTH = "LENGTH";
	public static final String REMOVED = "REMOVED";
	public static final String CREATE = "CREATE";
	public static final String DISABLED = "DISABLED";
	public static final String TOUCHABLE = "TOUCHABLE";
	public static final String ID = "ID";
	
	public static void setSize(int w, int h)
	{
		SCREEN_WIDTH = w;
		SCREEN_HEIGHT = h;
		calculateUnitSizes();
	}
	
	public static void setCameraHeight(int height)
	{
		CAMERA_HEIGHT = height;
		calculateUnitSizes();
	}
	
	private static void calculateUnitSizes()
	{
		// With an 800x480 screen and a camera height of 7, a unit is about 68.57 px square and
		// WORLD_WIDTH becomes about 11.67 units.
		UNIT_HEIGHT = SCREEN_HEIGHT / CAMERA_HEIGHT;
		UNIT_WIDTH = UNIT_HEIGHT;
		WORLD_WIDTH = SCREEN_WIDTH / UNIT_WIDTH;
	}
	
	public static float getCameraHeight()
	{
		return CAMERA_HEIGHT;
	}
	
	public static float xFromWorldToScreen(float xWorld)
	{
		// With currentX 5 and 68.57 px units, a world x of 7 maps to about 137 px.
		return (xWorld - World.getInstance().getCurrentX()) * UNIT_WIDTH;
	}
	
	public static float xFromScreenToWorld(float xScreen)
	{
		return World.getInstance().getCurrentX() + xScreen / UNIT_WIDTH;
	}
	
	/**
	 * Converts a pixel length to world units without the camera offset.
	 */
	public static float xFromScreenToWorldInScreen(float xScreen)
	{
		return xScreen / UNIT_WIDTH;
	}
	
	public static float yFromWorldToScreen(float yWorld)
	{
		// Has no flip, so the result is measured upward from the camera's lower edge.
		return (yWorld - World.getInstance().getCamY()) * UNIT_HEIGHT;
	}
	
	public static float yFromScreenToWorld(float yScreen)
	{
		// Counts screen y down from the top edge: yScreen 0 maps to camY + CAMERA_HEIGHT, and
		// yScreen SCREEN_HEIGHT maps to camY.
		return CAMERA_HEIGHT - (yScreen / UNIT_HEIGHT) + World.getInstance().getCamY();
	}
	
	public enum Orientation
	{
		VERTICAL,
		HORIZONTAL
	}
}
