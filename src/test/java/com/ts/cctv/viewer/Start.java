/*
 * Starts the app as a launcher would, without the AppTest setup: the package's launcher activity
 * is looked up through the package manager, built and resumed, and its visible texts and a PNG
 * picture are written out. show() does the building, looper idling, printing and drawing for one
 * screen, while printTexts and firstButton walk the decor view depth first. After the first
 * screen, the first visible button is clicked and, if that started an activity, that intent is
 * shown the same way as picture 2. Screen size and density come from the Config qualifiers, and
 * native graphics mode lets drawing produce real pixels.
 */
package com.ts.cctv.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a phone does: the manifest's launcher activity, its main looper run, the
 * texts of the screen printed and a picture of it written to target/start-1.png. It then presses
 * the screen's first button and shows the next screen (target/start-2.png).
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity answering MAIN with the launcher category in this package;
        // get(0) throws if the manifest declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = show(launcher, null, 1);
        Button first = firstButton(activity.getWindow().getDecorView());
        // With no visible button the run stops after the first picture.
        if (first != null) {
            first.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric records the started intent on the first activity's shadow instead of
            // starting it; null means the click started nothing and no second picture is made.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The next screen is built from the started intent itself, so its extras reach it.
                show(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next, 2);
            }
        }
    }

    private static Activity show(Class<? extends Activity> type, Intent intent, int n) throws Exception {
        // setup() runs create, start, post-create and resume and makes the activity visible;
        // idling then runs pending main-looper work before the screen is read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName());
        printTexts(root);
        // The bitmap takes the laid-out size of the decor view; createBitmap throws if either side
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there; PNG
        // is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/start-" + n + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: target/start-" + n + ".png)");
        return activity;
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, so texts under a gone or invisible
        // group are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so only visible text views with content print a line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static Button firstButton(View view) {
        // Depth first, in child order: the first visible Button wins; unlike printTexts, children
        // of a hidden group are still searched, so a button inside one can be returned.
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = firstButton(((ViewGroup) view).getChildAt(i));
                if (button != null) {
                    return button;
                }
            }
        }
        // No visible button anywhere under this view.
        return null;
    }
}
