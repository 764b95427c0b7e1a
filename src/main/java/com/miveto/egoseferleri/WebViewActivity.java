/*
 * Shows the departures page for one line in a WebView and lets the user toggle that line as a
 * favorite. onCreate reads the "hat" label and "fav" flag from the intent, takes the label's first
 * word as the line number and loads the page for it, closing at once when offline. The favorite
 * toggle rewrites the @#@# separated string in the same preferences file MainActivity reads. It
 * also updates MainActivity's static favoriler list and spinner directly, so the main screen shows
 * the change on return.
 */
package com.miveto.egoseferleri;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Seferlerin gösterildiği Webview
 */
public class WebViewActivity extends AppCompatActivity {
    Button btnCikar;
    Button btnEkle;
    WebView webview;
    ProgressDialog progressDialog;
    /**
     * hat is the full label from the intent; hatNo is its first word, sent as the hatno query
     * parameter.
     */
    String hat, hatNo;
    /**
     * Whether hat is currently a favorite; it decides which branch the toggle takes.
     */
    boolean fav;

    // Menu iconları
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ana_ekran_actions, menu);
        // fav is reset from the intent extra each time the menu is built; the toggle writes it back
        // there, so a rebuilt menu or a recreated screen keeps it. Item 1 is the favorite toggle,
        // so menu order matters.
        fav = this.getIntent().getExtras().getBoolean("fav");
        if (fav) {
            menu.getItem(1).setTitle("Favorilerden Çıkar");
            menu.getItem(1).setIcon(R.drawable.ic_star_white_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    SharedPreferences dosya;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reloads the page, opens the privacy page through an ACTION_VIEW intent, or toggles the
        // favorite; other items go to the superclass.
        switch (item.getItemId()) {
            case R.id.action_guncelle:
                // Reload needs a network; offline, only a toast is shown and the current page
                // stays.
                if (InternetVarMi())
                    webview.loadUrl("http://servis.example/servisler/EgoSeferleri.php?islem=getSeferHTML&hatno=" + hatNo);
                else
                    Toast.makeText(WebViewActivity.this, "İnternet aktif değil!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_privacy:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://servis.example/privacy/privacy.html")));
                break;
            case R.id.action_favori_ekle:
                if (fav) {
                    item.setTitle("Favorilere Ekle");
                    item.setIcon(R.drawable.ic_star_border_white_24dp);
                    fav = false;

                    // Removal rebuilds both the stored string and favoriler from the stored
                    // entries, dropping those exactly equal to hat; for "10 A@#@#3 B@#@#" and hat
                    // "3 B", the new value is "10 A@#@#".
                    String favs = dosya.getString("favoriler", "");
                    String[] diz = favs.split("@#@#");

                    String yazacak = "";
                    MainActivity.favoriler.clear();
                    MainActivity.favoriler.add("Favori Hatlar");
                    for (int i = 0; i < diz.length; i++) {
                        if (!diz[i].equals(hat) && !diz[i].equals("")) {
                            yazacak += diz[i] + "@#@#";
                            MainActivity.favoriler.add(diz[i]);
                        }
                    }


                    // Sorting starts at index 1 so the header stays first; entries are ordered by
                    // first word as strings, as in MainActivity.
                    for (int i = 1; i < MainActivity.favoriler.size(); i++)
                        for (int j = i + 1; j < MainActivity.favoriler.size(); j++) {
                            String satir1 = MainActivity.favoriler.get(i).split(" ")[0];
                            String satir2 = MainActivity.favoriler.get(j).split(" ")[0];
                            if (satir1.compareTo(satir2) > 0) {
                                String temp = MainActivity.favoriler.get(i);
                                MainActivity.favoriler.set(i, MainActivity.favoriler.get(j));
                                MainActivity.favoriler.set(j, temp);
                            }
                        }

                    // commit writes synchronously, so the new value is stored before the spinner
                    // is rebound.
                    dosya.edit().putString("favoriler", yazacak).commit();
                    // A new adapter is set because favoriler was changed outside the spinner's
                    // adapter.
                    MainActivity.spinner.setAdapter(new ArrayAdapter(getBaseContext(), android.R.layout.simple_list_item_activated_1, MainActivity.favoriler));
                    Toast.makeText(WebViewActivity.this, "Favorilerden Çıkarıldı", Toast.LENGTH_SHORT).show();
                } else {
                    item.setTitle("Favorilerden çıkar");
                    item.setIcon(R.drawable.ic_star_white_24dp);
                    fav = true;

                    // Adding appends hat and a separator, so the stored order is insertion order;
                    // only favoriler is sorted.
                    dosya.edit().putString("favoriler", dosya.getString("favoriler", "") + hat + "@#@#").commit();

                    MainActivity.favoriler.add(hat);

                    for (int i = 1; i < MainActivity.favoriler.size(); i++)
                        for (int j = i + 1; j < MainActivity.favoriler.size(); j++) {
                            String satir1 = MainActivity.favoriler.get(i).split(" ")[0];
                            String satir2 = MainActivity.favoriler.get(j).split(" ")[0];
                            if (satir1.compareTo(satir2) > 0) {
                                String temp = MainActivity.favoriler.get(i);
                                MainActivity.favoriler.set(i, MainActivity.favoriler.get(j));
                                MainActivity.favoriler.set(j, temp);
                            }
                        }

                    MainActivity.spinner.setAdapter(new ArrayAdapter(getBaseContext(), android.R.layout.simple_list_item_activated_1, MainActivity.favoriler));

                    Toast.makeText(WebViewActivity.this, "Favorilere Eklendi", Toast.LENGTH_SHORT).show();
                }
                getIntent().putExtra("fav", fav);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        //Action bar iconunu gösterme
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowHomeEnabled(true);
        bar.setIcon(R.drawable.ic_launcher);

        progressDialog = new ProgressDialog(this);

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Yükleniyor");
        progressDialog.setTitle("Lütfen Bekleyin");

        // Screen width in pixels, used for the initial zoom below.
        genislik = getResources().getDisplayMetrics().widthPixels;

        dosya = getSharedPreferences("dosya", MODE_PRIVATE);

        hat = this.getIntent().getExtras().getString("hat");
        // İlk kelime hat numarası
        hatNo = hat.split(" ")[0];

        fav = this.getIntent().getExtras().getBoolean("fav");

        // İlk başlık
        this.setTitle(hat);

        // The initial scale is 20 percent of the width in pixels: on a 1080-pixel screen
        // setInitialScale gets 216, that is 216 percent.
        webview = findViewById(R.id.webView1);

        //Webview scale
        webview.setInitialScale((int) (0.20 * genislik));
        // The progress dialog is shown when a page starts and dismissed when it finishes or fails,
        // with a toast on failure; the isShowing checks avoid a second show or dismiss.
        webview.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                         super.onPageStarted(view, url, favicon);
                                         if (!progressDialog.isShowing())
                                             progressDialog.show();
                                     }

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         super.onPageFinished(view, url);
                                         if (progressDialog.isShowing())
                                             progressDialog.dismiss();
                                     }

                                     @Override
                                     public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                                         super.onReceivedError(view, errorCode, description, failingUrl);

                                         if (progressDialog.isShowing())
                                             progressDialog.dismiss();

                                         Toast.makeText(WebViewActivity.this, "Hata Oluştu..", Toast.LENGTH_SHORT).show();
                                     }
                                 }
        );

        // Without a network the screen shows a toast and finishes before any page loads.
        if (InternetVarMi()) {
            webview.loadUrl("http://servis.example/servisler/EgoSeferleri.php?islem=getSeferHTML&hatno=" + hatNo);
            Log.e("HAT NO", hatNo);
        } else {
            Toast.makeText(WebViewActivity.this, "İnternet aktif değil!", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    int genislik;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resets the main screen's favorites spinner to the header, so picking the same favorite
        // again counts as a change and reopens it.
        MainActivity.spinner.setSelection(0);
    }

    /**
     * Same check as in MainActivity: an active network that is available and connected.
     */
    boolean InternetVarMi() {
        ConnectivityManager baglanti = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return baglanti.getActiveNetworkInfo() != null && baglanti.getActiveNetworkInfo().isAvailable() && baglanti.getActiveNetworkInfo().isConnected();
    }

    int gun;
}
