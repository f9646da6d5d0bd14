package jvel.android.game.saveme.model;

/**
 * Interface to define something that can kill me
 */
public interface Killer {

}
