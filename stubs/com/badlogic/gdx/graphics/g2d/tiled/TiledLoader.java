/*
 * Replacement for the old libGDX tiled loader (com.badlogic.gdx.graphics.g2d.tiled), which no
 * served libGDX version still has. It holds only what the game calls, and reads TMX maps with
 * libGDX's XmlReader: CSV tile layers, the object groups and the map properties.
 */
package com.badlogic.gdx.graphics.g2d.tiled;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.util.HashMap;

public class TiledLoader {

	public static TiledMap createMap(FileHandle tmxFile) {
		Element root = new XmlReader().parse(tmxFile);
		TiledMap map = new TiledMap();
		readProperties(root, map.properties);
		for (Element layerXml : root.getChildrenByName("layer")) {
			int width = layerXml.getIntAttribute("width");
			int height = layerXml.getIntAttribute("height");
			TiledLayer layer = new TiledLayer(width, height);
			// Only CSV data is read; the old libGDX loader also read base64 data with zlib or gzip
			// compression.
			String[] cells = layerXml.getChildByName("data").getText().trim().split("\\s*,\\s*");
			for (int i = 0; i < cells.length; i++) {
				layer.tiles[i / width][i % width] = Integer.parseInt(cells[i]);
			}
			map.layers.add(layer);
		}
		for (Element groupXml : root.getChildrenByName("objectgroup")) {
			TiledObjectGroup group = new TiledObjectGroup();
			for (Element objectXml : groupXml.getChildrenByName("object")) {
				TiledObject object = new TiledObject();
				object.x = objectXml.getIntAttribute("x");
				object.y = objectXml.getIntAttribute("y");
				object.width = objectXml.getIntAttribute("width");
				object.height = objectXml.getIntAttribute("height");
				readProperties(objectXml, object.properties);
				group.objects.add(object);
			}
			map.objectGroups.add(group);
		}
		return map;
	}

	private static void readProperties(Element owner, HashMap<String, String> properties) {
		Element list = owner.getChildByName("properties");
		if (list != null) {
			for (Element property : list.getChildrenByName("property")) {
				properties.put(property.getAttribute("name"), property.getAttribute("value"));
			}
		}
	}
}
