/*
 * Shows the outcome of a finished level and records it in preferences. It reads the trophy count
 * and the continue and perfect flags from WorldData, sets the trophy and star images, and saves
 * completion, best trophies and the star mark for the current world and level. It then removes
 * that level's checkpoint and reloads WorldData so that newly opened levels appear unblocked. It
 * may also ask for a store rating, and every exit leads back to the world menu.
 */
package jvel.android.games.saveme;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import jvel.android.game.activity.FullScreenActivity;
import jvel.android.game.activity.IDialogActivity;
import jvel.android.game.ads.AdBuilder;
import jvel.android.game.commons.Dialogs;
import jvel.android.game.commons.Toasts;
import jvel.android.game.saveme.commons.Utils;
import jvel.android.game.saveme.world.Level;
import jvel.android.game.saveme.world.World;
import jvel.android.game.saveme.world.WorldData;

public class ResultActivity extends FullScreenActivity implements IDialogActivity{

	private final String saveMeMarketUrl = "market://details?id=jvel.android.games.saveme";
	/**
	 * 7*24*60*60*1000 = 604800000 ms, one week, which still fits in int arithmetic.
	 */
	private final long rateRequestTime = 7 * 24 * 60 * 60 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		// Add the ad view to the layout
		adLayout.addView(AdBuilder.createAdView(this, getString(R.string.ad_mob_id)));

		updateImages();
		saveData();
		// This runs after saveData has flushed, so checkBlock sees the new completion key.
		WorldData.getInstance().updateData();
	}

	@Override
	public void onBackPressed() {
		// The back key acts like the continue button.
		onClick(null);
	}

	private void updateImages() {
		// The drawable name is built from the trophy count, e.g. 3 gives saveme_3trophys.
		int trophysId = getResources().getIdentifier(
				"saveme_" + WorldData.getInstance().getTrophys() + "trophys", "drawable",
				getPackageName());
		Drawable image = getResources().getDrawable(trophysId);
		((ImageView) findViewById(R.id.trophys)).setImageDrawable(image);
		((ImageView) findViewById(R.id.star)).setImageDrawable(!WorldData.getInstance().isCont() ? 
				(WorldData.getInstance().isPerfect() ? getResources().getDrawable(R.drawable.saveme_perfect) : 
				getResources().getDrawable(R.drawable.saveme_no_conts)) : null);
	}

	private void saveData() {
		Preferences pref = Gdx.app.getPreferences(Utils.prefName);

		WorldData data = WorldData.getInstance();

		// Both the current world and the current level must already be selected, because both are
		// used below.
		World world = data.getWorld();
		Level level = data.getLevel();

		/* Rate request */
		if (world.getOrder() > 2) {
			// A missing timestamp reads 0, so from world 3 on the first result asks at once. After
			// a refusal it asks again only once a week has passed.
			long lastRateRequest = pref.getLong(Utils.rated, 0);
			if (System.currentTimeMillis() - lastRateRequest > rateRequestTime) {
				Dialogs.showDialog(this, R.string.rate_request);
			}
		}
		/* End rate request */

		/* Mark the level as completed */
		String levelEntry = Utils.level + world.getOrder() + "_" + level.getOrder();
		// The key is Utils.level plus world_level, the same form checkBlock reads for
		// prerequisites.
		if (!pref.contains(levelEntry) || !pref.getBoolean(levelEntry)) {
			pref.putBoolean(levelEntry, Boolean.TRUE);
		}
		/* End mark the level as completed */

		/* Save max number of trophies */
		String trophys = Utils.trophys + world.getOrder() + "_" + level.getOrder();
		// Keeps the best count: stored 2 and new 3 is overwritten, stored 2 and new 1 is kept.
		if (!pref.contains(trophys) || pref.getInteger(trophys) < data.getTrophys()) {
			pref.putInteger(trophys, data.getTrophys());
		}
		/* End save max number of trophies */
		
		/* Save the perfect / no continues mark */
		if (!WorldData.getInstance().isCont()) {
			if(WorldData.getInstance().isPerfect()){
				String contEntry = Utils.perfect + WorldData.getInstance().getWorld().getOrder() + "_" + 
						WorldData.getInstance().getLevel().getOrder();
				pref.putBoolean(contEntry, true);
			} else {
				String contEntry = Utils.no_conts + WorldData.getInstance().getWorld().getOrder() + "_" + 
						WorldData.getInstance().getLevel().getOrder();
				pref.putBoolean(contEntry, true);
			}
		}
		
		/* Delete the checkpoint */
		pref.remove(Utils.checkpoint + world.getOrder() + "_" + level.getOrder());
		pref.remove(Utils.cpTrophys + world.getOrder() + "_" + level.getOrder());
		
		// None of the puts above is saved until this flush.
		pref.flush();
	}

	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(this, WorldMenuActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
  public void positiveButtonAction(int dialogMsg) {
			Preferences pref = Gdx.app.getPreferences(Utils.prefName);
			// With Long.MAX_VALUE, now minus it is negative, so the rate check never passes again.
			pref.putLong(Utils.rated, Long.MAX_VALUE);
			pref.flush();
			Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse(saveMeMarketUrl));
			try{
				startActivity(rate);
			} catch(ActivityNotFoundException e){
				// Shown when no app can open the store link.
				Toasts.showToast(this, R.string.no_google_play);
			}
  }

	@Override
  public void negativeButtonAction(int dialogMsg) {
		Preferences pref = Gdx.app.getPreferences(Utils.prefName);
		// Declining restarts the one-week wait from now.
		pref.putLong(Utils.rated, System.currentTimeMillis());
		pref.flush();		
  }
}
