/*
 * Drives the latest-quake screen under Robolectric through the Start helpers. Each test serves a
 * feed file, launches the activity, runs the held background work with settle(), then checks the
 * text views, the map's camera and markers, dialogs and started intents. Location fixes go in
 * through the shadow LocationManager, and HostGeocoder gives every position one fixed address.
 * Start keeps the background executor in a static field, so serve() or launch() must run before
 * settle() or runAll().
 */
package com.renvatro.infogempadancuaca.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.Marker;
import com.renvatro.infogempadancuaca.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GempaTerkiniTest {
    /**
     * A new empty directory for each test, so the retry test's feed file starts out absent.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns the screen only after its first feed load and the main-thread work it posts have
     * both finished.
     */
    private static GempaTerkini loaded() throws Exception {
        GempaTerkini screen = Start.launch(Start.SAMPLE);
        Start.settle();
        return screen;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** The menu that the screen put in its action bar. */
    private static Menu optionsMenu(GempaTerkini screen) {
        // The options menu lives on the appcompat Toolbar that holds the action bar's id, so the
        // cast is needed to reach getMenu().
        return ((Toolbar) screen.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    @Test
    public void showsLatestQuakeOnScreenAndMap() throws Exception {
        GempaTerkini screen = loaded();
        assertEquals("16-Dec-26", text(screen.tvtgl));
        assertEquals("08:15:42 WIB", text(screen.tvJam));
        assertEquals("7.80 LS, 110.37 BT", text(screen.tvkoordinat));
        assertEquals("5.2 SR", text(screen.tvkekuatan));
        assertEquals("10 Km", text(screen.tvkedalaman));
        assertEquals("25 km BaratDaya BANTUL-DIY", text(screen.wil1));
        assertEquals("30 km BaratDaya YOGYAKARTA-DIY", text(screen.wil2));
        assertEquals("45 km Tenggara PURWOREJO-JATENG", text(screen.wil3));
        assertEquals("60 km BaratDaya KLATEN-JATENG", text(screen.wil4));
        assertEquals("410 km Tenggara JAKARTA-INDONESIA", text(screen.wil5));
        assertEquals("TIDAK BERPOTENSI TSUNAMI", text(screen.tvpotensi));
        // The time-ago text depends on the clock when the test runs, so only its fixed ending is
        // checked.
        assertTrue(text(screen.tvTimeAgo).endsWith(" yang lalu"));
        // The expected latitude is negative because the coordinate text is in LS, which the test
        // expects to be placed south of the equator.
        assertEquals(-7.80, screen.gempa.getCameraPosition().target.latitude, 0);
        assertEquals(110.37, screen.gempa.getCameraPosition().target.longitude, 0);
        assertEquals(7, screen.gempa.getCameraPosition().zoom, 0);
        // The quake marker is the first one added; its snippet is expected to equal the first
        // region line.
        Marker quake = screen.gempa.getMarkers().get(0);
        assertEquals("Lokasi Gempa Terkini", quake.getTitle());
        assertEquals(-7.80, quake.getPosition().latitude, 0);
        assertEquals("25 km BaratDaya BANTUL-DIY", quake.getSnippet());
        Menu menu = optionsMenu(screen);
        assertEquals("Bagikan", menu.findItem(R.id.action_share).getTitle().toString());
        assertEquals("Beri Nilai", menu.findItem(R.id.action_like).getTitle().toString());
    }

    @Test
    public void retriesWhenTheFirstLoadLeavesTheDateEmpty() throws Exception {
        // Nothing exists at this path yet, so the feed server answers 404 and the first download
        // fails.
        Path feed = folder.getRoot().toPath().resolve("autogempa.xml");
        GempaTerkini screen = Start.launch(feed);
        // Runs only the background load, without settle(), so that the empty date can be checked
        // before the file appears.
        Start.background.runAll();
        assertEquals("", text(screen.tvtgl));
        Files.copy(Start.SAMPLE, feed);
        Start.settle();
        // settle() must pick up a second load attempt; the expected potensi text with its prefix,
        // zoom 6 and a single marker are what this retry path shows.
        assertEquals("16-Dec-26", text(screen.tvtgl));
        assertEquals("POTENSI : TIDAK BERPOTENSI TSUNAMI", text(screen.tvpotensi));
        assertEquals(6, screen.gempa.getCameraPosition().zoom, 0);
        assertEquals(1, screen.gempa.getMarkers().size());
    }

    @Test
    public void asksToTurnOnGpsWhenNoProviderIsOnAndLoadsOnceOneIs() throws Exception {
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // With both providers off, the screen is expected to ask for GPS instead of loading.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Start.serve(Start.SAMPLE);
        ActivityController<GempaTerkini> controller = Robolectric.buildActivity(GempaTerkini.class).setup();
        GempaTerkini screen = controller.get();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(1, shown.size());
        AlertDialog dialog = (AlertDialog) shown.get(0);
        assertEquals("GPS tidak aktiv. Apakah anda ingin mengaktivkan GPS sekarang?",
                text(dialog.findViewById(android.R.id.message)));
        assertEquals("", text(screen.tvtgl));
        // The positive button is expected to open the location source settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        Start.settle();
        // Even after the background work has run, the date stays empty while both providers remain
        // off.
        assertEquals("", text(screen.tvtgl));
        // Back from the settings with GPS turned on.
        controller.pause().stop();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Going through restart and resume is what makes the screen check the providers again.
        controller.restart().start().resume();
        Start.settle();
        assertEquals("16-Dec-26", text(screen.tvtgl));
    }

    /** The host's geocoder: every position lies in one place. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for tests that set this shadow, so the user's marker
         * snippet never depends on the host.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAdminArea("Jawa Tengah");
            address.setSubAdminArea("Kabupaten Kendal");
            address.setCountryName("Indonesia");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void showsUserPositionAndDistanceFromTheFirstFixOnly() throws Exception {
        // With fine location granted, the map's my-location layer is expected to be on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GempaTerkini screen = loaded();
        assertTrue(screen.gempa.isMyLocationEnabled());
        // One degree of latitude due north of the quake: 110592.23 m along the WGS84 meridian.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-6.80);
        fix.setLongitude(110.37);
        LocationManager locationManager = screen.getSystemService(LocationManager.class);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
        // The user's marker comes second, after the quake marker; its snippet joins admin area,
        // sub-admin area and country with spaces.
        Marker user = screen.gempa.getMarkers().get(1);
        assertEquals("Lokasi Anda", user.getTitle());
        assertEquals("Jawa Tengah Kabupaten Kendal Indonesia", user.getSnippet());
        assertEquals(-6.80, user.getPosition().latitude, 0);
        // 110592.23 m divided by 1000 gives 110.59223 km, shown with two decimals as 110.59.
        assertEquals("Jarak lokasi gempa dengan lokasi anda 110.59 KM", text(screen.tvJarakLokasi));
        // A second fix, two seconds later (past the request's interval), changes nothing.
        fix.setLatitude(-5.80);
        fix.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 2_000_000_000L);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
        // Still two markers and the same distance, so the later fix at -5.80 adds no marker and
        // does not move the distance.
        assertEquals(2, screen.gempa.getMarkers().size());
        assertEquals("Jarak lokasi gempa dengan lokasi anda 110.59 KM", text(screen.tvJarakLokasi));
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void showsDistanceWhenTheFirstFixComesBeforeTheQuake() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GempaTerkini screen = Start.launch(Start.SAMPLE);
        // Only the main looper runs here, so the feed load stays held in the background executor
        // while the fix arrives.
        shadowOf(getMainLooper()).idle();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-6.80);
        fix.setLongitude(110.37);
        LocationManager locationManager = screen.getSystemService(LocationManager.class);
        shadowOf(locationManager).simulateLocation(fix);
        // settle() now loads the quake after the screen already has the user's position.
        Start.settle();
        fix.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + 2_000_000_000L);
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
        // Once the quake is known, the screen is expected to show the distance from that position,
        // with no extra marker.
        assertEquals("Jarak lokasi gempa dengan lokasi anda 110.59 KM", text(screen.tvJarakLokasi));
        assertEquals(2, screen.gempa.getMarkers().size());
    }

    @Test
    public void roundsHalfUpFromTheShortestDecimal() {
        // 0.125f is exact in binary, so half up gives 0.13. 1.005f is stored slightly below 1.005,
        // so the expected 1.01 holds only if rounding starts from the shortest decimal text of the
        // float.
        assertEquals(new BigDecimal("0.13"), GempaTerkini.round(0.125f, 2));
        assertEquals(new BigDecimal("1.01"), GempaTerkini.round(1.005f, 2));
    }

    @Test
    public void sharesTheShownQuakeAsText() throws Exception {
        GempaTerkini screen = loaded();
        // Runs the menu item's handler as if it had been tapped.
        optionsMenu(screen).performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Gempa Terkini", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is built from the shown fields in this order, with the potensi line as shown
        // and two blank lines before the closing line.
        assertEquals("GEMPA BUMI TERKINI\n"
                + "Wilayah : 25 km BaratDaya BANTUL-DIY\n"
                + "Magnitudo : 5.2 SR\n"
                + "Koordinat : 7.80 LS, 110.37 BT\n"
                + "Waktu : 16-Dec-26 - 08:15:42 WIB\n"
                + "Kedalaman : 10 Km\n"
                + "TIDAK BERPOTENSI TSUNAMI\n\n\n"
                + "Download Aplikasi Informasi Gempa Bumi https://play.google.com/store/apps/details?id=com.renvatro.infogempadancuaca",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePage() throws Exception {
        GempaTerkini screen = loaded();
        optionsMenu(screen).performIdentifierAction(R.id.action_like, 0);
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate item opens the store's market-scheme page for the app's own package.
        assertEquals("market://details?id=com.renvatro.infogempadancuaca", rate.getDataString());
    }

    @Test
    public void hidesTheBannerWithoutAdsAndBackFinishes() throws Exception {
        GempaTerkini screen = loaded();
        // The ad request reports no fill on the main thread during settle(), and the screen is
        // expected to hide the banner when that happens.
        assertEquals(View.GONE, screen.adView.getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
