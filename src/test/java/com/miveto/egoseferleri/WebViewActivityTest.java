/*
 * Drives WebViewActivity under Robolectric, reusing MainActivityTest's static Servis server
 * through its start and stop methods. Each test starts the main screen, clicks a list row and
 * builds WebViewActivity from the intent that click started, so title, page address and favorite
 * state come from the chosen row. The options menu is inflated into a MenuBuilder kept in a field,
 * and tests hand its items to onOptionsItemSelected. WebViewClient callbacks are called directly,
 * since Robolectric's WebView loads no pages.
 */
package com.miveto.egoseferleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.webkit.WebViewClient;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The loaded address is this prefix plus the label's first word, colon kept: "112:" for "112:
     * Kızılay - Dikmen".
     */
    static final String SEFER = "http://servis.example/servisler/EgoSeferleri.php?islem=getSeferHTML&hatno=";

    MainActivity ana;
    MenuBuilder menu;

    @BeforeClass
    public static void servisiBaslat() throws Exception {
        MainActivityTest.servisiBaslat();
    }

    @AfterClass
    public static void servisiDurdur() {
        MainActivityTest.servisiDurdur();
    }

    /** Opens the list's row as MainActivity does and builds the screen from the intent it sent. */
    WebViewActivity ac(int satir) throws Exception {
        ana = Baslat.ac();
        shadowOf(ana.list).performItemClick(satir);
        Intent intent = shadowOf(ana).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return activity;
    }

    @Test
    public void seferSayfasiYuklenir() throws Exception {
        // Row 1 is 112, and the title is its whole label.
        WebViewActivity activity = ac(1);
        assertEquals("112: Kızılay - Dikmen", activity.getTitle());
        assertEquals(SEFER + "112:", shadowOf(activity.webview).getLastLoadedUrl());
        WebViewClient client = shadowOf(activity.webview).getWebViewClient();
        client.onPageStarted(activity.webview, SEFER + "112:", null);
        // The progress dialog is shown from onPageStarted until onPageFinished.
        assertTrue(activity.progressDialog.isShowing());
        client.onPageFinished(activity.webview, SEFER + "112:");
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void yuklemeHatasiVeInternetYoklugu() throws Exception {
        WebViewActivity activity = ac(1);
        WebViewClient client = shadowOf(activity.webview).getWebViewClient();
        client.onPageStarted(activity.webview, SEFER + "112:", null);
        // An error after the start closes the dialog and shows a toast instead.
        client.onReceivedError(activity.webview, -2, "hata", SEFER + "112:");
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Hata Oluştu..", ShadowToast.getTextOfLatestToast());

        MainActivityTest.internetiKes(activity);
        // With the network cut, refresh only shows a toast, and a screen built again from the same
        // intent finishes at once.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_guncelle));
        assertEquals("İnternet aktif değil!", ShadowToast.getTextOfLatestToast());
        Intent intent = activity.getIntent();
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guncelleAyniSayfayiYukler() throws Exception {
        WebViewActivity activity = ac(0);
        // After about:blank the last address can only be 105's again if refresh reloads it.
        activity.webview.loadUrl("about:blank");
        // The handled item returns true.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_guncelle)));
        assertEquals(SEFER + "105:", shadowOf(activity.webview).getLastLoadedUrl());
    }

    @Test
    public void favoriEklenirVeCikarilir() throws Exception {
        WebViewActivity activity = ac(3);
        // Item 1 is the favorite item; row 3, 220, starts outside the favorites.
        MenuItem favori = menu.getItem(1);
        assertEquals(R.id.action_favori_ekle, favori.getItemId());
        assertEquals("Favorilere Ekle", favori.getTitle());

        activity.onOptionsItemSelected(favori);
        // This title has a lower-case ç, while a freshly built menu shows "Favorilerden Çıkar";
        // both strings are checked.
        assertEquals("Favorilerden çıkar", favori.getTitle());
        assertEquals(R.drawable.ic_star_white_24dp, shadowOf(favori.getIcon()).getCreatedFromResId());
        // Stored with the same "@#@#" ending MainActivityTest.favoriler writes, and the static
        // spinner updates at once.
        assertEquals("220: Sıhhiye - Keçiören@#@#", activity.dosya.getString("favoriler", null));
        assertEquals(Arrays.asList("Favori Hatlar", "220: Sıhhiye - Keçiören"),
                MainActivityTest.satirlar(MainActivity.spinner.getAdapter()));
        assertEquals("Favorilere Eklendi", ShadowToast.getTextOfLatestToast());
        // A rebuilt menu and a recreated screen keep the new state.
        activity.onCreateOptionsMenu(menu = new MenuBuilder(activity));
        assertEquals("Favorilerden Çıkar", menu.getItem(1).getTitle());
        activity = Robolectric.buildActivity(WebViewActivity.class, activity.getIntent()).setup().get();
        assertTrue(activity.fav);

        // The item from the first menu still toggles on the rebuilt screen.
        activity.onOptionsItemSelected(favori);
        assertEquals("Favorilere Ekle", favori.getTitle());
        assertEquals(R.drawable.ic_star_border_white_24dp, shadowOf(favori.getIcon()).getCreatedFromResId());
        // Removing the last favorite stores an empty string, not a missing key.
        assertEquals("", activity.dosya.getString("favoriler", null));
        assertEquals(Arrays.asList("Favori Hatlar"), MainActivityTest.satirlar(MainActivity.spinner.getAdapter()));
        assertEquals("Favorilerden Çıkarıldı", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gizlilikSayfasiAcilir() throws Exception {
        WebViewActivity activity = ac(0);
        // Privacy opens a view intent for a fixed address.
        activity.onOptionsItemSelected(menu.findItem(R.id.action_privacy));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://servis.example/privacy/privacy.html"), intent.getData());
    }

    @Test
    public void geriDonunceFavoriBasligiSecilir() throws Exception {
        MainActivityTest.favoriler("105: Kızılay - Ulus@#@#");
        WebViewActivity activity = ac(0);
        // No looper idle follows, so the selection listener does not run before back is pressed.
        MainActivity.spinner.setSelection(1);
        activity.onBackPressed();
        // Back returns the spinner to its header row, 0, and finishes the screen.
        assertEquals(0, MainActivity.spinner.getSelectedItemPosition());
        assertTrue(activity.isFinishing());
    }
}
