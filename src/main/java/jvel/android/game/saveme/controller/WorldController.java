/*
 * Turns device input into changes on the shared World singleton, both every frame and on each
 * touch event. update reads tilt into Utils (the accelerometer on Android and iOS, arrow keys
 * elsewhere), may flip the global gravity, advances the player and world, and refreshes push
 * buttons from the active pointers. touchDown resolves a tap in priority order: on-screen buttons
 * first, then obstacles, controls and the player in world coordinates. touchDown can record a
 * first anchor, addTouch tracks drags, and touchUp builds or removes a bridge from that anchor.
 * Tapping the end button sets gameFinished and stops the music.
 */
package jvel.android.game.saveme.controller;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.model.Anchor;
import jvel.android.game.saveme.model.Bridge;
import jvel.android.game.saveme.model.Control;
import jvel.android.game.saveme.model.Crank;
import jvel.android.game.saveme.model.GameObject;
import jvel.android.game.saveme.model.MovibleBlock;
import jvel.android.game.saveme.model.PushButton;
import jvel.android.game.saveme.model.RemovableBlock;
import jvel.android.game.saveme.model.Switcher;
import jvel.android.game.saveme.model.TemporalBridge;
import jvel.android.game.saveme.model.Touchable;
import jvel.android.game.saveme.model.World;
import jvel.android.game.saveme.view.AssetsManager;
import jvel.android.game.saveme.view.WorldRenderer;

public class WorldController {
  private World world;
  private Music music;
  /**
   * Set only by a tap on the end button in touchDown and read through isGameFinished.
   */
  private boolean gameFinished = false;

  /**
   * Music is created looping in any case but starts only when sound is enabled; otherwise the
   * sound button in touchDown starts it later.
   */
  public WorldController() {
    world = World.getInstance();
    music = AssetsManager.getMusic(AssetsManager.music);
    music.setLooping(true);
    if (Utils.soundEnabled)
      music.play();
  }

  public void update(float delta) {
    updateAcceleration();
    // Gravity flips only when the player allows it and accelerationX has the same sign as GRAVITY.
    // For example, accelerationX -3 with a negative GRAVITY negates GRAVITY to positive and tells
    // the player.
    if (world.getMe().canChangeGravityNow()
        && ((Utils.accelerationX < 0 && Utils.GRAVITY < 0)
            || (Utils.accelerationX > 0 && Utils.GRAVITY > 0))) {
      Utils.GRAVITY *= -1;
      world.getMe().changeGravity();
    }
    // A cleared level keeps moving the player and world but skips updatePointer. Game over without
    // a cleared level freezes both.
    if (world.isLevelCleared()) {
      world.getMe().update(delta);
      world.update(delta);
    } else if (!world.isGameOver()) {
      world.getMe().update(delta);
      world.update(delta);
      updatePointer();
    }
  }

  private void updateAcceleration() {
    ApplicationType appType = Gdx.app.getType();

    // Without an accelerometer, holding left or right gives a fixed tilt of 5 or -5 on Y, and no
    // key gives 0.
    if (appType == ApplicationType.Android || appType == ApplicationType.iOS) {
      Utils.accelerationY = Gdx.input.getAccelerometerY();
      Utils.accelerationX = Gdx.input.getAccelerometerX();
    } else {
      // assume desktop app or html
      if (Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT)) {
        Utils.accelerationY = 5;
      }

      else if (Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT))
        Utils.accelerationY = -5;
      else
        Utils.accelerationY = 0;
    }
  }

  public void touchDown(float xScreen, float yScreen) {
    if (!world.isGameOver()) {
      // Branches are tried in order and the first match wins, so a tap triggers at most one
      // button. Screen y is flipped with SCREEN_HEIGHT - yScreen to compare against button
      // positions measured from the bottom. Each button is an ITEMS_DISTANCE square with exclusive
      // edges. The suicide and pause buttons react only while the player's x is still inside the
      // world width, and suicide also needs the game not to be paused.
      if (!world.isPaused() && world.getMe().getPosition().x < world.getWorldWidth()
          && xScreen > WorldRenderer.SUICIDE.x
          && xScreen < WorldRenderer.SUICIDE.x + WorldRenderer.ITEMS_DISTANCE
          && Utils.SCREEN_HEIGHT - yScreen > WorldRenderer.SUICIDE.y
          && Utils.SCREEN_HEIGHT - yScreen < WorldRenderer.SUICIDE.y + WorldRenderer.ITEMS_DISTANCE) {
        world.gameOver();
      } else if (world.getMe().getPosition().x < world.getWorldWidth()
          && xScreen > WorldRenderer.PAUSE_BUTTON.x
          && xScreen < WorldRenderer.PAUSE_BUTTON.x + WorldRenderer.ITEMS_DISTANCE
          && Utils.SCREEN_HEIGHT - yScreen > WorldRenderer.PAUSE_BUTTON.y
          && Utils.SCREEN_HEIGHT - yScreen < WorldRenderer.PAUSE_BUTTON.y + WorldRenderer.ITEMS_DISTANCE) {
        world.setPaused(true);
      } else if (xScreen > WorldRenderer.SOUNDS_BUTTON.x
          && xScreen < WorldRenderer.SOUNDS_BUTTON.x + WorldRenderer.ITEMS_DISTANCE
          && Utils.SCREEN_HEIGHT - yScreen > WorldRenderer.SOUNDS_BUTTON.y
          && Utils.SCREEN_HEIGHT - yScreen < WorldRenderer.SOUNDS_BUTTON.y + WorldRenderer.ITEMS_DISTANCE) {
        Utils.soundEnabled = !Utils.soundEnabled;
        if (!Utils.soundEnabled) {
          music.pause();
        }else
          music.play();
      } else if (xScreen > WorldRenderer.MESSAGES_BUTTON.x
          && xScreen < WorldRenderer.MESSAGES_BUTTON.x + WorldRenderer.ITEMS_DISTANCE
          && Utils.SCREEN_HEIGHT - yScreen > WorldRenderer.MESSAGES_BUTTON.y
          && Utils.SCREEN_HEIGHT - yScreen < WorldRenderer.MESSAGES_BUTTON.y + WorldRenderer.ITEMS_DISTANCE) {
        Utils.showMessages = !Utils.showMessages;
      } else if (xScreen > WorldRenderer.FAST_BUTTON.x
          && xScreen < WorldRenderer.FAST_BUTTON.x + WorldRenderer.ITEMS_DISTANCE
          && Utils.SCREEN_HEIGHT - yScreen > WorldRenderer.FAST_BUTTON.y
          && Utils.SCREEN_HEIGHT - yScreen < WorldRenderer.FAST_BUTTON.y + WorldRenderer.ITEMS_DISTANCE) {
        // Toggles between 1 and 2; any other value becomes 1.
        Utils.game_velocity = Utils.game_velocity == 1 ? 2 : 1;
      } else if (world.isPaused()
          && (xScreen > WorldRenderer.CONT.x
              && xScreen < WorldRenderer.CONT.x + WorldRenderer.ITEMS_DISTANCE
              && Utils.SCREEN_HEIGHT - yScreen > WorldRenderer.CONT.y
              && Utils.SCREEN_HEIGHT - yScreen < WorldRenderer.CONT.y + WorldRenderer.ITEMS_DISTANCE)) {
        world.setPaused(false);
      } else {
        // A tap that hits no button is converted to world coordinates and offered to world
        // objects. Several objects may react to the same tap.
        float x = Utils.xFromScreenToWorld(xScreen);
        float y = Utils.yFromScreenToWorld(yScreen);
        // Only obstacles returned for the truncated tapped x are hit-tested. Each Touchable whose
        // transformed polygon contains the point receives touch.
        Iterator<GameObject> it = world.getGameObstaclesForPosition((int) x, (int) x).iterator();
        while (it.hasNext()) {
          GameObject b = it.next();
          if (b instanceof Touchable && Intersector.isPointInPolygon(
              createListOfVertices(b.getBounds()), new Vector2(x, y))) {
            ((Touchable) b).touch(x, y);
          }
        }

        // Every Crank receives the tap whatever its position and handles it itself. Switchers,
        // anchors and removable blocks react only when the point lies inside their bounds. An
        // anchor hit is stored as the first anchor that touchUp and addTouch read.
        for (Control c : world.getGameControls()) {

          if (c instanceof Crank) {
            ((Crank) c).touch(x, y);
          } else if (c instanceof Switcher) {
            Switcher s = (Switcher) c;
            if (Intersector.isPointInPolygon(
                createListOfVertices(s.getBounds()),
                new Vector2(x, y))) {
              s.touch();
            }
          } else if (c instanceof Anchor) {
            Anchor a = (Anchor) c;
            if (Intersector.isPointInPolygon(
                createListOfVertices(a.getBounds()),
                new Vector2(x, y))) {
              world.setFirstAnchor(a);
            }
          } else if (c instanceof RemovableBlock) {
            RemovableBlock rb = (RemovableBlock) c;
            if (Intersector.isPointInPolygon(
                createListOfVertices(rb.getBounds()),
                new Vector2(x, y))) {
              rb.change();
            }
          }

        }
        // The player is tested last, after obstacles and controls.
        if (Intersector.isPointInPolygon(
            createListOfVertices(world.getMe().getBounds()),
            new Vector2(x, y)))
          world.getMe().touch(x, y);

      }
    } else {
      // After game over the continue button (there only while conts remain) and the end button are
      // tested against their texture size rather than ITEMS_DISTANCE.
      if (world.getConts() > 0
          && xScreen > WorldRenderer.CONT.x
          && xScreen < WorldRenderer.CONT.x
          + AssetsManager.getTexture(AssetsManager.cont).getWidth()
          && Utils.SCREEN_HEIGHT - yScreen > WorldRenderer.CONT.y
          && Utils.SCREEN_HEIGHT - yScreen < WorldRenderer.CONT.y
          + AssetsManager.getTexture(AssetsManager.cont).getHeight()) {
        world.cont();
      }
    }
    // Checked on its own after the chain above, both after game over and while paused. It uses the
    // end texture size as the hit area.
    if ((world.isGameOver() || world.isPaused())
        && xScreen > WorldRenderer.END.x
        && xScreen < WorldRenderer.END.x
        + AssetsManager.getTexture(AssetsManager.end).getWidth()
        && Utils.SCREEN_HEIGHT - yScreen > WorldRenderer.END.y
        && Utils.SCREEN_HEIGHT - yScreen < WorldRenderer.END.y
        + AssetsManager.getTexture(AssetsManager.end).getHeight()) {
      gameFinished = true;
      music.stop();
    }
  }

  public void touchUp(float xScreen, float yScreen) {
    float x = Utils.xFromScreenToWorld(xScreen);
    float y = Utils.yFromScreenToWorld(yScreen);
    // Every Crank is released. If several anchors contain the release point, the last one in
    // iteration order becomes the second anchor.
    Anchor secondAnchor = null;
    for (Control obj : world.getGameControls()) {
      if (obj instanceof Crank) {
        Crank crank = (Crank) obj;
        crank.touchUp();
      } else if (obj instanceof Anchor && Intersector.isPointInPolygon(
          createListOfVertices(((Anchor) obj).getBounds()), new Vector2(x, y))) {
        secondAnchor = (Anchor) obj;

      }
    }
    // With both anchors set, a TemporalBridge is built between their positions and kept only if
    // canBeCreated. It is added before the anchor's old bridge is removed, and then it replaces
    // that bridge on the anchor.
    if (world.getFirstAnchor() != null && secondAnchor != null) {
      TemporalBridge newBridge =
          new TemporalBridge(world.getFirstAnchor().getPosition(),
              secondAnchor.getPosition(), null);
      if (newBridge.canBeCreated()) {

        world.addGameFixedObstacle(newBridge);
        if (world.getFirstAnchor().getBridge() != null)
          world.removeGameObstacle(world.getFirstAnchor().getBridge());
        world.getFirstAnchor().setBridge(newBridge);

      }
    } else if (world.getFirstAnchor() != null && world.getFirstAnchor().getBridge() != null) {
      world.removeGameObstacle(world.getFirstAnchor().getBridge());
      world.getFirstAnchor().setBridge(null);
    }
    // Cleared on every release so the next gesture starts without a first anchor.
    world.setFirstAnchor(null);
    for (GameObject obj : world.getGameMovilesObstacles()) {
      if (obj instanceof MovibleBlock)
        ((MovibleBlock) obj).touchUp();
    }

  }

  // turns the polygon's transformed vertex coordinates into a list of points
  private Array<Vector2> createListOfVertices(Polygon b) {
    float[] vertices = b.getTransformedVertices();

    Array<Vector2> verts = new Array<Vector2>();
    // Transformed vertices are flat x,y pairs. For example, [0,0, 2,0, 2,1] becomes three points.
    // A new list is built on each call.
    for (int i = 0; i < vertices.length; i += 2)
      verts.add(new Vector2(vertices[i], vertices[i + 1]));

    return verts;
  }

  /**
   * Every push button is switched off and then switched back on if any tracked pointer lies inside
   * it. A button therefore stays on only while a finger is held on it.
   */
  private void updatePointer() {
    for (Control c : world.getGameControls())
      if (c instanceof PushButton) {
        ((PushButton) c).setOn(false);
      }
    // Only pointer indices 0 to 4 are checked.
    for (int i = 0; i < 5; i++) {
      if (Gdx.input.isTouched(i)) {
        float x = Utils.xFromScreenToWorld(Gdx.input.getX(i));
        float y = Utils.yFromScreenToWorld(Gdx.input.getY(i));

        for (Control c : world.getGameControls())
          if (c instanceof PushButton) {
            if (Intersector.isPointInPolygon(
                createListOfVertices(((PushButton) c).getBounds()),
                new Vector2(x, y))) {
              ((PushButton) c).setOn(true);
            }

          }
      }
    }
  }

  /**
   * xWorldInScreen is an offset from world.getCurrentX, and adding the two gives the world x;
   * yWorld is used as it is. Every bridge crank and movible block gets the drag, whether or not
   * the finger is over it.
   */
  public void addTouch(float xWorldInScreen, float yWorld, int pointer) {
    world.addTouch(xWorldInScreen, yWorld, pointer);
    Array<GameObject> obstacles = world.getGameMovilesObstacles();
    for (int i = 0; i < obstacles.size; i++) {
      GameObject obj = obstacles.get(i);
      if (obj instanceof Bridge)
        ((Bridge) obj).getCrank().drag(world.getCurrentX() + xWorldInScreen,
            yWorld);
      else if (obj instanceof MovibleBlock) {
        MovibleBlock mb = (MovibleBlock) obj;
        mb.drag(world.getCurrentX() + xWorldInScreen, yWorld);
      }
    }

    // The second anchor is recomputed on each drag. It stays null when no first anchor is set or
    // the finger is over no anchor.
    world.setSecondAnchor(null);
    if (world.getFirstAnchor() == null)
      return;
    for (Control c : world.getGameControls()) {
      if (c instanceof Anchor && Intersector.isPointInPolygon(
          createListOfVertices(((Anchor) c).getBounds()),
          new Vector2(world.getCurrentX() + xWorldInScreen, yWorld)))
        world.setSecondAnchor((Anchor) c);
    }
  }

  public void clearTouches() {
    world.clearTouches();
  }

  public boolean isGameFinished() {
    return gameFinished;

  }

  public void stopMusic() {
    music.stop();

  }

  /**
   * Back pauses the game unless it is already over.
   */
  public void back() {
    if (!world.isGameOver())
      world.setPaused(true);
  }
}
