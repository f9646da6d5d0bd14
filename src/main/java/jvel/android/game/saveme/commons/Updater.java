/*
 * Migrates saved preferences from older layouts. update() reads the stored version name, runs each
 * migration step from that version onward, and flushes once at the end. Each step writes its own
 * version name.
 */
package jvel.android.game.saveme.commons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Updater
{
	private enum Versions
	{
		UNO_TRES(1),
		UNO_CUATRO(2);
		
		/**
		 * Index of the first step not yet applied: UNO_TRES(1) means step 0 has already run.
		 */
		private int update;
		
		private Versions(int update)
		{
			this.update = update;
		}
	}
	
	private static Preferences pref;
	
	public static void update()
	{
		pref = Gdx.app.getPreferences(Utils.prefName);
		
		Versions ver = null;
		// With no stored version the loop starts at 0 and runs every step. A stored name that
		// matches no constant makes valueOf throw IllegalArgumentException.
		if(pref.contains(Utils.version))
		{
			String lastVersion = pref.getString(Utils.version);
			ver = Versions.valueOf(lastVersion);
		}
		
		int i = ver != null ? ver.update : 0;
		// The bound is the number of constants (2). A stored UNO_TRES starts at 1 and runs only
		// update1_4; a stored UNO_CUATRO starts at 2 and runs nothing.
		for(;i<Versions.values().length;i++)
		{
			switch(i)
			{
			case 0:
				update1_3();
				break;
			case 1:
				update1_4();
				break;
			}
		}
		
		pref.flush();
	}
	
	private static void update1_3()
	{
		// Nothing written here persists until the flush in update().
		pref.putString(Utils.version, Versions.UNO_TRES.name());
		
		// level3 is kept while level6 is added; levels 4 and 5 and the trophy counts 3 to 5 move
		// three numbers up.
		if(pref.contains("level3"))	pref.putBoolean("level6", Boolean.TRUE);
		if(pref.contains("level4"))
		{
			pref.putBoolean("level7", Boolean.TRUE);
			pref.remove("level4");
		}
		if(pref.contains("level5"))
		{
			pref.putBoolean("level8", Boolean.TRUE);
			pref.remove("level5");
		}
		if(pref.contains("3trophys"))
		{
			pref.putInteger("6trophys", pref.getInteger("3trophys"));
			pref.remove("3trophys");
		}
		if(pref.contains("4trophys"))
		{
			pref.putInteger("7trophys", pref.getInteger("4trophys"));
			pref.remove("4trophys");
		}
		if(pref.contains("5trophys"))
		{
			pref.putInteger("8trophys", pref.getInteger("5trophys"));
			pref.remove("5trophys");
		}
	}
	
	private static void update1_4()
	{
		pref.putString(Utils.version, Versions.UNO_CUATRO.name());
		
		if(pref.contains("level1"))
		{
			pref.putBoolean("level1_1", true);
			pref.remove("level1");
			// libGDX's getInteger returns 0 when 1trophys is missing.
			pref.putInteger("trophys1_1", pref.getInteger("1trophys"));
			pref.remove("1trophys");
		}
	}
}
