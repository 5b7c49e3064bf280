package ads.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdHelper {
	/** count distinct indices from min to max, both included, in random order. */
	public static int[] pickRandomIndices(int min, int max, int count) {
		List<Integer> range = new ArrayList<Integer>();
		for (int i = min; i <= max; i++)
			range.add(i);
		Collections.shuffle(range, RandomHelper.random);
		// Example: min 1, max 3, count 2 gives two distinct values such as [3, 1]. A count above
		// max - min + 1 throws IndexOutOfBoundsException from range.get, and a negative count
		// throws NegativeArraySizeException.
		int[] picked = new int[count];
		for (int i = 0; i < count; i++)
			picked[i] = range.get(i);
		return picked;
	}

	public static void openItem(Context context, String url, int id) {
		openUrl(context, url);
	}

	public static void openInfo(Context context, String url, int id, int position) {
		openUrl(context, url);
	}

	static void openUrl(Context context, String url) {
		// startActivity throws ActivityNotFoundException when no app on the device handles the
		// URL.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** The image stored under that name in the anchor activity's cache dir, null when absent. */
	public static Bitmap loadCachedBitmap(String name) {
		File file = new File(AdHost.anchorActivity.getCacheDir(), name);
		// decodeFile gives null for a file it cannot decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}
}
