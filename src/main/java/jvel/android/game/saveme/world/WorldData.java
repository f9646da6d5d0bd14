/*
 * Reads the world and level layout from data/levels.xml into one shared instance, and tracks the
 * player's current selection and the result of the last run. Each level's blocked flag comes from
 * saved preferences, and a world is marked unblocked as soon as one of its levels is open. Callers
 * set the current world before the current level, because level lookup and validation both go
 * through the current world; an invalid choice falls back to -1. Trophies, checkpoint, continue
 * and perfect are plain fields that game code writes and the result screen reads.
 */
package jvel.android.game.saveme.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jvel.android.game.saveme.commons.Utils;

public class WorldData {

    public static final String LEVEL = "Level";
    public static final String WORLD = "World";
    public static final String BLOCKED = "Blocked";
    public static final String BLOCKED_SEPARATOR = ",";

    /**
     * Each holds a world or level order number, or -1 when nothing valid is selected.
     */
    private int currentWorld = -1;
    private int currentLevel = -1;

    private int trophys = -1;
    private Vector2 checkpoint = new Vector2(-1, -1);
    private boolean cont = false;
    private boolean perfect = false;

    /**
     * The keys are the World objects built during parsing; lookups by order number scan the key
     * set one by one.
     */
    private Map<World, List<Level>> world;
    private static WorldData data = null;

    private WorldData() {
        updateData();
    }

    /**
     * Builds a new map every time, so blocked flags follow the current saved progress. A parse
     * failure is only printed, and the map keeps just the worlds finished before it.
     */
    public void updateData() {
        world = new HashMap<World, List<Level>>();
        try {
            FileHandle fh = Gdx.files.internal("data/levels.xml");
            XmlReader xml = new XmlReader();
            Element root = xml.parse(fh);
            Iterator<Element> children = root.getChildrenByName("world").iterator();
            while (children.hasNext()) {
                Element worldXML = children.next();
                World w = new World(Integer.parseInt(worldXML.getAttribute("order")));
                List<Level> list = new ArrayList<Level>();
                Iterator<Element> itLevels = worldXML.getChildrenByName("level").iterator();
                while (itLevels.hasNext()) {
                    Element levelXML = itLevels.next();
                    Level l = new Level(w, Integer.parseInt(levelXML.getAttribute("order")));
                    // The attribute is a comma-separated list of prerequisite keys; an empty value
                    // leaves the level open.
                    String blocked = levelXML.getAttribute("blocked");
                    l.setBlocked(checkBlock(blocked));
                    // One open level is enough to unblock the whole world. A world with no open
                    // level keeps the state World gives it on creation.
                    if (!l.isBlocked()) {
                        w.setState(World.State.UNBLOCKED);
                    }
                    list.add(l);
                }
                world.put(w, list);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A level stays blocked while any of the listed prerequisite levels has not been completed
    private boolean checkBlock(String blocked) {
        // For a value such as 1_2,1_3 this reads Utils.level + "1_2" and then Utils.level + "1_3".
        // A key that was never saved reads false, so the first missing or false one returns
        // blocked.
        if (!"".equals(blocked)) {
            Preferences pref = Gdx.app.getPreferences(Utils.prefName);
            String[] conf = blocked.split(BLOCKED_SEPARATOR);
            for (String cnf : conf) {
                boolean release = pref.getBoolean(Utils.level + cnf);
                if (!release) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The instance is created, and the XML parsed, on the first call; later calls return the same
     * object.
     */
    public static WorldData getInstance() {
        if (data == null) {
            data = new WorldData();
        }

        return data;
    }

    public List<World> getWorlds() {
        // The list follows HashMap iteration order, not world order.
        return new ArrayList<World>(world.keySet());
    }

    /**
     * Returns null when no world has that order.
     */
    public World getWorld(final int order) {
        World ret = null;
        Iterator<World> it = world.keySet().iterator();
        while (it.hasNext()) {
            World pos = it.next();
            if (pos.getOrder() == order) {
                ret = pos;
                break;
            }
        }
        return ret;
    }

    /**
     * Same scan as getWorld(int), using the stored current world; returns null while none is
     * selected.
     */
    public World getWorld() {
        World ret = null;
        if (currentWorld != -1) {
            Iterator<World> it = world.keySet().iterator();
            while (it.hasNext()) {
                World pos = it.next();
                if (pos.getOrder() == currentWorld) {
                    ret = pos;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns null when no world has that order, because the map then finds nothing for a null
     * key.
     */
    public List<Level> getLevels(final int order) {
        World w = getWorld(order);
        return world.get(w);
    }

    public List<Level> getLevels() {
        return getLevels(currentWorld);
    }

    /**
     * Returns null if either the world or the level order is not found.
     */
    public Level getLevel(final int worldOrder, final int order) {
        Level ret = null;
        World w = getWorld(worldOrder);
        List<Level> levels = world.get(w);
        if (levels != null) {
            Iterator<Level> it = levels.iterator();
            while (it.hasNext()) {
                Level pos = it.next();
                if (pos.getOrder() == order) {
                    ret = pos;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Returns null when no world is selected or no level in it has the current order.
     */
    public Level getLevel() {
        return getLevel(currentLevel);
    }

    public Level getLevel(final int order) {
        Level ret = null;
        World w = getWorld();
        if (w != null) {
            List<Level> levels = world.get(w);
            Iterator<Level> it = levels.iterator();
            while (it.hasNext()) {
                Level pos = it.next();
                if (pos.getOrder() == order) {
                    ret = pos;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Only an order that exists is accepted; anything else clears the selection to -1.
     */
    public void setCurrentWorld(final int currentWorld) {
        if (getWorld(currentWorld) != null) {
            this.currentWorld = currentWorld;
        } else {
            this.currentWorld = -1;
        }
    }

    public void setCurrentLevel(final int currentLevel) {
        // This checks the number against the level count, not by looking the order up. For
        // example, with 10 levels, 10 passes (9 < 10) and 11 fails. The current world must already
        // be set, since getLevels is called on it.
        if (currentLevel - 1 < getLevels(this.currentWorld).size() && currentLevel > 0) {
            this.currentLevel = currentLevel;
        } else {
            this.currentLevel = -1;
        }
    }

    public int getTrophys() {
        return trophys;
    }

    public void setTrophys(int trophys) {
        this.trophys = trophys;
    }

    public Vector2 getCheckpoint() {
        // Returns the stored vector itself, so changes to it change the shared state.
        return checkpoint;
    }

    public void setCheckpoint(Vector2 checkpoint) {
        this.checkpoint = checkpoint;
    }

    public boolean isCont() {
        return cont;
    }

    public void setCont(boolean cont) {
        this.cont = cont;
    }

    public boolean isPerfect() {
        return perfect;
    }

    public void setPerfect(boolean perfect) {
        this.perfect = perfect;
    }
}
