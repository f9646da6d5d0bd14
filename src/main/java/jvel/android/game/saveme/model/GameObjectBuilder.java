/*
 * Turns a numeric object id from level data into a game object and files it in the matching World
 * list: fixed obstacles, moving obstacles, items or controls. When an object comes with its own
 * control, such as the accelerometer bridge's switcher or the bridge's crank, that control is
 * registered too. Ids with no case, such as 0 or anything above 27, create nothing.
 */
package jvel.android.game.saveme.model;

import java.util.Map;

import jvel.android.game.saveme.commons.Utils;

public class GameObjectBuilder {

	public static void createGameObject(final int gameObjectId, final float x,
			final float y, final Map<String, String> properties) {

		World world = World.getInstance();
		AccelerometerBridge accelerometer;
		
		switch (gameObjectId) {
		case 4:
			world.addGameFixedObstacle(new BreakableBlock(x, y, properties));
			break;
		case 1:
		case 2:
		case 3:
			world.addGameFixedObstacle(new Block(x,y,gameObjectId,properties));
			break;
		case 5:
			world.addGameFixedObstacle(new GravityBlock(x,y,properties));
			break;
		case 6:
			if (properties != null) {
				int id;
				// A missing ID property counts as 0, and id 0 always gets a new switcher.
				if (properties.containsKey(Utils.ID))
					id = Integer.parseInt(properties.get(Utils.ID));
				else
					id = 0;
				Switcher s;
				// If we need to create a new switcher
				if (id == 0) {
					accelerometer = new AccelerometerBridge(x,y,properties);
					world.addGameControl(accelerometer.getSwitcher());
				// Else, try to find another one on world
				} else {
					// Switchers can be shared by id: a later bridge with the same id reuses an
					// existing switcher unless it carries CREATE. Only switchers already added to
					// the world are found, so the result depends on the order in which objects are
					// built.
					s = findSwitcher(id);
					// Create a new movile block 
					if (s == null || properties.containsKey(Utils.CREATE)){
						accelerometer = new AccelerometerBridge(x,y,properties);
						world.addGameControl(accelerometer.getSwitcher());
					} else {
						accelerometer = new AccelerometerBridge(x,y,properties,s);
					}
				}
				world.addGameMovileObstacle(accelerometer);
			} else {
				// With no properties there is no id to match, so each such bridge gets its own
				// switcher.
				accelerometer = new AccelerometerBridge(x,y,properties);
				world.addGameMovileObstacle(accelerometer);
				world.addGameControl(accelerometer.getSwitcher());
			}
			break;
		case 7:
			Bridge bridge = new Bridge(x,y,properties);
			world.addGameMovileObstacle(bridge);
			world.addGameControl(bridge.getCrank());
			break;
		case 9:
			// Ids 9 and 14 place the ramp one unit above the given y, and id 14 passes null
			// instead of the properties.
			world.addGameFixedObstacle(new TriangleRamp(x,y+1,properties,true,true));
			break;
		case 8:
			world.addGameFixedObstacle(new TriangleRamp(x,y,properties,false,true));
			break;
		case 14:
			world.addGameFixedObstacle(new TriangleRamp(x,y+1,null,true,false));
			break;
		case 13:
			world.addGameFixedObstacle(new TriangleRamp(x,y,properties,false,false));
			break;
		case 11:
			world.addGameItem(new Trophy(x, y, properties));
			break;
		case 10:
			world.addGameMovileObstacle(new Enemy(x,y,properties));
			break;
		case 12:
			world.addGameItem(new Checkpoint(x, y, properties));
			break;
		case 15:
			world.addGameFixedObstacle(new Ray(x, y, properties));
			break;
		case 16:
			world.addGameMovileObstacle(new MovibleBlock(x,y,properties));
			break;
		case 18:
			world.addGameMovileObstacle(new MobileBlock(x,y,properties));
			break;
		case 19:
			world.addGameControl(new Anchor(x,y,properties));
			break;
		case 17:
			world.addGameItem(new SpeedItem(x, y, properties));
			break;
		case 20:
			world.addGameItem(new Message(x, y, properties));
			break;
		case 21:
			world.addGameMovileObstacle(new FireBall(x, y, properties));
			break;
		case 22:
			world.addGameItem(new CameraController(x, y,properties,CameraController.CameraControllerType.PLAY));
			break;
		case 23:
			world.addGameItem(new CameraController(x, y,properties,CameraController.CameraControllerType.STOP));
			break;
		case 24:
			world.addGameItem(new JumpItem(x,y,properties));
			break;
		case 25:
			world.addGameItem(new TurnItem(x,y,properties));
			break;
		case 26:
			world.addGameControl(new RemovableBlock(x,y,properties));
			break;
		case 27:
			world.addGameItem(new GravityItem(x, y, properties));
			break;
		}
	}
	
	/**
	 * Among the controls that are Switchers with this id, keeps the one with the largest x, so the
	 * rightmost match wins; returns null if none match.
	 */
	private static Switcher findSwitcher(int id) {
		Switcher s = null;
		for (Control control : World.getInstance().getGameControls()){
			if (control instanceof Switcher && ((Switcher)control).getId() == id){
				if (s == null || s.getPosition().x < ((Switcher)control).getPosition().x)
					s = (Switcher) control;
			}
		}
		return s;
	}

}
