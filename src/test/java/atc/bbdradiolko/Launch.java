/*
 * Builds MainActivity through Robolectric's full create-to-resume lifecycle and prints, without
 * asserting anything, what the main screen holds: whether the action bar shows, the URL last
 * loaded into the player WebView, the HTML last handed to the marquee WebView, and the id names of
 * visible clickable leaf views.
 */
package atc.bbdradiolko;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in Robolectric and prints what its main screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView player = activity.findViewById(R.id.webview);
        WebView marquee = activity.findViewById(R.id.webMedia1);
        System.out.println("Action bar shown: " + activity.getActionBar().isShowing());
        System.out.println("Player page: " + shadowOf(player).getLastLoadedUrl());
        System.out.println("Marquee: " + shadowOf(marquee).getLastLoadData().data);
        printButtons(activity.findViewById(android.R.id.content));
    }

    /**
     * Depth-first: a ViewGroup is only descended into and never printed itself, and each printed
     * leaf needs an id, since getResourceEntryName throws for View.NO_ID.
     */
    private static void printButtons(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printButtons(group.getChildAt(i));
            }
        } else if (view.isClickable() && view.isShown()) {
            System.out.println("Button: " + view.getResources().getResourceEntryName(view.getId()));
        }
    }
}
