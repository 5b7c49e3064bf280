package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

import ads.dialog.PromoDialogView;

/**
 * Starts the app under Robolectric and prints its log. With -Dpay=SKU it then asks the price of
 * that product and buys it, as the game does. As the dialog's example it then puts a
 * PromoDialogView of the type given with -Ddialog (101, 102 or 103; -Dorientation=land for a
 * landscape screen) on the activity, saves a picture of it as target/dialog-TYPE.png, prints its
 * views and clicks each of its buttons. Not a test: mvn -B test -Dtest=StartApp -Ddialog=101
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Prints Robolectric's log to the console instead of keeping it only in ShadowLog.
        ShadowLog.stream = System.out;
        if ("land".equals(System.getProperty("orientation"))) {
            // Must come before the activity is built so that it starts in landscape.
            RuntimeEnvironment.setQualifiers("+land");
        }
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        String sku = System.getProperty("pay");
        if (sku != null) {
            System.out.println("price of " + sku + ": " + AppActivity.googlePlay.getItemPrice(sku));
            // The amount is the SKU's price without "$": "...coins.199" gives 1.99. A SKU with no
            // number tail throws NumberFormatException.
            AppActivity.googlePlay.startPay(sku, Double.valueOf(AppActivity.getSukMoney(sku).substring(1)));
        }

        // Defaults to the exit dialog, 101.
        String type = System.getProperty("dialog", "101");
        PromoDialogView dialog = new PromoDialogView(activity, Integer.parseInt(type),
                () -> System.out.println("exit listener: onExitEvent"),
                () -> System.out.println("cancel listener: onCancelEvent"),
                () -> System.out.println("more listener: onMoreClick"));
        activity.setContentView(dialog);
        // Without this layout pass the width and height stay 0, and createBitmap below throws
        // IllegalArgumentException.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap picture = Bitmap.createBitmap(dialog.getWidth(), dialog.getHeight(), Bitmap.Config.ARGB_8888);
        dialog.draw(new Canvas(picture));
        // The target directory must exist, else FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/dialog-" + type + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("dialog " + type + " saved as target/dialog-" + type + ".png");
        show(dialog, "", activity);
    }

    private static void show(View view, String indent, AppActivity activity) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x"
                + view.getHeight() + text);
        // Clicks happen during the walk, so a click that changes the views changes what is printed
        // after it.
        if (view.hasOnClickListeners()) {
            System.out.println(indent + "  click:");
            // Read before the click, so only the click that starts finishing is reported.
            boolean wasFinishing = activity.isFinishing();
            view.performClick();
            // Takes the intent off the queue, so each opened URL is printed once.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            if (opened != null) System.out.println(indent + "  opened " + opened.getAction() + " " + opened.getData());
            if (!wasFinishing && activity.isFinishing()) System.out.println(indent + "  activity finishing");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i), indent + "  ", activity);
            }
        }
    }
}
