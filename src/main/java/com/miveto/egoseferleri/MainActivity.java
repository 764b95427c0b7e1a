/*
 * Shows the bus line list and a favorites spinner, and opens a line's detail screen from either.
 * onCreate reads the favorites string from shared preferences, splits it on the @#@# separator,
 * orders it by first word and fills the static favoriler list behind the spinner. It then starts
 * HatTask, which replaces liste in the background and, back on the UI thread, copies every label
 * into liste2 for the ListView. Typing filters liste2 by prefix, while the Done key and the search
 * button call hatAra for an exact number match. All three ways of opening a line send the label as
 * "hat" and a favorite flag as "fav".
 */
package com.miveto.egoseferleri;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;

/**
 * Otobüs Hat listesi gösterilir.
 */
public class MainActivity extends AppCompatActivity {
    Button ara;
    EditText edt;
    /**
     * Set from the chosen item or the typed text before a line is opened; only hatAra reads it
     * afterwards, for its not-found message.
     */
    String hatNo;
    /**
     * Otobüs hatları liste
     */
    ArrayList<String[]> liste = new ArrayList<>();
    /**
     * Labels currently shown in the ListView; adapters are built directly on this list, so a click
     * position indexes it.
     */
    ArrayList<String> liste2 = new ArrayList<>();
    ListView list;

    ProgressDialog pd;
    /**
     * Favorilerin kaydedileceği dosya
     */
    SharedPreferences dosya;

    /**
     * Favori hatların gösterilen liste
     */
    public static ArrayList<String> favoriler = new ArrayList<>();
    /**
     * Static so the detail screen can rebind it after changing favorites and reset its selection
     * on back.
     */
    public static Spinner spinner;

    /**
     * Reports a connection only when an active network exists and is both available and connected;
     * with no active network the first check stops the chain.
     */
    boolean InternetVarMi() {
        ConnectivityManager baglanti = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return baglanti.getActiveNetworkInfo() != null && baglanti.getActiveNetworkInfo().isAvailable() && baglanti.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /***********     STARTAPP    *************/
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        // Ad setup runs before the layout: no splash ad, and automatic interstitials with three
        // activities between ads.
        StartAppAd.disableSplash();
        StartAppAd.enableAutoInterstitial();
        StartAppAd.setAutoInterstitialPreferences(
                new AutoInterstitialPreferences().
                        setActivitiesBetweenAds(3));

        setContentView(R.layout.activity_main);

        //Action bar iconunu gösterme
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowHomeEnabled(true);
        bar.setIcon(R.drawable.ic_launcher);

        pd = new ProgressDialog(this);
        //İptal edilmesin
        pd.setCanceledOnTouchOutside(false);
        //Okumaca
        dosya = getSharedPreferences("dosya", MODE_PRIVATE);
        //Okuma varsayılan değeri @#@# olacak
        String favs = dosya.getString("favoriler", "@#@#");

        // The default string is the separator alone, which splits to no entries; a stored value
        // such as "10 A@#@#3 B@#@#" splits to "10 A" and "3 B", and the trailing separator adds
        // nothing.
        String[] diz = favs.split("@#@#");

        //Bubble sort
        for (int i = 0; i < diz.length; i++)
            for (int j = i + 1; j < diz.length; j++) {
                // Entries are ordered by their first word compared as strings, not numbers, so
                // "10" sorts before "3" because '1' < '3'.
                String satir1 = diz[i].split(" ")[0];
                String satir2 = diz[j].split(" ")[0];
                if (satir1.compareTo(satir2) > 0) {
                    String temp = diz[i];
                    diz[i] = diz[j];
                    diz[j] = temp;
                }
            }

        // favoriler is static and outlives this activity, so it is cleared before refilling; index
        // 0 holds the header "Favori Hatlar", and empty pieces are skipped.
        favoriler.clear();
        favoriler.add("Favori Hatlar");
        for (int i = 0; i < diz.length; i++) {
            if (!diz[i].equals("")) {
                favoriler.add(diz[i]);
            }
        }

        //Favorilerde gösterilecek
        spinner = findViewById(R.id.spinner1);
        ArrayAdapter<String> ad = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_list_item_activated_1, favoriler);
        spinner.setAdapter(ad);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so selecting it opens nothing; the detail screen
                // resets the spinner to 0 on back, so picking the same favorite again counts as a
                // new selection.
                if (position > 0) {

                    hatNo = favoriler.get(position).split(" ")[0];

                    Intent intent = new Intent("android.intent.action.WEBVIEWACTIVITY3");
                    intent.putExtra("hat", favoriler.get(position));
                    // A line opened from the favorites list is a favorite, so fav is sent as true
                    // without a lookup.
                    intent.putExtra("fav", true);
                    startActivity(intent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The line list is requested only with a network; without one a toast is shown and liste
        // stays empty, so filtering and hatAra find nothing.
        edt = findViewById(R.id.edit);
        // Otobüs hatlarını internetten al.
        if (InternetVarMi())
            new HatTask().execute("http://servis.example/servisler/EgoSeferleri.php?islem=getHat");
        else
            Toast.makeText(MainActivity.this, "İnternet bağlantısı mevcut değil.", Toast.LENGTH_SHORT).show();

        list = findViewById(R.id.listView1);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first word of the label is taken as the line number, and the favorites are
                // searched for the same first word to set the flag.
                hatNo = liste2.get(position).split(" ")[0];
                boolean favlimi = false;

                for (int i = 0; i < favoriler.size(); i++) {
                    if (favoriler.get(i).split(" ")[0].equals(hatNo)) {
                        favlimi = true;
                        break;
                    }
                }

                Intent intent = new Intent("android.intent.action.WEBVIEWACTIVITY3");
                intent.putExtra("hat", liste2.get(position));
                intent.putExtra("fav", favlimi);
                startActivity(intent);
            }
        });

        edt.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each change rebuilds liste2 from all of liste, keeping labels that start
                        // with the typed text; for "41", both "41: ..." and "410: ..." match, and
                        // an empty text keeps every label.
                        liste2.clear();


                        for (int i = 0; i < liste.size(); i++) {
                            String veri = liste.get(i)[1];

                            // Aranandan kısa olan hat eşleşemez
                            if (veri.length() < edt.getText().toString().length())
                                continue;

                            //Uzunluğu kadar kes
                            veri = veri.substring(0, edt.getText().toString().length());

                            if (veri.equals(edt.getText().toString()))
                                liste2.add(liste.get(i)[1]);
                        }
                        ArrayAdapter<String> a = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, liste2);
                        list.setAdapter(a);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

        edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor's default handling of the action in place
                // after the search.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hatAra();
                }
                return false;
            }
        });

        ara = findViewById(R.id.btnAra);
        ara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hatAra();
            }
        });
    }

    /**
     * Compares the typed text with field 0 of each entry, exactly and case-sensitively, and opens
     * the first match's label; when nothing matches, an alert names the typed number.
     */
    void hatAra() {
        hatNo = edt.getText().toString();
        String hat = "";
        for (int i = 0; i < liste.size(); i++) {
            if (liste.get(i)[0].equals(hatNo)) {
                hat = liste.get(i)[1];
                break;
            }
        }
        if (!hat.equals("")) {
            boolean favlimi = false;

            // As in the list click: the first word of each favourite against that of the label.
            for (int i = 0; i < favoriler.size(); i++) {
                if (favoriler.get(i).split(" ")[0].equals(hat.split(" ")[0])) {
                    favlimi = true;
                    break;
                }
            }
            Intent intent = new Intent("android.intent.action.WEBVIEWACTIVITY3");
            intent.putExtra("hat", hat);
            intent.putExtra("fav", favlimi);
            startActivity(intent);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
            dialog.setTitle("BULUNAMADI");
            dialog.setMessage(hatNo + " numaralı bir otobüs hattı bulunmamaktadır. Hat numaralarını listeden kontrol ediniz.");
            // The only button has an empty listener, so tapping it just closes the dialog.
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Tamam",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Loads the line list off the UI thread: onPreExecute shows pd, doInBackground parses the URL
     * given to execute, and onPostExecute dismisses pd and shows either the error dialog or the
     * full list.
     */
    public class HatTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // Only the reference is replaced here; liste is read again in onPostExecute on the UI
            // thread, and until then the old list stays in use.
            liste = new ReaderXML().parseEshotOnline(params[0]);
            return null;
        }

        //Asenkrondan önce
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Hatlar yükleniyor.");
            pd.setTitle("Lütfen Bekleyiniz");
            pd.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dialog calls are skipped once the activity is finishing, so no window is touched
            // after it closes.
            if (!isFinishing() && pd.isShowing())
                pd.dismiss();

            // A failed load is reported as a list whose first entry has "HATA" in field 0; a
            // document without lines gives an empty list.
            if (!liste.isEmpty() && liste.get(0)[0].equals("HATA")) {
                AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
                dialog.setTitle("HATA");
                dialog.setMessage("Veriler yüklenemedi.");

                // The error dialog can't be dismissed by back or an outside touch; its only button
                // finishes the activity.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setButton("Çık", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                if (!isFinishing())
                    dialog.show();
            } else {
                // liste2 is refilled with every label, so the list shows all lines until the user
                // types.
                liste2.clear();
                for (int i = 0; i < liste.size(); i++) {
                    liste2.add(liste.get(i)[1]);
                }
                ArrayAdapter<String> a = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, liste2);
                list.setAdapter(a);
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(Void result) {
            super.onCancelled(result);
            pd.dismiss();
        }
    }
}
