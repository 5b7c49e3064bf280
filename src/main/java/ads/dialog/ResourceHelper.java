package ads.dialog;

import android.content.Context;

public class ResourceHelper {
	/** The id of the app's drawable of that name, 0 when there is none. */
	public static int getResourceId(Context context, String name) {
		// Looks only among drawables in the app's own package.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
