package jvel.android.game.saveme.world;

/**
 * A world of levels, identified by its order; it stays blocked until one of its levels is open.
 */
public class World {

	public enum State {
		BLOCKED, UNBLOCKED
	}

	private int order;
	/**
	 * A new world is always BLOCKED until setState opens it.
	 */
	private State state = State.BLOCKED;

	public World(int order) {
		this.order = order;
	}

	public int getOrder() {
		return order;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}
}
