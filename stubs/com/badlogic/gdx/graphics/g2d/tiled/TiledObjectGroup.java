/*
 * Replacement for the old libGDX TiledObjectGroup (see TiledLoader): the objects of one group.
 */
package com.badlogic.gdx.graphics.g2d.tiled;

import java.util.ArrayList;

public class TiledObjectGroup {
	public ArrayList<TiledObject> objects = new ArrayList<TiledObject>();
}
