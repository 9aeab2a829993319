/*
 * Shows the latest earthquake from an XML feed on a map, together with the user's own position and
 * the distance between the two. onCreate checks the location providers and either shows a settings
 * prompt or starts AmbilData, which downloads and parses the feed on a worker thread and then
 * posts a runnable that fills the text views, stores the quake position in latitude, longitude and
 * strKoor1, moves the map and adds the quake marker. Separately, once the map is ready and
 * fine-location permission is granted, a GoogleApiClient connects and requests fused updates. Each
 * fix in onLocationChanged replaces the user marker, and once strKoor1 is non-null it also writes
 * the distance and stops the updates. If the date view is still empty after AmbilData, AmbilData2
 * fetches again and fills the same views. A banner and an interstitial are requested in onCreate,
 * and closing the interstitial shown on back press finishes the activity.
 */
package com.renvatro.infogempadancuaca.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.renvatro.infogempadancuaca.R;
import com.renvatro.infogempadancuaca.helper.TimeAgoFormat;
import com.renvatro.infogempadancuaca.helper.XMLParser;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Activity that acts as its own map, location-client and fused-location callback. The feed tasks
 * and the location callbacks share the quake coordinates and the distance message held in the
 * fields below.
 */
public class GempaTerkini extends AppCompatActivity
        implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Feed address read by AmbilData; it holds the same text as URL2, which the retry task uses.
     */
    static final String URL1 = "https://data.bmkg.go.id/DataMKG/TEWS/autogempa.xml";
    private static final LatLng SYDNEY = new LatLng(-33.87365, 151.20689);
    /**
     * Latitude and longitude of the latest user fix as text, written in onLocationChanged and
     * parsed back with Double.valueOf there; being public static, they outlive this instance.
     */
    public static String GL = "";
    public static String GB = "";
    Boolean isInternetPresent = false;
    TextView tvJarakLokasi;
    InterstitialAd mInterstitialAd;
    TextView tvTimeAgo, tvtgl, tvJam, tvkoordinat, tvkekuatan, tvkedalaman, wil1, wil2, wil3, wil4, wil5, tvpotensi;
    AdView adView;
    AdRequest adRequest;
    private Location mLastLocation;
    private Marker mCurrLocationMarker;
    protected LocationManager locationManager;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    /**
     * Quake position parsed from the feed's coordinates element. Both stay 0.0 until a fetch
     * succeeds, so they are read for distance only after strKoor1 is set.
     */
    double latitude;
    double longitude;
    ArrayList<LatLng> mMarkerPoints;
    GoogleApiClient mGoogleApiClient;
    Marker tanda;
    private ProgressDialog pDialog;
    private ProgressDialog pDialog2;
    private Location mLocationRequest;
    /**
     * Raw latitude and longitude text from the feed. A non-null strKoor1 serves as the sign that
     * the quake position is known: it gates the distance step and the removal of location updates.
     */
    private String strKoor1, strKoor0;
    /**
     * Distance message built in onLocationChanged. AmbilData2 shows it directly, so it is still
     * null there if no fix has arrived yet.
     */
    private String pesan_jarak;
    static final String TAG = "Gempa Terkini";
    static final String URL2 = "https://data.bmkg.go.id/DataMKG/TEWS/autogempa.xml";

    /**
     * Element names looked up in the feed by XMLParser.getValue. KEY_LINTANG1 and KEY_BUJUR1 are
     * only map keys; their values come from splitting the coordinates text.
     */
    static final String KEY_ITEM1 = "gempa"; // parent node
    static final String KEY_JAM1 = "Jam";
    static final String KEY_TANGGAL1 = "Tanggal";
    static final String KEY_KOORDINAT1 = "coordinates";
    static final String KEY_LINTANG1 = "lintang";
    static final String KEY_BUJUR1 = "bujur";
    static final String KEY_KEKUATAN_GEMPA1 = "Magnitude";
    static final String KEY_KEDALAMAN1 = "Kedalaman";
    static final String KEY_WILAYAH1 = "Wilayah1";
    static final String KEY_WILAYAH2 = "Wilayah2";
    static final String KEY_WILAYAH3 = "Wilayah3";
    static final String KEY_WILAYAH4 = "Wilayah4";
    static final String KEY_WILAYAH5 = "Wilayah5";
    static final String KEY_POTENSI = "Potensi";
    private GoogleMap mMap;
    GoogleMap gempa;
    /**
     * Holds the same text as KEY_TANGGAL1.
     */
    static final String KEY_ID1 = "Tanggal";
    static final String KEY_POINT1 = "point";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.item_gempaterkini);
        // The completion listener is empty and nothing waits on it; the ad loads at the end of
        // onCreate start without it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        tvTimeAgo = findViewById(R.id.tvTimeAgo);
        tvtgl = findViewById(R.id.tvTglGempa);
        tvJam = findViewById(R.id.tvJamGempa);
        tvkoordinat = findViewById(R.id.koordinat_gempaterkini);
        tvJarakLokasi = findViewById(R.id.tvJarakLokasi);
        tvkekuatan = findViewById(R.id.kekuatan1);
        tvkedalaman = findViewById(R.id.tvkedalamanterkini);
        wil1 = findViewById(R.id.wilayah1);
        wil2 = findViewById(R.id.wilayah2);
        wil3 = findViewById(R.id.wilayah3);
        wil4 = findViewById(R.id.wilayah4);
        wil5 = findViewById(R.id.wilayah5);
        tvpotensi = findViewById(R.id.potensi);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_gempaterkini);
        // The map arrives later in onMapReady. Until then gempa is null, so the quake marker can
        // only be placed once that callback has run.
        mapFragment.getMapAsync(this);
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Provider state is read once here. onResume reads it again only while both providers were
        // off.
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Jika previder gps dan jaringan tdk aktiv
        if (!isGPSEnabled && !isNetworkEnabled) {
            // With no provider on, the feed is not fetched now. It is fetched from onResume after
            // the user comes back from the location settings with a provider turned on.
            showSettingsAlert();
        } else {
            new AmbilData().execute();
        }
        adView = findViewById(R.id.bannerAds);
        // The interstitial is created here but shown only from onBackPressed.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.iklan_interstitial));
        // Closing the interstitial finishes the activity, so a back press ends the screen whether
        // or not an ad was shown.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
                super.onAdClosed();
            }
        });
        // The banner becomes visible only once an ad loads and is hidden on failure, so a failed
        // load takes up no layout space.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
        // Needs adView and mInterstitialAd set above, because it loads both of them.
        requestNewInterstitial();
    }

    @Override
    protected void onResume() {
        // This also runs right after onCreate. At that point the recheck finds the same provider
        // state, so the feed is not fetched twice. Once either flag turns true, this block is
        // skipped for the rest of the activity's life.
        super.onResume();
        // Back from the location settings that the GPS prompt opened: the feed loads once a
        // provider is on.
        if (!isGPSEnabled && !isNetworkEnabled) {
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isGPSEnabled || isNetworkEnabled) {
                new AmbilData().execute();
            }
        }
    }

    private void requestNewInterstitial() {
        // One request is built and shared by the banner and the interstitial. The two test device
        // ids it registers apply to both loads.
        adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.device_id))
                .build();
        adView.loadAd(adRequest);
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // An interstitial that is not loaded yet, or that failed to load, falls through to a plain
        // finish.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gempa_terkini, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The shared text is built from what the views currently show. Before a fetch fills them,
        // each field is an empty string. Only Wilayah1 is included, and the potensi text goes in
        // as displayed: AmbilData2 adds a "POTENSI : " prefix, but AmbilData does not.
        if (id == R.id.action_share) {
            String strKekuatan, strKedalaman, strKoordinat, strWaktu;
            strKekuatan = tvkekuatan.getText().toString();
            strKedalaman = tvkedalaman.getText().toString();
            strKoordinat = tvkoordinat.getText().toString();
            strWaktu = tvtgl.getText().toString() + " - " + tvJam.getText().toString();
            String strWilayah = wil1.getText().toString();
            String strPotensi = tvpotensi.getText().toString();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The body lines appear in this order: region, magnitude, coordinates, date and time,
            // depth, potential, then the store link built from this app's package name.
            String shareBody = "GEMPA BUMI TERKINI\n" +
                    "Wilayah : " + strWilayah + "\n" +
                    "Magnitudo : " + strKekuatan + "\n" +
                    "Koordinat : " + strKoordinat + "\n" +
                    "Waktu : " + strWaktu + "\n" +
                    "Kedalaman : " + strKedalaman + "\n" +
                    strPotensi + "\n\n\n" +
                    "Download Aplikasi Informasi Gempa Bumi https://play.google.com/store/apps/details?id=" + this.getPackageName();
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Gempa Terkini"));
            return true;
        }
        // Opens this app's store page through the market scheme. It does not return true, so it
        // falls through to super.
        if (id == R.id.action_like) {
            String appURI = "market://details?id=" + this.getPackageName();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(appURI));
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both fields hold the same map: gempa carries the quake marker and camera moves, and mMap
        // carries the user marker.
        gempa = googleMap;
        mMap = googleMap;
        // On API 23 and up, the location client is built only if fine-location permission is
        // already granted. Otherwise no user marker or distance ever appears.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mMap.setMyLocationEnabled(true);
            }
        } else {
            buildGoogleApiClient();
            mMap.setMyLocationEnabled(true);
        }
    }

    private void buildGoogleApiClient() {
        // connect() is asynchronous; location updates are requested only once onConnected runs.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // This local LocationRequest is separate from the field of the same name, which has the
        // type Location.
        LocationRequest mLocationRequest = new LocationRequest();
        // One second between fixes, though updates stop after the first one that arrives once the
        // quake's position is known.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        // Balanced power accuracy favours network positioning over GPS, which is enough for a
        // distance shown to two decimals of a kilometre.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Permission is checked again because requestLocationUpdates needs it at the moment of the
        // call.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * Left empty: after a suspension nothing re-requests updates.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }


    /**
     * Left empty: if the connection fails, no user marker or distance is produced.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        // Removing the previous marker keeps at most one user marker on the map.
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // GL and GB are set before geocoding, so they hold the fix even when the geocoding step
        // below fails.
        GL = String.valueOf(location.getLatitude());
        GB = String.valueOf(location.getLongitude());

        try {
            // If the geocoder throws or returns an empty list, get(0) fails and the outer catch
            // skips both the marker and the distance. The old marker has already been removed, so
            // no user marker remains.
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            String province = addresses.get(0).getAdminArea();
            String city = addresses.get(0).getSubAdminArea();
            String country = addresses.get(0).getCountryName();

            // Converting the coordinates to a string and back gives the same double, so this point
            // equals latLng.
            LatLng latLng1 = new LatLng(Double.valueOf(GL), Double.valueOf(GB));
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng1)
                    .title("Lokasi Anda")
                    .snippet(province + " " + city + " " + country)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_user));

            // mMap is non-null here, because the client that delivers fixes is built only inside
            // onMapReady.
            mCurrLocationMarker = mMap.addMarker(markerOptions);

            // menghitung jarak user dan tanda titik
            if (strKoor1 != null && strKoor1 != null) {

                // The distance is computed only after a feed runnable has stored the quake
                // position. If a fix arrives first, the message is set to unknown and updates keep
                // running, so the next fix, about a second later, computes it.
                try {
                    Location a = new Location("Lokasi Saya");
                    a.setLatitude(Double.valueOf(GL));
                    a.setLongitude(Double.valueOf(GB));
                    Location b = new Location("Lokasi Gempa");
                    b.setLatitude(latitude);
                    b.setLongitude(longitude);

                    // distanceTo returns metres on the WGS84 ellipsoid.
                    float distance = a.distanceTo(b);
                    // Worked example: 123456.7 m divided by 1000 gives 123.4567, which rounds to
                    // 123.46, so the text reads "... 123.46 KM".
                    BigDecimal bdistancekm = round(distance / 1000, 2);
                    pesan_jarak = "Jarak lokasi gempa dengan lokasi anda " + bdistancekm.toString() + " KM";
                    tvJarakLokasi.setText(pesan_jarak);

                } catch (Exception r) {
                    r.printStackTrace();
                }


            } else {
                // This message is not shown here; AmbilData2 is the only code that puts
                // pesan_jarak on screen.
                Log.d("Kodisi kosong", "Respon??");
                pesan_jarak = "Jarak lokasi gempa dengan lokasi anda tdk diketahui";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Updates are removed after the first fix once the quake's position is known, even when
        // geocoding failed. Until then each fix replaces the user marker.
        if (mGoogleApiClient != null && strKoor1 != null) {
            // Updates stop only once the quake position is known. Before that, every fix keeps
            // refreshing the user marker.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    /**
     * Rounds to the given number of decimals, half up. Going through Float.toString uses the
     * float's shortest decimal text: for example, 1.005f becomes "1.005" and rounds to 1.01,
     * whereas its exact binary value (just under 1.005) would round to 1.00. Exponent forms such
     * as "1.0E7" are also accepted by the BigDecimal string constructor.
     */
    public static BigDecimal round(float d, int decimal) {
        return new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP);
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Judul Dialog
        alertDialog.setTitle("Pengaturan GPS");
        // Isi pesan Dialog
        alertDialog
                .setMessage("GPS tidak aktiv. Apakah anda ingin mengaktivkan GPS sekarang?");
        // The dialog cannot be cancelled and has only the Settings button, so the user leaves it
        // by opening the location settings. onResume then picks up any provider the user turned
        // on.
        alertDialog.setCancelable(false);
        // Aksi ketika tombol Settings dipilih
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Membuka pengaturan lokasi
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });

        // Menampikan pesan
        alertDialog.show();

    }

    /**
     * Inner, non-static task, so it can reach the activity's views and fields. It runs once per
     * execute() call.
     */
    class AmbilData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread and not cancelable. onPostExecute dismisses it even when
            // the fetch failed.
            pDialog = new ProgressDialog(GempaTerkini.this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Mengambil Data..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                final XMLParser parser = new XMLParser();

                // The network read and the DOM parse run on the worker thread. Any failure here is
                // caught below and leaves the views empty, which triggers the retry.
                String xml = parser.getXmlFromUrl(URL1);
                final Document doc = parser.getDomElement(xml);
                // The runnable is posted before doInBackground returns, so on the main queue it
                // runs ahead of onPostExecute. The empty check there therefore sees whatever the
                // runnable filled in.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            NodeList nl = doc.getElementsByTagName(KEY_ITEM1);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Only the first gempa element is read. If there is none, e is null,
                            // the lookups throw, and nothing is displayed.
                            Element e = (Element) nl.item(0);
                            String str_koordinat = parser.getValue(e, KEY_KOORDINAT1);
                            // The coordinates text is longitude first, then latitude. For example,
                            // "120.5,-3.2" gives koordinat[0] = "120.5" (longitude) and
                            // koordinat[1] = "-3.2" (latitude). Text with no comma throws here,
                            // and nothing is displayed.
                            String[] koordinat = str_koordinat.split(",");

                            // Adding child nodes to HashMap key => value
                            map.put(KEY_TANGGAL1, parser.getValue(e, KEY_TANGGAL1));
                            map.put(KEY_TANGGAL1, parser.getValue(e, KEY_TANGGAL1));
                            map.put(KEY_JAM1, parser.getValue(e, KEY_JAM1));
                            map.put(KEY_LINTANG1, koordinat[1]);
                            map.put(KEY_BUJUR1, koordinat[0]);
                            map.put(KEY_KEKUATAN_GEMPA1, parser.getValue(e, KEY_KEKUATAN_GEMPA1));
                            map.put(KEY_KEDALAMAN1, parser.getValue(e, KEY_KEDALAMAN1));
                            map.put(KEY_WILAYAH1, parser.getValue(e, KEY_WILAYAH1));
                            map.put(KEY_WILAYAH2, parser.getValue(e, KEY_WILAYAH2));
                            map.put(KEY_WILAYAH3, parser.getValue(e, KEY_WILAYAH3));
                            map.put(KEY_WILAYAH4, parser.getValue(e, KEY_WILAYAH4));
                            map.put(KEY_WILAYAH5, parser.getValue(e, KEY_WILAYAH5));
                            map.put(KEY_POTENSI, parser.getValue(e, KEY_POTENSI));
                            // Keeps only the first 8 characters of Jam, which is the HH:mm:ss
                            // part. A Jam shorter than 8 characters throws outside the inner try,
                            // and this aborts the whole runnable.
                            String strWaktu = parser.getValue(e, KEY_TANGGAL1) + " " + parser.getValue(e, KEY_JAM1).substring(0, 8);
                            // Locale.US makes the MMM month abbreviation parse in English whatever
                            // the device language is; the time is read in WIB, the feed's zone.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yy HH:mm:ss", Locale.US);
                            format.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
                            try {
                                TimeAgoFormat timeAgoFormat = new TimeAgoFormat();
                                Date date = format.parse(strWaktu);
                                long timeInMilliseconds = date.getTime();
                                // timeAgo receives seconds, so the milliseconds are divided by
                                // 1000 with truncation; for example, 90,500 ms becomes 90.
                                tvTimeAgo.setText(timeAgoFormat.timeAgo(timeInMilliseconds / 1000));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            tvtgl.setText(parser.getValue(e, KEY_TANGGAL1));
                            tvJam.setText(parser.getValue(e, KEY_JAM1).toUpperCase());
                            // The sign of the latitude picks the hemisphere. "-3.2" is shown as
                            // "3.2 LS, 120.5 BT", and a latitude without a minus sign is shown
                            // with LU. The longitude is always labelled BT.
                            tvkoordinat.setText((koordinat[1].startsWith("-") ? koordinat[1].substring(1) + " LS, " : koordinat[1] + " LU, ") + koordinat[0] + " BT");
                            tvkekuatan.setText(parser.getValue(e, KEY_KEKUATAN_GEMPA1).toUpperCase());
                            tvkedalaman.setText(parser.getValue(e, KEY_KEDALAMAN1));
                            wil1.setText(parser.getValue(e, KEY_WILAYAH1));
                            wil2.setText(parser.getValue(e, KEY_WILAYAH2));
                            wil3.setText(parser.getValue(e, KEY_WILAYAH3));
                            wil4.setText(parser.getValue(e, KEY_WILAYAH4));
                            wil5.setText(parser.getValue(e, KEY_WILAYAH5));
                            tvpotensi.setText(parser.getValue(e, KEY_POTENSI).toUpperCase());

                            // strKoor1 is assigned only after both values parse, so a bad number
                            // leaves the distance step disabled.
                            latitude = Double.parseDouble(koordinat[1]);
                            longitude = Double.parseDouble(koordinat[0]);

                            strKoor1 = koordinat[1];
                            strKoor0 = koordinat[0];
                            LatLng latLng = new LatLng(latitude, longitude);
                            // This is the first step that needs gempa. Every text view and the
                            // coordinate fields are already set if the map is not ready yet.
                            gempa.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                            gempa.animateCamera(CameraUpdateFactory.zoomTo(7));
                            // This placeholder stays until a fix arrives after this point and
                            // writes the actual distance.
                            tvJarakLokasi.setText("Menghitung jarak lokasi gempa dengan lokasi anda...");

                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(latLng);
                            markerOptions.title("Lokasi Gempa Terkini");
                            markerOptions.snippet(parser.getValue(e, KEY_WILAYAH1));
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));


                            // Only the latest quake marker is kept in tanda. A second fetch adds
                            // another marker without removing this one.
                            tanda = gempa.addMarker(markerOptions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is dismissed before the check, so the retry's own dialog does not stack
            // on top of it.
            pDialog.dismiss();
            // Jika data belum tampil, coba ambil ulang
            String strCekKosong = tvtgl.getText().toString().trim();
            // An empty date view means the runnable threw before setting it, or was never posted.
            // In that case one retry runs; AmbilData2 does not retry again.
            if (strCekKosong.isEmpty()) {
                new AmbilData2().execute();
            }
        }
    }

    /**
     * Retry task that parses the same way as AmbilData. It differs only in using URL2, zoom level
     * 6, the "POTENSI : " prefix, and showing pesan_jarak instead of the placeholder.
     */
    class AmbilData2 extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses its own dialog field so that it never touches the pDialog that AmbilData
            // already dismissed.
            pDialog2 = new ProgressDialog(GempaTerkini.this);
            pDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog2.setMessage("Mohon tunggu, sedang mengambil data...");
            pDialog2.setIndeterminate(false);
            pDialog2.setCancelable(false);
            pDialog2.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                final XMLParser parser = new XMLParser();

                // On failure the views are left as they were, and nothing schedules a further
                // attempt.
                String xml = parser.getXmlFromUrl(URL2);
                final Document doc = parser.getDomElement(xml);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            NodeList nl = doc.getElementsByTagName(KEY_ITEM1);
                            HashMap<String, String> map = new HashMap<String, String>();
                            Element e = (Element) nl.item(0);
                            String str_koordinat = parser.getValue(e, KEY_KOORDINAT1);
                            String[] koordinat = str_koordinat.split(",");

                            // Adding child nodes to HashMap key => value
                            map.put(KEY_TANGGAL1, parser.getValue(e, KEY_TANGGAL1));
                            map.put(KEY_TANGGAL1, parser.getValue(e, KEY_TANGGAL1).toUpperCase());
                            map.put(KEY_JAM1, parser.getValue(e, KEY_JAM1).toUpperCase());
                            map.put(KEY_LINTANG1, koordinat[1]);
                            map.put(KEY_BUJUR1, koordinat[0]);
                            map.put(KEY_KEKUATAN_GEMPA1, parser.getValue(e, KEY_KEKUATAN_GEMPA1));
                            map.put(KEY_KEDALAMAN1, parser.getValue(e, KEY_KEDALAMAN1));
                            map.put(KEY_WILAYAH1, parser.getValue(e, KEY_WILAYAH1));
                            map.put(KEY_WILAYAH2, parser.getValue(e, KEY_WILAYAH2));
                            map.put(KEY_WILAYAH3, parser.getValue(e, KEY_WILAYAH3));
                            map.put(KEY_WILAYAH4, parser.getValue(e, KEY_WILAYAH4));
                            map.put(KEY_WILAYAH5, parser.getValue(e, KEY_WILAYAH5));
                            map.put(KEY_POTENSI, parser.getValue(e, KEY_POTENSI));
                            String strWaktu = parser.getValue(e, KEY_TANGGAL1) + " " + parser.getValue(e, KEY_JAM1).substring(0, 8);
                            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yy HH:mm:ss", Locale.US);
                            format.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
                            try {
                                TimeAgoFormat timeAgoFormat = new TimeAgoFormat();
                                Date date = format.parse(strWaktu);
                                long timeInMilliseconds = date.getTime();
                                tvTimeAgo.setText(timeAgoFormat.timeAgo(timeInMilliseconds / 1000));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            tvtgl.setText(parser.getValue(e, KEY_TANGGAL1));
                            tvJam.setText(parser.getValue(e, KEY_JAM1).toUpperCase());
                            tvkoordinat.setText((koordinat[1].startsWith("-") ? koordinat[1].substring(1) + " LS, " : koordinat[1] + " LU, ") + koordinat[0] + " BT");
                            tvkekuatan.setText(parser.getValue(e, KEY_KEKUATAN_GEMPA1).toUpperCase());
                            tvkedalaman.setText(parser.getValue(e, KEY_KEDALAMAN1));
                            wil1.setText(parser.getValue(e, KEY_WILAYAH1));
                            wil2.setText(parser.getValue(e, KEY_WILAYAH2));
                            wil3.setText(parser.getValue(e, KEY_WILAYAH3));
                            wil4.setText(parser.getValue(e, KEY_WILAYAH4));
                            wil5.setText(parser.getValue(e, KEY_WILAYAH5));
                            // The "POTENSI : " label is added here but not in AmbilData, and the
                            // share text copies whichever form is on screen.
                            tvpotensi.setText("POTENSI : " + parser.getValue(e, KEY_POTENSI).toUpperCase());

                            latitude = Double.parseDouble(koordinat[1]);
                            longitude = Double.parseDouble(koordinat[0]);

                            strKoor1 = koordinat[1];
                            strKoor0 = koordinat[0];
                            LatLng latLng = new LatLng(latitude, longitude);
                            gempa.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                            // Zooms one level further out than AmbilData, which uses 7.
                            gempa.animateCamera(CameraUpdateFactory.zoomTo(6));
                            // Shows whatever distance message exists. If no fix has arrived,
                            // pesan_jarak is still null, and the next fix overwrites the text.
                            tvJarakLokasi.setText(pesan_jarak);

                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(latLng);
                            markerOptions.title("Lokasi Gempa Terkini");
                            markerOptions.snippet(parser.getValue(e, KEY_WILAYAH1));
                            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker));


                            tanda = gempa.addMarker(markerOptions);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Only the dialog is closed; the result is not checked and no further retry follows.
            pDialog2.dismiss();

        }
    }


}
