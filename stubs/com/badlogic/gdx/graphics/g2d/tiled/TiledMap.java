/*
 * Replacement for the old libGDX TiledMap (see TiledLoader): the layers, object groups and
 * properties of a TMX map.
 */
package com.badlogic.gdx.graphics.g2d.tiled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TiledMap {
	public List<TiledLayer> layers = new ArrayList<TiledLayer>();
	public List<TiledObjectGroup> objectGroups = new ArrayList<TiledObjectGroup>();
	public HashMap<String, String> properties = new HashMap<String, String>();
}
