/*
 * Shows a paged menu of the current world's levels, six per page, and lets the player pick one. On
 * creation it first writes any pending checkpoint and trophy count from the shared WorldData
 * singleton into libGDX Preferences, then clears the current level and draws the first page.
 * prepareMenu fills six fixed slot views found by resource names built from the slot number,
 * reading completion flags and trophy counts from the same preferences. A level click sets the
 * current level on WorldData; if a checkpoint is stored for it, a dialog asks whether to resume,
 * and the dialog callbacks set the continue flag and finish the activity.
 */
package jvel.android.games.saveme;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;

import jvel.android.game.activity.FullScreenActivity;
import jvel.android.game.activity.IDialogActivity;
import jvel.android.game.ads.AdBuilder;
import jvel.android.game.commons.Dialogs;
import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.world.Level;
import jvel.android.game.saveme.world.World;
import jvel.android.game.saveme.world.WorldData;

/**
 * Implements IDialogActivity, whose two callbacks at the end handle the answer to the
 * resume-from-checkpoint dialog shown in onClick.
 */
public class WorldMenuActivity extends FullScreenActivity implements IDialogActivity {

	/**
	 * Must match the six levelN Layout, Button, Trophys and Text views looked up by name in
	 * prepareMenu and the six level cases in onClick.
	 */
	private static final int LEVELS_PER_PAGE = 6;
	
    /**
     * 1-based page number, changed only by the arrow buttons in onClick.
     */
    private int currentPage = 1;
    /**
     * Read once in onCreate; drives paging and hides slots past the last level.
     */
    private int numberOfLevels;
    
    private Button leftButton;
    private Button rightButton;
    private TextView worldTitle;
    private WorldData worldData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_world_menu);
	    
	    LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
	    adLayout.addView(AdBuilder.createAdView(this, getString(R.string.ad_mob_id)));

	    leftButton 	= (Button) findViewById(R.id.leftButton);
	    rightButton = (Button) findViewById(R.id.rightButton);
	    worldTitle 	= (TextView) findViewById(R.id.world_title);
	    worldData	= WorldData.getInstance();

	    // saveData runs before setCurrentLevel(-1) because it builds its preference keys from
	    // worldData.getLevel().
	    saveData();
	    worldData.setCurrentLevel(-1);
	    numberOfLevels = WorldData.getInstance().getLevels().size();
	    prepareMenu();
    }
    
    @Override
    public void onBackPressed()
    {
        // Back goes explicitly to MainActivity and finishes this activity.
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    
    private void saveData(){
    	// Only a checkpoint with x above 1 counts as pending; it is reset to (-1,-1) below so it
    	// is written once.
    	if(worldData.getCheckpoint().x > 1){
		    Preferences pref = Gdx.app.getPreferences(Utils.prefName);
			// Key is the checkpoint prefix plus world order, "_" and level order, e.g. world 2
			// level 5 ends in "2_5".
			String cpEntry = Utils.checkpoint + 
							worldData.getWorld().getOrder() + 
							"_" + 
							worldData.getLevel().getOrder();
			// Stored as "x_y" with both coordinates truncated to int; positiveButtonAction splits
			// this string back apart.
			pref.putString(cpEntry, (int)worldData.getCheckpoint().x + 
										"_" + 
										(int)worldData.getCheckpoint().y);
			String cpTrophysEntry = Utils.cpTrophys + 
									worldData.getWorld().getOrder() + 
									"_" + 
									worldData.getLevel().getOrder();
			pref.putInteger(cpTrophysEntry, worldData.getTrophys());
			pref.flush();	
			worldData.setCheckpoint(new Vector2(-1,-1));
			worldData.setTrophys(-1);
			worldData.setCurrentLevel(-1);
        }
    }
    
    private void prepareMenu(){

	    Preferences pref = Gdx.app.getPreferences(Utils.prefName);
	    
	    World world = WorldData.getInstance().getWorld();
	    
        // Needs a string resource named "world" plus the world order, e.g. "world3".
        worldTitle.setText(this.getString(R.string.world) + " " + world.getOrder() + " - " + 
        		this.getResources().getString(this.getResources().getIdentifier("world" + 
        		world.getOrder(), "string", this.getPackageName())));
        
    	if(currentPage == 1){
    		leftButton.setVisibility(View.GONE);
    	}else{
    		leftButton.setVisibility(View.VISIBLE);
    	}
    	
    	if(this.isLastPage()){
    		rightButton.setVisibility(View.GONE);
    	}else{
    		rightButton.setVisibility(View.VISIBLE );
    	}
    	
    	// i walks the global 1-based level numbers of the page: page 2 gives 7 to 12.
    	for(int i = (currentPage - 1) * LEVELS_PER_PAGE + 1; i < (currentPage * LEVELS_PER_PAGE) + 1; i++){
    		// Maps the global number back to a slot 1 to 6: i = 9 gives (8 % 6) + 1 = 3.
    		int index = (i-1) % LEVELS_PER_PAGE + 1;
    		
    		String name = "level" + index + "Layout";
    		int id = this.getResources().getIdentifier(name, "id", this.getPackageName());
    		LinearLayout layout = (LinearLayout)findViewById(id);
    		
    		if(i <= numberOfLevels){

    			name = "level" + index + "Button";
    			id = this.getResources().getIdentifier(name, "id", this.getPackageName());
        		Button button = (Button)findViewById(id);
        		
        		name = "level" + index + "Trophys";
        		id = this.getResources().getIdentifier(name, "id", this.getPackageName());
        		ImageView trophys = (ImageView)findViewById(id);
        		
        		name = "level" + index + "Text";
        		id = this.getResources().getIdentifier(name, "id", this.getPackageName());
        		TextView text = (TextView)findViewById(id);
    			
    			Level level = WorldData.getInstance().getLevel(i);
    			layout.setVisibility(View.VISIBLE);
    			button.setText(this.getString(R.string.level) + " " + level.getOrder());
            	
    			/* Check to see if this level has been completed perfectly or
    			 * without continues and paint the corresponding background
    			 */
            	String no_conts = Utils.no_conts + world.getOrder() + "_" + i;
            	String perfect = Utils.perfect + world.getOrder() + "_" + i;
            	
            	// The perfect flag is checked first, so it wins over no-continues; these keys use
            	// the global number i, not level.getOrder().
            	if(pref.getBoolean(perfect)){
            		Drawable image = this.getResources().getDrawable(R.drawable.saveme_perfect_level_button);
            		button.setBackgroundDrawable(image);
            	}else if(pref.getBoolean(no_conts)){
            		Drawable image = this.getResources().getDrawable(R.drawable.saveme_no_conts_level_button);
            		button.setBackgroundDrawable(image);
            	}else{
            		// Restores the default background taken from a fresh Button, since slot views
            		// are reused across pages and may still carry another level's image.
            		button.setBackgroundDrawable(new Button(this).getBackground());
            	}
    			
	    		String trophysNumber = Utils.trophys + world.getOrder() + "_" + i;
	    		int nTrophys = 0;
	            // A missing trophy entry counts as 0, so a drawable named saveme_0trophys must
	            // exist; 3 trophies selects saveme_3trophys.
	            if(pref.contains(trophysNumber)){
	            	nTrophys = pref.getInteger(trophysNumber);
	            }
	            Drawable image = this.getResources().getDrawable(
						this.getResources().getIdentifier("saveme_" + nTrophys + 
						"trophys", "drawable", this.getPackageName()));
	            trophys.setImageDrawable(image);
	    		
	    		// Description resource name joins world and level order with no separator, e.g.
	    		// world 1 level 4 gives "level14".
	    		String textStr = this.getResources().getString(this.getResources().getIdentifier("level" + 
	    				level.getWorld().getOrder() + level.getOrder(), "string", this.getPackageName()));	    		
	    		text.setText(textStr);

	    		// Blocked levels stay visible but disabled.
	    		layout.setEnabled(!level.isBlocked());
	    		button.setEnabled(!level.isBlocked());
	    		text.setEnabled(!level.isBlocked());
    		}else{
    			// INVISIBLE keeps the unused slot's space in the layout.
    			layout.setVisibility(View.INVISIBLE);
    		}
    	}
    }
    
    private boolean isLastPage(){
    	// Last page is ((n - 1) / 6) + 1 with integer division: 12 levels give 2, 13 give 3, 0
    	// give 1.
    	return currentPage >= ((numberOfLevels - 1)/LEVELS_PER_PAGE) + 1;
    }
    
    public void onClick(View view){
    	WorldData worldData = WorldData.getInstance();
    	switch(view.getId()){
    	case R.id.leftButton:	currentPage --;
    							this.prepareMenu();
    							break;
    							
    	case R.id.rightButton:	currentPage ++;
    							this.prepareMenu();
    							break;
    							
    	case R.id.level1Layout:
    	// Slot to global level: slot 2 on page 3 would give 14.
    	case R.id.level1Button: worldData.setCurrentLevel((currentPage - 1) * LEVELS_PER_PAGE + 1);
    							break;
    							
    	case R.id.level2Layout:
    	case R.id.level2Button: worldData.setCurrentLevel((currentPage - 1) * LEVELS_PER_PAGE + 2);
    							break;
    							
    	case R.id.level3Layout:
    	case R.id.level3Button: worldData.setCurrentLevel((currentPage - 1) * LEVELS_PER_PAGE + 3);
    							break;
    							
    	case R.id.level4Layout:
    	case R.id.level4Button: worldData.setCurrentLevel((currentPage - 1) * LEVELS_PER_PAGE + 4);
    							break;
    							
    	case R.id.level5Layout:
    	case R.id.level5Button: worldData.setCurrentLevel((currentPage - 1) * LEVELS_PER_PAGE + 5);
    							break;

    	case R.id.level6Layout:
    	case R.id.level6Button: worldData.setCurrentLevel((currentPage - 1) * LEVELS_PER_PAGE + 6);
								break;
    	}
    	
	    // Also reached after arrow clicks; only a non-null current level leads to the dialog or to
	    // finishing.
	    if(worldData.getLevel() != null){
	    	Preferences pref = Gdx.app.getPreferences(Utils.prefName);
	    	String key = Utils.checkpoint + worldData.getWorld().getOrder() + "_" + worldData.getLevel().getOrder();
	    	// With a stored checkpoint the player is asked; otherwise the level starts fresh with
	    	// continue off.
	    	if(pref.contains(key)){
	    		Dialogs.showDialog(this, R.string.from_checkpoint);
	    	}else{
	    		WorldData.getInstance().setCont(false);
	    		this.finish();
	    	}
	    }
    }

	@Override
	public void positiveButtonAction(int dialogMsg) {

    	Preferences pref = Gdx.app.getPreferences(Utils.prefName);
		WorldData worldData = WorldData.getInstance();
	    worldData.setCont(true);
	    // Parses the "x_y" string written by saveData and restores the trophy count saved with
	    // that checkpoint.
	    String[] cp = pref.getString(Utils.checkpoint + worldData.getWorld().getOrder() + "_" + worldData.getLevel().getOrder()).split("_");
	    worldData.setCheckpoint(new Vector2(Integer.parseInt(cp[0]) ,Integer.parseInt(cp[1])));
	    worldData.setTrophys(pref.getInteger(Utils.cpTrophys + worldData.getWorld().getOrder() + "_" + worldData.getLevel().getOrder()));

	    this.finish();
	}

	@Override
	public void negativeButtonAction(int dialogMsg) {
		
		// Declining starts without the checkpoint; the stored preference entries are left in
		// place.
		WorldData.getInstance().setCont(false);
		this.finish();
	}
}
