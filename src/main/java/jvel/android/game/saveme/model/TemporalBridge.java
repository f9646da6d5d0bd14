/*
 * Models a sloped bridge between two points, drawn as one texture stretched along the segment and
 * rotated to its angle. The constructor orders the points so the start is the leftmost one, or the
 * lower one when both share an x. canBeCreated tells whether it may be placed: it must not overlap
 * Me, and may touch other colliders only where an endpoint rests on an obstacle's left edge.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;

public class TemporalBridge extends GameObject implements Rotable, Collider {
	
	/**
	 * Vertical thickness of the bridge in units.
	 */
	public static final float SIZE = 0.33f;
	
	private Vector2 endPosition;

	public TemporalBridge(float x, float y, float x2, float y2,Map<String, String> properties) {
		// Swaps the points when the second is further left, or at the same x but lower; (5,2) and
		// (3,4) give start (3,4) and end (5,2).
		super((x2 < x) ? x2 : (x2 == x && y2 < y) ? x2 : x,
		(x2 < x) ? y2 : (x2 == x && y2 < y) ? y2 : y,properties);
		
		endPosition = new Vector2((x2 < x) ? x : (x2 == x && y2 < y) ? x : x2,
		(x2 < x) ? y : (x2 == x && y2 < y) ? y : y2);
		updateBounds();
	}

	public TemporalBridge(Vector2 position, Vector2 position2,Map<String,String> properties) {
		this(position.x,position.y,position2.x,position2.y,properties);
	}

	@Override
	protected void updateBounds() {
		// Skipped while endPosition is null, so no bounds exist until the constructor assigns it
		// and calls this method itself.
		if (endPosition != null){
			float x = position.x , y = position.y;
			// Parallelogram from start to end, SIZE units thick vertically, so a sloped bridge
			// keeps vertical sides.
			bounds = new Polygon(new float[]{x , y,
				x ,y + SIZE, endPosition.x ,endPosition.y + SIZE, endPosition.x, endPosition.y});
		}
	}

	@Override
	protected void update(float delta) {

	}
	
	public Vector2 getEndPosition(){
		return this.endPosition;
	}

	@Override
	public float getRotation() {
		// From the slope: start (0,0) and end (3,4) give about 53.13 degrees; with equal x the
		// ordering makes the y difference positive, so the angle is 90.
		return (float)Math.toDegrees(Math.atan((endPosition.y - position.y) / (endPosition.x - position.x)));
	}

	@Override
	public Texture getTexture() {
		return AssetsManager.getTexture(AssetsManager.gravityBlock);
	}

	@Override
	public float getWidth() {
		// Straight-line length of the segment; (0,0) to (3,4) gives 5.
		return (float)Math.sqrt(Math.pow(endPosition.x - position.x, 2) + Math.pow(endPosition.y - position.y, 2));
	}

	@Override
	public float getHeight() {
		return SIZE;
	}

	@Override
	public float getRight() {
		// The end point is the rightmost one, and canBeCreated uses this for the column range it
		// scans.
		return endPosition.x;
	}

	@Override
	protected void processProperties(Map<String, String> properties) {
	}

	@Override
	public Vector2 getRotationPoint() {
		// The drawn rectangle rotates about its top-left corner.
		return new Vector2(0,getHeight());
	}

	@Override
	public void draw(SpriteBatch batch, BitmapFont font) {
		Texture texture = getTexture();
		batch.draw(texture,Utils.UNIT_WIDTH * (position.x - world.getCurrentX()), Utils.UNIT_HEIGHT * position.y, 
			 Utils.UNIT_WIDTH * getRotationPoint().x, Utils.UNIT_HEIGHT * getRotationPoint().y, 
			 Utils.UNIT_WIDTH * getWidth(), Utils.UNIT_HEIGHT * getHeight(), 1, 1, getRotation(), 0, 0, 
			 getTexture().getWidth(), getTexture().getHeight(), false, false);
	}

	@Override
	public boolean canDelete() {
		// Deletable only once both ends are more than one unit left of the view.
		return getPosition().x < world.getCurrentX() - 1 && endPosition.x < world.getCurrentX() - 1;
	}

	public boolean canBeCreated() {
		boolean result = false;
		if (!Intersector.overlapConvexPolygons(bounds, world.getMe().getBounds())){
			// Scans obstacles in the columns from floor of the start x to ceiling of the end x.
			for (GameObject obstacle: world.getGameObstaclesForPosition((int)Math.floor(position.x), 
					(int)Math.ceil(getRight()))){
				// Other bridges are skipped, so bridges may overlap one another.
				if (obstacle instanceof Collider && !(obstacle instanceof TemporalBridge)){
					if (Intersector.overlapConvexPolygons(bounds, obstacle.getBounds())){
						if (!(isInAnchorPosition(obstacle))){
							// Any overlapping collider not at an anchor rejects placement at once.
							return false;
						}
					}
				}
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Check if the temporal bridge is in one of the anchor positions
	 * @param b
	 * Game object to compare
	 * @return
	 * True if is in one of the anchor positions
	 */
	private boolean isInAnchorPosition(GameObject b){
		// An obstacle anchors the bridge when its left edge is at exactly an endpoint's x and it
		// spans that endpoint's y strictly, bottom below and top above.
		return ((b.position.x == position.x && b.position.y < position.y && b.getTop() > position.y) ||
		((b.position.x == endPosition.x && b.position.y < endPosition.y && b.getTop() > endPosition.y)));
	}
}
