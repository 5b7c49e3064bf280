/*
 * Reads the promo feed JSON from the anchor activity's assets on first use and caches the parsed
 * object in a static field until something sets that field back to null. getItems and getInfo copy
 * values from the cached object into new AdItem and AdInfo objects on every call, so edits made to
 * the cached JSON show up in the next call. AdHost.anchorActivity must be set before the first
 * call.
 */
package ads.dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The promo feed, read once from the app's assets: the promoted items, the promoted info, whose
 * image is a file in the anchor activity's cache dir, and the "more" setting.
 */
public class AdManager {
	static final String FEED = "ads_feed.json";
	static JSONObject feed;

	static JSONObject feed() {
		if (feed == null) {
			try (InputStream in = AdHost.anchorActivity.getAssets().open(FEED)) {
				feed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (IOException | JSONException e) {
				// A read or parse failure leaves feed null, so the next call tries the asset
				// again.
				throw new IllegalStateException("cannot read " + FEED, e);
			}
		}
		return feed;
	}

	public static List<AdItem> getItems() {
		List<AdItem> items = new ArrayList<AdItem>();
		JSONArray list = feed().optJSONArray("items");
		// A feed without an "items" array gives an empty list.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			AdItem item = new AdItem();
			item.id = o.optInt("id");
			item.url = o.optString("url");
			item.imageUrl = o.optString("imageUrl");
			item.title = o.optString("title");
			item.description = o.optString("description");
			items.add(item);
		}
		return items;
	}

	public static AdInfo getInfo() {
		JSONObject o = feed().optJSONObject("info");
		AdInfo info = new AdInfo();
		info.id = o.optInt("id");
		info.url = o.optString("url");
		// The feed gives only a file name, which is joined to the cache dir; the path is built
		// whether or not that file exists.
		info.imageUrl = new File(AdHost.anchorActivity.getCacheDir(), o.optString("imageFile")).getPath();
		info.title = o.optString("title");
		info.position = o.optInt("position");
		return info;
	}
}
