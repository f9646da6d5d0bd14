/*
 * Holds one level of a world: the world it belongs to, its order number within that world and a
 * blocked flag. Every level starts blocked until a caller clears the flag.
 */
package jvel.android.game.saveme.world;

public class Level {

    private World world;
    private int order;

    private boolean blocked = true;

    public Level(World world, int order) {
        this.world = world;
        this.order = order;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
