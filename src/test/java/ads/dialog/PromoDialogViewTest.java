/*
 * Checks PromoDialogView's three types by building the view on a real AppActivity and clicking its
 * views: 101 with exit, cancel and more buttons, 102 listing feed items, and 103 showing the info
 * image. The listeners write into heard, opened reads the URL that a click started, and find walks
 * the view tree so a test can pick views by index. Tests edit the cached feed in place, so the
 * feed is cleared after each one.
 */
package ads.dialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.newscups.cups.ads.AdSize;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoDialogViewTest {
    AppActivity activity;
    final List<String> heard = new ArrayList<String>();

    @Before
    public void start() {
        // setup() runs onCreate, which sets the AdHost anchor that AdManager reads.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void reloadFeed() {
        // Tests put and remove values in the cached feed; clearing it makes the next test read the
        // asset again.
        AdManager.feed = null;
    }

    PromoDialogView open(int type) {
        // The exit listener notes whether the activity is already finishing when it is called, so
        // a test can tell that the view finishes the activity before calling it.
        PromoDialogView view = new PromoDialogView(activity, type,
                () -> heard.add(activity.isFinishing() ? "exit after finish" : "exit"),
                () -> heard.add("cancel"), () -> heard.add("more"));
        activity.setContentView(view);
        // Runs the queued main-thread work, such as layout, so sizes and children can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The views of that class below root, in the order they were added. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    String opened() {
        // Each call takes the next started intent off Robolectric's queue, so two clicks give two
        // calls two different results.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        for (TextView text : find(root, TextView.class)) texts.add(text.getText().toString());
        return texts;
    }

    @Test
    public void exitDialogAnswersEachButton() throws Exception {
        List<ImageButton> buttons = find(open(101), ImageButton.class);
        assertEquals(3, buttons.size());
        // Trace: button 2 and then the first Button in the whole window each report "cancel",
        // button 1 reports "more", and button 0 reports exit with the activity already finishing.
        buttons.get(2).performClick();
        find(activity.getWindow().getDecorView(), Button.class).get(0).performClick();
        buttons.get(1).performClick();
        assertFalse(activity.isFinishing());
        buttons.get(0).performClick();
        assertEquals(asList("cancel", "cancel", "more", "exit after finish"), heard);

        // The view reads the cached feed, so this put turns the more button off for the next
        // dialog, leaving two image buttons.
        AdManager.feed().put("more", false);
        assertEquals(2, find(open(101), ImageButton.class).size());
    }

    @Test
    public void itemDialogShowsTwoDifferentItemsWithPlaceholderIcons() {
        PromoDialogView view = open(102);
        // The first two image buttons each open their item's URL; two different URLs show that two
        // different items are shown.
        List<ImageButton> free = find(view, ImageButton.class).subList(0, 2);
        free.get(0).performClick();
        String first = opened();
        free.get(1).performClick();
        assertNotEquals(first, opened());
        assertTrue(texts(view).containsAll(asList("Puzzle Garden", "Turbo Racing")));
        // With two items, the row's grandparent is 320 units tall, scaled by AdSize.
        assertEquals((int) (320 * AdSize.getScale()), ((View) free.get(0).getParent().getParent()).getHeight());
        for (ImageView icon : find(view, ImageView.class)) {
            // Without a cached image file, each plain icon gets a drawable 60 pixels wide.
            if (!(icon instanceof ImageButton)) assertEquals(60, icon.getDrawable().getIntrinsicWidth());
        }
    }

    @Test
    public void oneItemGivesAShorterBoxAndItsCachedIcon() throws Exception {
        AdManager.feed().getJSONArray("items").remove(1);
        // The cached file name is "img-" followed by the hash code of "puzzle.png"; writing an 8x8
        // PNG under that name makes the dialog show it.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "img-" + "puzzle.png".hashCode()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PromoDialogView view = open(102);
        List<ImageButton> buttons = find(view, ImageButton.class);
        assertEquals(4, buttons.size());
        // With one item, the box is 230 scaled units tall instead of 320.
        assertEquals((int) (230 * AdSize.getScale()), ((View) buttons.get(0).getParent().getParent()).getHeight());
        ImageView icon = find(view, ImageView.class).get(1);
        assertEquals(8, icon.getDrawable().getIntrinsicWidth());
        buttons.get(0).performClick();
        assertEquals("market://details?id=com.example.puzzle", opened());
    }

    @Test
    public void imageDialogInPortraitShowsTheFramedImage() {
        PromoDialogView view = open(103);
        // In portrait the info title is not shown as text.
        assertFalse(texts(view).contains("Friends Arena"));
        List<ImageButton> buttons = find(view, ImageButton.class);
        buttons.get(0).performClick();
        buttons.get(2).performClick();
        // No "after finish" suffix: in the image dialog the exit listener runs while the activity
        // is not finishing.
        assertEquals(asList("exit", "cancel"), heard);
        for (ImageView image : find(view, ImageView.class)) {
            // Clicks every plain image that has a click listener, i.e. the framed image, which
            // opens the info URL.
            if (image.hasOnClickListeners() && !(image instanceof ImageButton)) image.performClick();
        }
        assertEquals("market://details?id=com.example.friends", opened());
    }

    @Test
    @Config(qualifiers = "land")
    public void imageDialogInLandscapeShowsPhotoAndTextSideBySide() {
        PromoDialogView view = open(103);
        assertTrue(texts(view).containsAll(asList("Friends Arena", "Are you sure to exit?")));
        // In landscape the photo's container is 70% of the screen height wide.
        int photoWidth = (int) (0.7 * AdSize.getScreenHeight());
        ImageView photo = find(view, ImageView.class).get(0);
        assertEquals(photoWidth, ((View) photo.getParent()).getWidth());
        find(view, ImageButton.class).get(0).performClick();
        assertEquals("market://details?id=com.example.friends", opened());
        photo.performClick();
        assertEquals("market://details?id=com.example.friends", opened());
    }
}
