/*
 * Runs MainActivity under Robolectric against the Servis HTTP server, which is started once for
 * the class on the port named by the http.proxyPort system property and stopped after the last
 * test. Helpers store favorites before an activity is built, cut the network, read adapter rows
 * and take the next started intent. baskaPortla points that property at another port for one
 * start, so a test can serve its own document or make the load fail, and then puts the old port
 * back.
 */
package com.miveto.egoseferleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Servis;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static HttpServer servis;

    @BeforeClass
    public static void servisiBaslat() throws Exception {
        // Integer.getInteger gives null when http.proxyPort is unset, and unboxing that for baslat
        // throws, so the property must be set for the run.
        servis = Servis.baslat(Integer.getInteger("http.proxyPort"));
    }

    @AfterClass
    public static void servisiDurdur() {
        servis.stop(0);
    }

    static void favoriler(String kayit) {
        // Writes the file and key the app reads, each label ended by "@#@#", e.g. "220: Sıhhiye -
        // Keçiören@#@#105: Kızılay - Ulus@#@#"; tests call this before building the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("dosya", Context.MODE_PRIVATE)
                .edit().putString("favoriler", kayit).commit();
    }

    static void internetiKes(Context context) {
        // The shadow ConnectivityManager then reports no active network to any activity built
        // afterwards.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /**
     * Each item is cast to String, so other item types throw ClassCastException.
     */
    static List<String> satirlar(Adapter adapter) {
        List<String> satirlar = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            satirlar.add((String) adapter.getItem(i));
        return satirlar;
    }

    /**
     * Each call takes one intent off Robolectric's queue; when nothing was started the intent is
     * null and getAction throws.
     */
    static Intent acilan(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.WEBVIEWACTIVITY3", intent.getAction());
        return intent;
    }

    /** Starts the app with its proxy pointed at another port. */
    static MainActivity baskaPortla(int port) throws Exception {
        // Restoring with setProperty works because the value is never null here, since
        // servisiBaslat already fails without it.
        String eski = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(port));
        try {
            // Baslat.ac waits for the progress dialog to close, so the load has used the new port
            // before finally restores the old one.
            return Baslat.ac();
        } finally {
            System.setProperty("http.proxyPort", eski);
        }
    }

    @Test
    public void hatlarServistenYuklenir() throws Exception {
        MainActivity activity = Baslat.ac();
        assertTrue(ShadowDialog.getShownDialogs().contains(activity.pd));
        assertFalse(activity.pd.isShowing());
        assertEquals(Arrays.asList("105: Kızılay - Ulus", "112: Kızılay - Dikmen", "114: Ulus - Çankaya",
                "220: Sıhhiye - Keçiören"), satirlar(activity.list.getAdapter()));

        // A valid document without lines gives an empty list.
        HttpServer bos = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bos.createContext("/", exchange -> {
            // 17 is the byte length of "<select></select>" (8 + 9), and a fixed length given to
            // sendResponseHeaders must match the bytes written.
            exchange.sendResponseHeaders(200, 17);
            exchange.getResponseBody().write("<select></select>".getBytes());
            exchange.close();
        });
        bos.start();
        try {
            activity = baskaPortla(bos.getAddress().getPort());
        } finally {
            bos.stop(0);
        }
        assertEquals(0, activity.list.getAdapter().getCount());
        // The latest alert dialog is closed, so no error dialog stayed up after the empty load.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void servisYoksaHataDialoguUygulamayiKapatir() throws Exception {
        // Port 1 is expected to have no listener, so the load fails.
        MainActivity activity = baskaPortla(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("HATA", shadowOf(dialog).getTitle());
        assertEquals("Veriler yüklenemedi.", shadowOf(dialog).getMessage());
        assertEquals("Çık", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted before the finishing check.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void internetYoksaToastGosterilir() {
        internetiKes(RuntimeEnvironment.getApplication());
        // Built directly rather than through Baslat.ac, since no load starts and there is no
        // progress dialog to wait on.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("İnternet bağlantısı mevcut değil.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(activity.list.getAdapter());
    }

    @Test
    public void yazdikcaBasiUyanlarKalir() throws Exception {
        MainActivity activity = Baslat.ac();
        // Filtering happens at once on setText: "11" keeps 112 and 114 and drops 105 and 220.
        activity.edt.setText("11");
        assertEquals(Arrays.asList("112: Kızılay - Dikmen", "114: Ulus - Çankaya"),
                satirlar(activity.list.getAdapter()));
        // Nothing stays, though "Dikmen" contains a k, so labels are matched from their start.
        activity.edt.setText("k");
        assertEquals(0, activity.list.getAdapter().getCount());
    }

    @Test
    public void numarayleAranirFavoriDurumuyla() throws Exception {
        // Only 112 is stored, so opening 112 carries fav true and 105 fav false.
        favoriler("112: Kızılay - Dikmen@#@#");
        MainActivity activity = Baslat.ac();
        activity.edt.setText("112");
        activity.ara.performClick();
        Intent intent = acilan(activity);
        assertEquals("112: Kızılay - Dikmen", intent.getStringExtra("hat"));
        assertTrue(intent.getBooleanExtra("fav", false));

        activity.edt.setText("105");
        // The keyboard's Done action runs the same search as the button.
        activity.edt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        intent = acilan(activity);
        assertEquals("105: Kızılay - Ulus", intent.getStringExtra("hat"));
        // The default true makes a missing extra fail as well.
        assertFalse(intent.getBooleanExtra("fav", true));
    }

    @Test
    public void bilinmeyenVeBosNumaraBulunamaz() throws Exception {
        MainActivity activity = Baslat.ac();
        // "11" begins two labels but is no line's number, so search needs the whole number; an
        // empty field fails too, its message starting with " numaralı".
        for (String numara : new String[]{"11", ""}) {
            activity.edt.setText(numara);
            activity.ara.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("BULUNAMADI", shadowOf(dialog).getTitle());
            assertTrue(shadowOf(dialog).getMessage().toString().startsWith(numara + " numaralı"));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void listedenSecilenHatAcilir() throws Exception {
        favoriler("220: Sıhhiye - Keçiören@#@#");
        MainActivity activity = Baslat.ac();
        // Row 3 is the fourth label, 220.
        shadowOf(activity.list).performItemClick(3);
        Intent intent = acilan(activity);
        assertEquals("220: Sıhhiye - Keçiören", intent.getStringExtra("hat"));
        assertTrue(intent.getBooleanExtra("fav", false));
        // Resolving the intent proves its action is registered to WebViewActivity.
        assertEquals(WebViewActivity.class.getName(), activity.getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);

        shadowOf(activity.list).performItemClick(0);
        assertFalse(acilan(activity).getBooleanExtra("fav", true));
    }

    @Test
    public void favorilerSiraliGosterilirVeAcilir() throws Exception {
        favoriler("220: Sıhhiye - Keçiören@#@#105: Kızılay - Ulus@#@#");
        MainActivity activity = Baslat.ac();
        // Favorites are stored 220 first, yet the static spinner lists them sorted after its
        // "Favori Hatlar" header.
        assertEquals(Arrays.asList("Favori Hatlar", "105: Kızılay - Ulus", "220: Sıhhiye - Keçiören"),
                satirlar(MainActivity.spinner.getAdapter()));
        // The header row selected at start opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        MainActivity.spinner.setSelection(2);
        // The selection listener runs only after the looper is idled.
        shadowOf(activity.getMainLooper()).idle();
        Intent intent = acilan(activity);
        assertEquals("220: Sıhhiye - Keçiören", intent.getStringExtra("hat"));
        assertTrue(intent.getBooleanExtra("fav", false));
    }

    @Test
    public void paketliHatListesiOkunur() throws Exception {
        // Each entry is a number paired with its label, as the second, 112, shows.
        List<String[]> liste = new ReaderXML().parseEshot(Baslat.ac());
        assertEquals(3, liste.size());
        assertEquals(Arrays.asList("112", "112: Kızılay - Dikmen"), Arrays.asList(liste.get(1)));
    }
}
