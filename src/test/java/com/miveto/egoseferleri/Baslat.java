package com.miveto.egoseferleri;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Adapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app the way the host does: Robolectric builds MainActivity, its HatTask and main
 * looper run until the list has loaded, and what the screen shows is printed. Not part of the
 * plain test run: mvn test -Dtest=Baslat (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Baslat {
    /** Builds MainActivity and waits, ten seconds at most, until its line list has loaded. */
    static MainActivity ac() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 200 && activity.pd.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void baslat() throws InterruptedException {
        MainActivity activity = ac();
        System.out.println("== " + activity.getTitle());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("[" + shadowOf(dialog).getTitle() + "] " + shadowOf(dialog).getMessage());
        yaz("spinner1", activity.spinner.getAdapter());
        yaz("listView1", activity.list.getAdapter());
    }

    static void yaz(String ad, Adapter adapter) {
        System.out.println(ad + ":");
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            System.out.println("  " + adapter.getItem(i));
    }
}
