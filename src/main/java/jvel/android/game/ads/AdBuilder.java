package jvel.android.game.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner: ad services are not part of this build, so the banner slot
 * holds a plain labelled view in their place.
 */
public class AdBuilder {

	public static View createAdView(Activity activity, String adUnitId) {
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setBackgroundColor(Color.DKGRAY);
		banner.setTextColor(Color.WHITE);
		// The ad unit id is used only as the banner's content description, which accessibility
		// services read out.
		banner.setContentDescription(adUnitId);
		return banner;
	}
}
