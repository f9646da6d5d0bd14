/*
 * Contract for showing a named dialog; SaveMeGame.showMessage passes world messages through it.
 */
package jvel.android.game.saveme.commons;

public interface IOperations
{
	public void showDialog(String name);
}
