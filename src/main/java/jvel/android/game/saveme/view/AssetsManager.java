/*
 * Keeps every image, sound and music path of the game in one place and loads them all through a
 * single shared libGDX AssetManager. Callers must run load() before any getter, because the
 * manager stays null until then; after that, getTexture, getMusic and playSound look assets up by
 * the same path strings that load() queued. update, reload and getProgress drive or report the
 * manager's step-by-step loading. All state is static, so every screen shares one manager and one
 * loaded flag.
 */
package jvel.android.game.saveme.view;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;

import jvel.android.game.saveme.commons.Utils;

public class AssetsManager {
	/**
	 * Each path string does two jobs: it is the file handed to manager.load and the key later
	 * passed to getTexture or playSound. A caller must therefore pass the same field here rather
	 * than a rebuilt string.
	 */
	public static String gameBackground="images/SaveMe_game_background.png";
	public static String gameBackground1="images/SaveMe_game_background1.png";
	public static String gameBackground2="images/SaveMe_game_background2.png";
	public static String gameBackground3="images/SaveMe_game_background3.png";
	public static String gameBackground4="images/SaveMe_game_background4.png";
	public static String gameBackground5="images/SaveMe_game_background5.png";
	public static String meStaying="images/SaveMe_me.png";
	public static String me2="images/SaveMe_me2.png";
	public static String me3="images/SaveMe_me3.png";
	public static String meFalling="images/SaveMe_me_falling.png";
	public static String meWon2="images/SaveMe_me_won1.png";
	public static String meWon3="images/SaveMe_me_won2.png";
	public static String meDied="images/SaveMe_me_died.png";
	public static String block1="images/SaveMe_block1.png";
	public static String block2="images/SaveMe_block2.png";
	public static String block3="images/SaveMe_block3.png";
	public static String blockBorder="images/SaveMe_block_border.png";
	public static String breakableBlock="images/SaveMe_breakable_block.png";
	public static String breakableBlock2="images/SaveMe_breakable_block2.png";
	public static String breakableBlock3="images/SaveMe_breakable_block3.png";
	public static String breakableBlock4="images/SaveMe_breakable_block4.png";
	public static String breakableBlock5="images/SaveMe_breakable_block5.png";
	public static String breakableBlock6="images/SaveMe_breakable_block6.png";
	public static String gravityBlock="images/SaveMe_gravity_block.png";
	public static String movibleBlock="images/SaveMe_movible_block.png";
	public static String bridge="images/SaveMe_bridge.png";
	public static String redBridge="images/SaveMe_red_bridge.png";
	public static String blueBridge="images/SaveMe_blue_bridge.png";
	public static String greenBridge="images/SaveMe_green_bridge.png";
	public static String bridgeBackground="images/SaveMe_bridge_background.png";
	public static String rampUp="images/SaveMe_ramp_up.png";
	public static String fixedRampUp="images/SaveMe_fixed_ramp_up.png";
	public static String trophy="images/SaveMe_trophy.png";
	public static String trophys="images/SaveMe_trophys.png";
	public static String levelAdvanceBackground="images/SaveMe_level_advance_background.png";
	public static String levelAdvanceNinePatch="images/SaveMe_level_advance_nine_patch.png";
	public static String gameOver="images/SaveMe_game_over.png";
	public static String pause="images/SaveMe_pause.png";
	public static String cont="images/SaveMe_continue.png";
	public static String end="images/SaveMe_end.png";
	public static String checkpoint="images/SaveMe_checkpoint.png";
	public static String suicide="images/SaveMe_suicide.png";
	public static String pauseButton="images/SaveMe_pause_button.png";
	public static String soundsOn="images/SaveMe_sounds_on.png";
	public static String soundsOff="images/SaveMe_sounds_off.png";
	public static String messagesOn="images/SaveMe_messages_on.png";
	public static String messagesOff="images/SaveMe_messages_off.png";
	public static String fastOn="images/SaveMe_fast_on.png";
	public static String fastOff="images/SaveMe_fast_off.png";
	public static String conts2="images/SaveMe_conts2.png";
	public static String conts1="images/SaveMe_conts1.png";
	public static String conts0="images/SaveMe_conts0.png";
	public static String crank="images/SaveMe_crank.png";
	public static String crankMoving="images/SaveMe_crank_moving.png";
	public static String disabledCrank="images/SaveMe_disabled_crank.png";
	public static String brownSwitchOn="images/SaveMe_brown_switch_on.png";
	public static String redSwitchOn="images/SaveMe_red_switch_on.png";
	public static String blueSwitchOn="images/SaveMe_blue_switch_on.png";
	public static String greenSwitchOn="images/SaveMe_green_switch_on.png";
	public static String brownSwitchOff="images/SaveMe_brown_switch_off.png";
	public static String redSwitchOff="images/SaveMe_red_switch_off.png";
	public static String blueSwitchOff="images/SaveMe_blue_switch_off.png";
	public static String greenSwitchOff="images/SaveMe_green_switch_off.png";
	public static String anchor="images/SaveMe_anchor.png";
	public static String speedUp="images/SaveMe_speed_up.png";
	public static String jump="images/SaveMe_jump.png";
	public static String gravity="images/SaveMe_gravity.png";
	public static String turn="images/SaveMe_turn.png";
	public static String enemy="images/SaveMe_enemy.png";
	public static String enemy_mobile="images/SaveMe_enemy_mobile.png";
	public static String enemy_touchable="images/SaveMe_enemy_touchable.png";
	public static String message="images/SaveMe_message.png";
	//sounds
	public static String switcher="sounds/switcher.ogg";
	public static String breakBlock="sounds/break_block.ogg";
	public static String hitBlock="sounds/hit_block.ogg";
	public static String crankSound="sounds/crank.ogg";
	public static String triangleMoving="sounds/triangle_moving.ogg";
	public static String checkpointSound="sounds/checkpoint.ogg";
	public static String trophySound="sounds/coin.ogg";
	public static String gameOverSound="sounds/game_over.ogg";
	public static String fallenBlock="sounds/fallen_block.ogg";
	public static String fireExtinguish="sounds/fire_extinguish.ogg";
	public static String firework="sounds/firework.ogg";
	public static String newMessage="sounds/new_message.ogg";
	public static String jumpSound="sounds/jump.ogg";
	public static String itemSound="sounds/item.ogg";
	//music
	public static String music="sounds/music.ogg";
	
	/**
	 * Null until the first load() call. getProgress is the only method that checks for null; every
	 * other method would throw if called before load().
	 */
	private static AssetManager manager;
	/**
	 * Set to true only after finishLoading returns, so repeat calls to load() do nothing. If
	 * loading throws, the flag stays false and the next call builds a new manager.
	 */
	private static boolean load=false;
	
	/**
	 * Queues every asset, then blocks until all are in memory, so callers can fetch any of them
	 * straight away. The queue order here has no effect on lookups, which go by key.
	 */
	public static void load() {
		if(!load){
			manager=new AssetManager();
			// Registers the manager with Texture so that libGDX can queue managed textures through
			// it again when the GL context is rebuilt; reload() and update() then finish that
			// work.
			Texture.setAssetManager(manager);
			//textures
			manager.load(gameBackground,Texture.class);
			manager.load(gameBackground1,Texture.class);
			manager.load(gameBackground2,Texture.class);
			manager.load(gameBackground3,Texture.class);
			manager.load(gameBackground4,Texture.class);
			manager.load(gameBackground5,Texture.class);
			manager.load(meStaying,Texture.class);
			manager.load(me2,Texture.class);
			manager.load(me3,Texture.class);
			manager.load(meFalling,Texture.class);
			manager.load(meWon2,Texture.class);
			manager.load(meWon3,Texture.class);
			manager.load(meDied,Texture.class);
			manager.load(block1,Texture.class);
			manager.load(block2,Texture.class);
			manager.load(block3,Texture.class);
			manager.load(blockBorder,Texture.class);
			manager.load(breakableBlock,Texture.class);
			manager.load(breakableBlock2,Texture.class);
			manager.load(breakableBlock3,Texture.class);
			manager.load(breakableBlock4,Texture.class);
			manager.load(breakableBlock5,Texture.class);
			manager.load(breakableBlock6,Texture.class);
			manager.load(gravityBlock,Texture.class);
			manager.load(movibleBlock,Texture.class);
			manager.load(bridge,Texture.class);
			manager.load(redBridge,Texture.class);
			manager.load(greenBridge,Texture.class);
			manager.load(blueBridge,Texture.class);
			manager.load(bridgeBackground,Texture.class);
			manager.load(rampUp,Texture.class);
			manager.load(fixedRampUp,Texture.class);
			manager.load(trophy,Texture.class);
			manager.load(trophys,Texture.class);
			manager.load(levelAdvanceBackground,Texture.class);
			manager.load(levelAdvanceNinePatch,Texture.class);
			manager.load(gameOver,Texture.class);
			manager.load(pause,Texture.class);
			manager.load(cont,Texture.class);
			manager.load(end,Texture.class);
			manager.load(checkpoint,Texture.class);
			manager.load(suicide,Texture.class);
			manager.load(pauseButton,Texture.class);
			manager.load(soundsOn,Texture.class);
			manager.load(soundsOff,Texture.class);
			manager.load(messagesOn,Texture.class);
			manager.load(messagesOff,Texture.class);
			manager.load(fastOn,Texture.class);
			manager.load(fastOff,Texture.class);
			manager.load(conts2,Texture.class);
			manager.load(conts1,Texture.class);
			manager.load(conts0,Texture.class);
			manager.load(crank,Texture.class);
			manager.load(crankMoving,Texture.class);
			manager.load(disabledCrank,Texture.class);
			manager.load(brownSwitchOn,Texture.class);
			manager.load(redSwitchOn,Texture.class);
			manager.load(blueSwitchOn,Texture.class);
			manager.load(greenSwitchOn,Texture.class);
			manager.load(brownSwitchOff,Texture.class);
			manager.load(greenSwitchOff,Texture.class);
			manager.load(blueSwitchOff,Texture.class);
			manager.load(redSwitchOff,Texture.class);
			manager.load(anchor,Texture.class);
			manager.load(enemy,Texture.class);
			manager.load(enemy_mobile,Texture.class);
			manager.load(enemy_touchable,Texture.class);
			manager.load(speedUp,Texture.class);
			manager.load(jump,Texture.class);
			manager.load(gravity,Texture.class);
			manager.load(turn,Texture.class);
			manager.load(message,Texture.class);
			//sounds
			manager.load(switcher,Sound.class);
			manager.load(breakBlock,Sound.class);
			manager.load(hitBlock,Sound.class);
			manager.load(crankSound,Sound.class);
			manager.load(triangleMoving,Sound.class);
			manager.load(trophySound,Sound.class);
			manager.load(checkpointSound,Sound.class);
			manager.load(gameOverSound,Sound.class);
			manager.load(newMessage,Sound.class);
			manager.load(fireExtinguish,Sound.class);
			manager.load(firework,Sound.class);
			manager.load(fallenBlock,Sound.class);
			manager.load(jumpSound,Sound.class);
			manager.load(itemSound,Sound.class);
			//music
			manager.load(music,Music.class);

			// Blocks the calling thread until the whole queue is loaded. A missing or unreadable
			// file throws here, before the loaded flag is set.
			manager.finishLoading();
			load=true;
		}
	}
	
	/**
	 * Returns null, rather than throwing, for a key that was never queued or is not finished yet,
	 * so callers must handle a null texture. The type of the result is inferred from the return
	 * type, so a key that names a sound would fail on assignment.
	 */
	public static Texture getTexture(String key){
		return manager.isLoaded(key)?manager.get(key):null;
	}
	
	/**
	 * manager.get throws if the track is not loaded, so this must follow load(). The parameter
	 * hides the static music field, and any loaded Music key works.
	 */
	public static Music getMusic(String music){
		return manager.get(music);		
	}
	
	/**
	 * Does nothing while Utils.soundEnabled is false. The cast is needed because get is generic
	 * and the call is used as a statement. The id returned by play is dropped, so a sound started
	 * here cannot later be stopped on its own.
	 */
	public static void playSound(String key){
		if(Utils.soundEnabled)
			((Sound)manager.get(key)).play();
	}
	
	/**
	 * Calls update until the manager reports that every queued asset is loaded, busy-looping and
	 * blocking the thread meanwhile. It returns at once if nothing is queued.
	 */
	public static void reload(){
		while(!manager.update());
	}
	
	/**
	 * Runs one loading step and returns true once the queue is empty. A render loop can call it
	 * each frame to load without blocking.
	 */
	public static boolean update(){
		return manager.update();
	}
	
	/**
	 * Keeps loading for about the given number of milliseconds and returns true when everything
	 * queued is done. With a budget of 16, for example, a frame spends roughly one 60 Hz frame on
	 * loading.
	 */
	public static boolean update(int millis){
		return manager.update(millis);
	}
	
	/**
	 * Gives 0 before load() has created the manager, and otherwise the manager's loaded fraction
	 * from 0 to 1. It can back a progress bar, for example 0.5 when half the queued assets are
	 * done.
	 */
	public static float getProgress(){
		return manager==null?0:manager.getProgress();
	}
	
	public static void dispose(){
	}
	
}
