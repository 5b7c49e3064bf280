package ads.dialog;

/** The promoted info of the feed, shown by the image dialogs; imageUrl is a local file path. */
public class AdInfo {
	public int id;
	public String url;
	/**
	 * Built by AdManager.getInfo from the feed's imageFile name.
	 */
	public String imageUrl;
	public String title;
	public int position;
}
