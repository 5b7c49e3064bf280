package ads.dialog;

import android.app.Activity;

/** The activity that the promo dialogs belong to: they finish it and read its cache and assets. */
public class AdHost {
	/**
	 * Set by AppActivity.onCreate. Until then, feed and cache reads throw NullPointerException.
	 */
	public static Activity anchorActivity;
}
