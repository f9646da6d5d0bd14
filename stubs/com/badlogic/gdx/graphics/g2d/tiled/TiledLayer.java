/*
 * Replacement for the old libGDX TiledLayer (see TiledLoader): tile numbers by row, from the top,
 * then by column; 0 is an empty cell.
 */
package com.badlogic.gdx.graphics.g2d.tiled;

public class TiledLayer {
	public final int[][] tiles;

	public TiledLayer(int width, int height) {
		tiles = new int[height][width];
	}

	public int getWidth() {
		return tiles[0].length;
	}

	public int getHeight() {
		return tiles.length;
	}
}
