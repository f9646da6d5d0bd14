/*
 * Holds one level's state as a single shared instance: the loaded TMX map, Me, the camera's left
 * edge, trophies, checkpoint, touches and the object lists that other model classes read and
 * change. preInit loads the map, sizes the world, places Me (at a checkpoint when there is one)
 * and builds the first window of columns. update then moves the camera after Me and builds each
 * new column as it comes within WORLD_LOAD_WIDTH, before animating the objects. Fixed obstacles
 * are indexed by integer column, moving ones are kept in one list. cont clears the object lists
 * and reruns preInit on the same instance, which keeps its checkpoint and the trophy count saved
 * there.
 */
package jvel.android.game.saveme.model;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.tiled.TiledLoader;
import com.badlogic.gdx.graphics.g2d.tiled.TiledMap;
import com.badlogic.gdx.graphics.g2d.tiled.TiledObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.view.AssetsManager;
import jvel.android.game.saveme.view.WorldRenderer;
import jvel.android.game.saveme.world.WorldData;

public class World {

    private static World instance = null;

    
    /**
     * Distance in world units that the camera keeps between its left edge and Me; updateMeDistance
     * sets it from initial_me_distance and Me's direction.
     */
    private int me_distance = 2;
    /**
     * Set from the map's CAM_X property, 2 when the property is absent.
     */
    private int initial_me_distance = 2;
    int world_width = 0; // Anchura total del mundo
    
    // Informamos si el nivel se ha completado
    boolean levelCleared = false;
    float currentX = 0; // Delimitamos los objetos a partir del ancho visible
    float camY = 0; // La altura de la cámara. Puede ser negativa
    private boolean stopCam = false;
    /**
     * Flat list of x,y pairs with x relative to the screen, at most 10 pairs; see addTouch.
     */
    Array<Float> touches = new Array<Float>();
    
    // Almacenamos los puntos de anclaje del num 1 y 2
    private Anchor firstAnchor = null;
    private Anchor secondAnchor = null;
    
    // //////////////////////
    // ////// OBJECTS
    // //////////////////////
    // GameObjects que no se mueven
    Array<Array<GameObject>> gameFixedObstacles = new Array<Array<GameObject>>();
    // GameObjects que se mueven
    Array<GameObject> gameMovilesObstacles = new Array<GameObject>();
    // Controles
    Array<Control> gameControls = new Array<Control>();
    // Items
    Array<Catchable> gameItems = new Array<Catchable>();
    // Efectos
    Array<ParticleEffect> gameEffects = new Array<ParticleEffect>();
    // Lo que se ha generado, siempre va por delante del movimiento en WORLD_LOAD_WIDTH
    private int lastGenerated = 0;
    
    // //////////////////////
    // ////// TMX LOADER
    // //////////////////////
    private TiledMap map;
    /**
     * Objects of the map's first object group; findProperties matches them to tiles by cell.
     */
    private ArrayList<TiledObject> properties = new ArrayList<TiledObject>();

    // /////////////////////
    // Personaje
    // ////////////////////
    Me me;
    /**
     * Null until the first preInit ends; after that setCheckpoint updates it and cont restarts
     * from it.
     */
    private Vector2 checkPoint;
    
    // //////////////////////
    // ///// Variables de juego
    // //////////////////////
    private int pointer;
    private int trophys = 0;
    private boolean gameOver = false;
    /**
     * Continues left; each call to cont takes one.
     */
    private int conts = 2;
    /**
     * Trophy count when the last checkpoint was reached; preInit restores it.
     */
    private int checkPointTrophys = 0;
    
    // //////////////////////
    // ///// Otras variables
    // //////////////////////
    
    // Nos servirá para mostrar información generada por el sistema y pausar el juego
    private boolean paused = false;
    private String message = null;
    
    // Efectos animados de fondo
	ParticleEffect backgroundEffect;

    // //////////////////////
    // ///// Métodos
    // //////////////////////

    public static World getInstance() {
        // Lazy creation: the same World is returned until resetInstance replaces it.
        if (instance == null) {
            instance = new World();
            instance.preInit();
        }
        return instance;
    }

    public static World resetInstance() {
        // Always builds a fresh World, which drops the old checkpoint, so play starts from the
        // map's start or from WorldData's continue point.
        instance = new World();
        instance.preInit();
        return instance;
    }

    private World() {
    }

    private void preInit() {

        // Iniciamos el TMX
        String mapName = "data/" + WorldData.getInstance().getWorld().getOrder() + "_" + WorldData.getInstance().getLevel().getOrder() + ".tmx";
        // The map path is data/<world order>_<level order>.tmx, taken from WorldData's current
        // selection.
        map = TiledLoader.createMap(Gdx.files.internal(mapName));
        
        // Only the first object group is read; when there is none, properties keeps its current
        // list.
        if (!map.objectGroups.isEmpty()) {
            properties = map.objectGroups.get(0).objects;
        }
        
        // Gravity is a shared static; forcing it negative gives it the same sign on every load,
        // whatever its current value.
        if (Utils.GRAVITY > 0) {
            Utils.GRAVITY = -Utils.GRAVITY;
        }

        // Must run before generateMe, which starts Me at this map's height, and before
        // initGameFixedObstacles, because world_width sets the number of columns.
        calculateWorldSize();

        generateMe();
        updateMeDistance();
        // checkPoint is non-null only when preInit runs again on this instance through cont, so a
        // checkpoint reached in this session wins over WorldData's saved continue.
        if (checkPoint != null) {
            me.position.x = checkPoint.x;
            me.position.y = checkPoint.y;
            trophys = checkPointTrophys;
        } else if (WorldData.getInstance().isCont()) {
            me.position.x = WorldData.getInstance().getCheckpoint().x;
            me.position.y = WorldData.getInstance().getCheckpoint().y;
            trophys = WorldData.getInstance().getTrophys();
        }

        initGameFixedObstacles(); 

        // The camera's left edge starts me_distance behind Me; it can be negative near the map
        // start, and loading then begins at column 0.
        currentX = me.position.x - me_distance;
        int begin = 0;
        if (currentX >= 0) {
            begin = (int) currentX;
        }

        // Si la anchura del mundo que tenemos que cargar es mayor que la anchura cargada
        for (int i = begin; i <= begin + Utils.WORLD_LOAD_WIDTH; i++) {
            generateWorldFromTMX(i);
        }
        // Columns begin through begin+WORLD_LOAD_WIDTH are now built, and update carries on from
        // the next one. E.g. begin 0 with a load width of 20 builds columns 0 to 20 and sets
        // lastGenerated to 20.
        lastGenerated = (int) (begin + Utils.WORLD_LOAD_WIDTH);

        // Records the start position as the checkpoint, so a later cont with no setCheckpoint
        // returns here.
        checkPoint = new Vector2(me.getPosition().x, me.getPosition().y);
    }

    private void calculateWorldSize() {
        // Width and height in tiles come from the first layer; generateWorldFromTMX reads every
        // layer within these bounds.
        world_width = map.layers.get(0).getWidth();
        Utils.WORLD_HEIGHT = map.layers.get(0).getHeight();
        // Camera height defaults to the full world height; when CAM_HEIGHT is set, CAM_Y may also
        // set camY.
        if (map.properties == null || (map.properties.get(Utils.CAM_HEIGHT) == null)) {
            Utils.setCameraHeight((int) Utils.WORLD_HEIGHT);
        } else {
            Utils.setCameraHeight(Integer.parseInt(map.properties.get(Utils.CAM_HEIGHT)));
            String y = map.properties.get(Utils.CAM_Y);
            if (y != null) {
                camY = Integer.parseInt(y);
            }
        }
        
        // Distancia inicial para la cámara
        String x = map.properties.get(Utils.CAM_X);
        // CAM_X overrides both the current and the initial camera distance.
        if (x != null) {
            me_distance = Integer.parseInt(x);
            initial_me_distance = me_distance;
        }
    }

    private void initGameFixedObstacles() {
        // One empty list per tile column; addGameFixedObstacle rejects objects that fall outside
        // these columns.
        for (int i = 0; i < world_width; i++) {
            gameFixedObstacles.add(new Array<GameObject>());
        }
    }

    // Devuelve los objetos que habría que renderizar en el mapa, que sreía los objetos en pantalla
    public Array<GameObject> getGameObstaclesInScreen() {
        Array<GameObject> temp = new Array<GameObject>();
        temp.addAll(gameMovilesObstacles);
        int begin = 0;
        if (currentX < 0) {
            begin = 0;
        } else {
            begin = (int) currentX;
        }
        // Covers the columns from floor(currentX) up to, but not including, currentX +
        // WORLD_WIDTH, capped at the column count. An object that spans several columns is added
        // once for each of them, so the result can hold it more than once.
        for (int i = begin; i < currentX + Utils.WORLD_WIDTH && i < gameFixedObstacles.size; i++) {
            temp.addAll(gameFixedObstacles.get(i));
        }
        return temp;
    }
    
    // Devuelve los objetos que habría que renderizar en base a las posiciones
    public Array<GameObject> getGameObstaclesForPosition(int from, int to) {
        // Both ends are inclusive and clamped to existing columns; when from is greater than to,
        // only the moving obstacles are returned.
        int i = Math.max(from, 0);
        int min = Math.min(to, gameFixedObstacles.size - 1);
        Array<GameObject> temp = new Array<GameObject>();
        temp.addAll(gameMovilesObstacles);
        for ( ; i <= min; i++) {
            temp.addAll(gameFixedObstacles.get(i));
        }
        return temp;
    }

    public Array<GameObject> getGameMovilesObstacles() {
        return gameMovilesObstacles;
    }
    
    public void addGameFixedObstacle(GameObject object) {
        // Comprobamos que los posiciones son normales
        if (object.getPosition().x < 0 || object.getRight() >= gameFixedObstacles.size) {
            throw new IllegalArgumentException("Error de parámetros invocando addGameObstacle. Objeto en posición " + object.getPosition().x + " con ancho " + object.getWidth());
        }
        
        // The object goes into every column its span touches; e.g. x 3.2 with right 4.19 registers
        // it in columns 3 and 4.
        for (int i = (int) object.getPosition().x; i <= object.getRight(); i++) {
            gameFixedObstacles.get(i).add(object);
        }
    }
    
    public void addGameMovileObstacle(GameObject object) {
        gameMovilesObstacles.add(object);
    }
    
    public void addGameControl(Control control) {
        gameControls.add(control);
    }
    
    public void addGameItem(Catchable item) {
        gameItems.add(item);
    }
    
    public void addGameEffect(ParticleEffect effect) {
        gameEffects.add(effect);
    }
    
    public void removeGameObstacle(GameObject object) {
        // En todos los casos, hay que eliminarlo de los movibles
        gameMovilesObstacles.removeValue(object, true);
        
        // Evitamos posiciones negativas
        object.getPosition().x = Math.max(0f, object.getPosition().x);
        
        // Si era un estático, tb lo saco de allí
        for (int i = 0; i < object.getRight() && object.getPosition().x + i < gameFixedObstacles.size; i++) { 
            // Removal is by identity, so columns that never held the object are unchanged. The
            // clamp above changes the object's own stored x so the start index is never negative.
            gameFixedObstacles.get((int) object.getPosition().x + i).removeValue(object, true);
        }
    }

    
    public Array<Catchable> getGameItems() {
        return gameItems;
    }
    
    public Array<ParticleEffect> getGameEffects() {
        return gameEffects;
    }

    public Array<Control> getGameControls() {
        return gameControls;
    }
    
    public Me getMe() {
        return me;
    }

    public void update(float delta) {
        if (backgroundEffect != null) {
            backgroundEffect.update(delta);
        }
        
        // Actualizamos los efectos del juego y quitamos los que hayan terminado
        List<ParticleEffect> toRemove = new ArrayList<ParticleEffect>();
        // Finished effects are collected first and removed after the loop, so gameEffects is not
        // changed while it is being iterated; each one is disposed of before it is removed.
        for (ParticleEffect effect : gameEffects) {
            effect.update(delta);
            
            if (effect.isComplete()) {
                toRemove.add(effect);
            }
        }
        
        for (ParticleEffect effect : toRemove) {
            effect.dispose();
            gameEffects.removeValue(effect, true);
        }
        
        
        
        // Effects keep animating after game over or a cleared level, but the camera, loading and
        // objects stop.
        if (gameOver || levelCleared) {
            return;
        }

        if (!stopCam) {
        // La cámara avanza al doble de la velocidad de Me
            float x = me.getPosition().x - me_distance;

            // The target x keeps Me me_distance ahead of the left edge. The camera moves at twice
            // Me's speed and snaps to the target when it passes it in Me's direction; e.g. target
            // 8, currentX 7.9, speed 3 and delta 0.05 give 8.2, which snaps to 8.
            currentX += me.getVelocity().x * 2f * delta;

        // Aseguramos que la cámara no se adelanta o retrasa demasiado
            if ((currentX > x && me.getVelocity().x > 0) || (currentX < x && me.getVelocity().x < 0)) {
                currentX = x;
            }
        }

        // CARGAR LO QUE SE NECESITE
        // Si el ancho de la pantalla(estática) + lo que anticipamos es mayor que lo cargado
        for (int i = lastGenerated + 1; i <= currentX + Utils.WORLD_LOAD_WIDTH; i++) {
            // Builds each column that has come within WORLD_LOAD_WIDTH of the left edge, one at a
            // time; for columns past world_width the call only prunes controls.
            generateWorldFromTMX(i);
            lastGenerated = i;
        }
        
        // Animamos moviles obstaculos
        for (int i = 0; i < gameMovilesObstacles.size; i++) {
            gameMovilesObstacles.get(i).update(delta);
        }
        
        // Animamos fijos obstáculos. One over several columns is updated once, in the first.
        for (int i = 0; i < gameFixedObstacles.size; i++) {
            for (int j = 0; j < gameFixedObstacles.get(i).size; j++) {
                if (i == 0 || !gameFixedObstacles.get(i - 1).contains(gameFixedObstacles.get(i).get(j), true))
                    gameFixedObstacles.get(i).get(j).update(delta);
            }
        }
        
        // Items are updated as GameObject, so every Catchable added must also be one.
        for (int i = 0; i < gameItems.size; i++) { 
            ((GameObject) gameItems.get(i)).update(delta);
        }

    }


    // Genera Me
    private void generateMe() {
        int meBeginY = 0;
        // Me starts at x 0, at ME_BEGIN_Y, or at the top of the world when the property or the
        // whole properties map is absent; preInit may then move Me to a checkpoint.
        if (map.properties != null && (map.properties.get(Utils.ME_BEGIN_Y) != null)) {
            meBeginY = Integer.parseInt( map.properties.get(Utils.ME_BEGIN_Y));
        } else {
            meBeginY = (int) Utils.WORLD_HEIGHT;
        }
        me = new Me(new Vector2(0, meBeginY), null);
    }

    private void generateWorldFromTMX(int x) {
        // En primer lugar, quitamos los controles que pueden haberse quedado
        Array<Control> toRemove = new Array<Control>();
        // Controls whose canDelete is true are dropped on every call, even for columns past the
        // map width.
        for (Control c : gameControls) {
            if (((GameObject) c).canDelete()) {
                toRemove.add(c);
            }
        }
        gameControls.removeAll(toRemove, true);

        // Generar más mundo
        if (x < world_width) {
            for (int i = 0; i < Utils.WORLD_HEIGHT; i++) {
                for (int j = 0; j < map.layers.size(); j++) {
                    // TMX rows run top to bottom, so row i becomes y = WORLD_HEIGHT-1-i; with a
                    // height of 10, row 0 is y 9. Each layer's tile in this cell goes to
                    // GameObjectBuilder with the same object properties, if the cell has any.
                    int tile = map.layers.get(j).tiles[i][x];
                    TiledObject aux = findProperties(x, i);

                    GameObjectBuilder.createGameObject(tile, x, Utils.WORLD_HEIGHT-1 - i, aux != null ? aux.properties : null);
                }
            }
        }
    }
    
    private TiledObject findProperties(int x, int y) {
        for (int i = 0; i < properties.size(); i++) {
            TiledObject result = properties.get(i);
            // An object's pixel position divided by its own size gives its cell, and the first
            // match wins; e.g. x 64 with width 32 is column 2.
            if ((result.x/result.width) == x && (result.y/result.height) == y) {
                return result;
            }
        }
        
        return null;
    }
    
    public void setCheckpoint(Checkpoint checkpoint) {
        // Copies into the existing vector, so references taken from getCheckpoint see the new
        // point; it also saves the trophies held at this moment.
        checkPoint.x = checkpoint.getPosition().x;
        checkPoint.y = checkpoint.getPosition().y;
        checkPointTrophys = trophys;
    }
    
    public int getWorldWidth() {
        return world_width;
    }
    
    public float getCurrentX() {
        return currentX;
    }
    
    public float getCamY() {
        return camY;
    }
        
    public int getTrophys() {
        return trophys;
    }
    
    public int getCheckpointTrophys() {
        return checkPointTrophys;
    }

    public Vector2 getCheckpoint() {
        return checkPoint;
    }
        
    public void setTrophys(int trophys) {
        this.trophys = trophys;
    }
    
    public Array<Float> getScreenTouches() {
        return touches;
    }
    
    public Array<Float> getWorldTouches() {
        Array<Float> aux = new Array<Float>();

        for (int i = 0; i < touches.size; i++) {
            // Even indexes hold x values, shifted by currentX from screen-relative to world x; odd
            // indexes hold y and are copied as they are.
            if (i % 2 == 0) {
                aux.add(touches.get(i) + currentX);
            } else {
                aux.add(touches.get(i));
            }
        }
        
        return aux;
    }

    public void addTouch(float xWorldInScreen, float yWorld, int pointer) {
        // Only the pointer that started the current trail can extend it; any other finger is
        // ignored until clearTouches empties the list.
        if (touches.size == 0 || this.pointer == pointer) {
            touches.add(xWorldInScreen);
            touches.add(yWorld);
            
            // Beyond 10 pairs the oldest pair is dropped: adding an 11th pair makes 22 entries,
            // and two removals bring it back to 20.
            if (touches.size > 20) {
                touches.removeIndex(0);
                touches.removeIndex(0);
            }
            this.pointer = pointer;
        }
    }
    
    public void clearTouches() {
        touches.clear();
    }

    public void levelCleared() {
        levelCleared = true;
        
        // Fireworks play only with exactly 5 trophies. Their positions come from WorldRenderer's
        // static points, and update removes each one once it is complete.
        if (trophys == 5) {
            ParticleEffect effect = new ParticleEffect();
            effect.load(Gdx.files.internal("particles/green_fireworks"), Gdx.files.internal("particles"));
            effect.setPosition(WorldRenderer.first_firework.x, WorldRenderer.first_firework.y);
            addGameEffect(effect);
            effect.start();
            AssetsManager.playSound(AssetsManager.firework);

            ParticleEffect effect2 = new ParticleEffect();
            effect2.load(Gdx.files.internal("particles/red_fireworks"), Gdx.files.internal("particles"));
            effect2.setPosition(WorldRenderer.second_firework.x, WorldRenderer.second_firework.y);
            addGameEffect(effect2);
            effect2.start();

            ParticleEffect effect3 = new ParticleEffect();
            effect3.load(Gdx.files.internal("particles/blue_fireworks"), Gdx.files.internal("particles"));
            effect3.setPosition(WorldRenderer.third_firework.x, WorldRenderer.third_firework.y);
            addGameEffect(effect3);
            effect3.start();
        }
    }
    
    public boolean isLevelCleared() {
        return levelCleared;
    }

    public void gameOver() {
        me.kill();
        gameOver = true;
        // The camera is switched back on; cont does not change this flag, so play resumes with the
        // camera moving.
        stopCam = false;
        AssetsManager.playSound(AssetsManager.gameOverSound);
        // Vibrates for 100 ms.
        Gdx.input.vibrate(100);
    }
    
    public boolean isGameOver() {
        return gameOver;
    }
    
    // Método para reiniciar el nivel desde checkpoint
    public void cont() {
        // Effects and touches are not cleared here. preInit re-creates the fixed columns and
        // rebuilds the level from the saved checkpoint with its trophy count.
        conts--;
        gameOver = false;
        
        // Limpiamos los colecciones y generamos de nuevo el mundo
        gameMovilesObstacles.clear();
        gameFixedObstacles.clear();
        gameControls.clear();
        gameItems.clear();
        preInit();
    }
    
    public int getConts() {
        return conts;
    }
    
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
    
    public boolean isPaused() {
        return paused;
    }
    
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void stopCam(boolean stop) {
        this.stopCam = stop;
    }
    
    public ParticleEffect getBackgroundEffect() {
        return backgroundEffect;
    }

    public void setBackgroundEffect(ParticleEffect backgroundEffect) {
        this.backgroundEffect = backgroundEffect;
    }
    
    public Anchor getFirstAnchor() {
        return firstAnchor;
    }

    public void setFirstAnchor(Anchor firstAnchor) {
        this.firstAnchor = firstAnchor;
    }

    public Anchor getSecondAnchor() {
        return secondAnchor;
    }

    public void setSecondAnchor(Anchor secondAnchor) {
        this.secondAnchor = secondAnchor;
    }
    
    public void updateMeDistance() {
        // Moving right, Me stays initial_me_distance from the left edge; otherwise, zero speed
        // included, Me stays that far from the right edge, e.g. WORLD_WIDTH 15 and initial 2 give
        // 13.
        this.me_distance = (int) (me.getVelocity().x > 0 ? initial_me_distance : (Utils.WORLD_WIDTH - initial_me_distance));
    }
    
}
