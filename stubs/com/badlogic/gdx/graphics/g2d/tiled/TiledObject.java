/*
 * Replacement for the old libGDX TiledObject (see TiledLoader): an object's place and size in
 * pixels, y from the top, and its properties.
 */
package com.badlogic.gdx.graphics.g2d.tiled;

import java.util.HashMap;

public class TiledObject {
	public int x;
	public int y;
	public int width;
	public int height;
	public HashMap<String, String> properties = new HashMap<String, String>();
}
