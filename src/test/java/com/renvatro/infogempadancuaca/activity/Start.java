package com.renvatro.infogempadancuaca.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Path;
import java.nio.file.Paths;

import feed.FeedServer;

/**
 * The start: does the host's part for GempaTerkini under Robolectric. It turns the network
 * location provider on, has the feed stand-in serve the sample (or the file that -Dfeed names),
 * launches the screen, lets the load finish and prints what the screen and its map show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static final Path SAMPLE = Paths.get("stubs/feed/autogempa.xml");
    /** Where the screen's background work waits until settle() runs it. */
    static PausedExecutorService background;

    /** Has the feed stand-in serve the file and holds the screen's background work for settle(). */
    static void serve(Path feed) throws Exception {
        FeedServer.serve(feed);
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    static GempaTerkini launch(Path feed) throws Exception {
        serve(feed);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return Robolectric.buildActivity(GempaTerkini.class).setup().get();
    }

    /** Runs the background work and what it hands to the main thread until nothing is left. */
    static void settle() {
        do {
            shadowOf(getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    @Test
    public void start() throws Exception {
        GempaTerkini screen = launch(Paths.get(System.getProperty("feed", SAMPLE.toString())));
        settle();
        print(screen.findViewById(android.R.id.content));
        CameraPosition camera = screen.gempa.getCameraPosition();
        System.out.println("camera: " + camera.target + " zoom " + camera.zoom);
        for (Marker marker : screen.gempa.getMarkers()) {
            System.out.println("marker: " + marker.getTitle() + " at " + marker.getPosition() + ": " + marker.getSnippet());
        }
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
