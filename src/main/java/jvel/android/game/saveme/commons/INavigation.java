/*
 * Contract the game uses to ask its host to show a page. Each Pages constant holds a Class<?>,
 * which is null until setActivity is called, and setActivity affects that constant globally.
 */
package jvel.android.game.saveme.commons;

public interface INavigation
{
	public enum Pages
	{
		JVEL,
		MAIN_MENU,
		WORLD_MENU,
		RESULT_SCREEN;
		
		private Class<?> activity;
		
		public void setActivity(Class<?> clazz)
		{
			activity = clazz;
		}
		
		public Class<?> getActivity()
		{
			return activity;
		}
	}
	
	public void navigate(Pages page);
}
