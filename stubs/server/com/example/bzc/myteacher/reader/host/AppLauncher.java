/*
 * The app's start here, in Android's place: it starts the server's stand-in on its data file
 * (-Ddata=FILE, stubs/server/data.json by default), launches the manifest's launcher activity under
 * Robolectric with the extras bookId and wordsNum (-DbookId, -DwordsNum), lets it load, and prints
 * what the screen shows: each visible text in order, each placeholder art by name, and the latest
 * toast. Run: mvn -q test -Dtest=AppLauncher -DbookId=1
 */
package com.example.bzc.myteacher.reader.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bzc.myteacher.reader.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(System.getProperty("data", "stubs/server/data.json"));
        try {
            String packageName = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName)
                    .putExtra("bookId", Integer.parseInt(System.getProperty("bookId", "1")))
                    .putExtra("wordsNum", Double.parseDouble(System.getProperty("wordsNum", "0")));
            Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            // Lets the screen load: stops once what it shows has changed and then stayed for a second.
            String first = screen(activity);
            String shown = first;
            long changedAt = System.currentTimeMillis();
            for (long end = changedAt + 15000; System.currentTimeMillis() < end; Thread.sleep(100)) {
                shadowOf(Looper.getMainLooper()).idle();
                String now = screen(activity);
                if (!now.equals(shown)) {
                    shown = now;
                    changedAt = System.currentTimeMillis();
                } else if (!now.equals(first) && System.currentTimeMillis() - changedAt > 1000) {
                    break;
                }
            }
            System.out.println("\n==== " + launcher.getSimpleName() + " ====\n" + shown);
        } finally {
            server.stop();
        }
    }

    private static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        String toast = ShadowToast.getTextOfLatestToast();
        return toast == null ? sb.toString() : sb + "toast: " + toast + "\n";
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        art(view.getBackground(), view, sb);
        if (view instanceof ImageView) {
            art(((ImageView) view).getDrawable(), view, sb);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    private static void art(Drawable drawable, View view, StringBuilder sb) {
        int resId = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        if (resId > 0 && "mipmap".equals(view.getResources().getResourceTypeName(resId))) {
            sb.append('[').append(view.getResources().getResourceEntryName(resId)).append("] ");
        }
    }
}
