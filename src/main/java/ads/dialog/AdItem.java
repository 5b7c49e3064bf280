package ads.dialog;

/** A promoted item of the feed, shown as one row of the item dialog. */
public class AdItem {
	/**
	 * A key missing from the feed leaves 0 or an empty string here.
	 */
	public int id;
	public String url;
	public String imageUrl;
	public String title;
	public String description;
}
