package ads.dialog;

public class AdFeatures {
	/** The feed's "more" setting: whether the dialogs show the more button. */
	public static boolean isMoreEnabled() {
		// optBoolean gives false when the feed has no "more" key.
		return AdManager.feed().optBoolean("more");
	}
}
