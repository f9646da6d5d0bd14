/*
 * A libGDX Game that hands page changes and dialogs to the INavigation and IOperations objects the
 * platform passes in. Changing screens disposes the previous screen, and disposing the game also
 * frees the shared assets.
 */
package jvel.android.game.saveme;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

import jvel.android.game.saveme.commons.INavigation;
import jvel.android.game.saveme.commons.IOperations;
import jvel.android.game.saveme.view.AssetsManager;

public class SaveMeGame extends Game
{
	private INavigation navigation;
	private IOperations operations;
	
	public SaveMeGame(INavigation navigation, IOperations operations)
	{
		this.navigation = navigation;
		this.operations = operations;
	}
	
	@Override
	public void create()
	{	
		// Starts on a loading screen and asks the platform for the JVEL page.
		setScreen(new LoadingScreen(this));
		navigateTo(INavigation.Pages.JVEL);
	}
	
	@Override
	public void setScreen(Screen screen) 
	{
		// The old screen is captured before super.setScreen switches screens and is disposed only
		// afterwards, so a caller must not use it after this call.
		Screen last = getScreen();
		super.setScreen(screen);
		if(last != null) last.dispose();
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		AssetsManager.dispose();
	}
	
	public void navigateTo(INavigation.Pages page)
	{
		navigation.navigate(page);
	}
	
	public void showMessage(String name)
	{
		operations.showDialog(name);
	}
}
