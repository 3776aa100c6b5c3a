/*
 * The test works in order: it queries the package manager with the launcher intent, builds the
 * first match with that same intent, and idles the main looper so posted work finishes. Only then
 * does it read the decor view, printing its texts and drawing it to a PNG. printTexts walks the
 * view tree depth-first and prints non-empty texts in child order, skipping any view that is not
 * visible along with everything inside it.
 */
package com.mivorio.dev680484.app773268;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would, on Robolectric (the host here): the activity that the
 * manifest names MAIN/LAUNCHER, on a phone-sized screen. Prints the screen's title and texts and
 * writes target/screens/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first match; if nothing matches, get(0) throws.
        String launcher = found.get(0).activityInfo.name;
        // Loads the manifest's class by name; asSubclass throws if it is not an Activity, and
        // setClassName makes the launch intent explicit.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class),
                launch.setClassName(RuntimeEnvironment.getApplication(), launcher)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher);
        System.out.println("Title: " + activity.getTitle());
        printTexts(screen);

        // Native graphics mode makes drawing produce real pixels; at xhdpi, 360x640dp becomes
        // 720x1280px once the view is laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/start.png");
        // Creates target/screens under the working directory if it does not exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone returns before its children are visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
