package com.jalbetra.multipalabras;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: the app's preferences, its toasts and the real-time waits. */
final class Ayuda {

    /**
     * Only static helpers; there are no instances.
     */
    private Ayuda() {
    }

    static SharedPreferences preferencias() {
        // Each test reads and writes the same default preferences that the app uses, so values
        // seeded here are what the activities find.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String texto(int id, Object... argumentos) {
        return RuntimeEnvironment.getApplication().getString(id, argumentos);
    }

    /** The texts of every toast shown so far, oldest first. */
    static List<String> tostadas() {
        List<String> textos = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Toasts without a view are skipped. The text is read from R.id.toastMessage in the
            // app's toast layout, so only toasts built with that layout are listed.
            if (t.getView() != null) {
                textos.add(((TextView) t.getView().findViewById(R.id.toastMessage)).getText().toString());
            }
        }
        return textos;
    }

    static String ultimaTostada() {
        List<String> textos = tostadas();
        // Null when no toast has been shown yet, so comparing it with an expected text fails the
        // assertion rather than throwing.
        return textos.isEmpty() ? null : textos.get(textos.size() - 1);
    }

    /** Runs what is due on the main looper, the work that the timers hand over with runOnUiThread. */
    static void alDia() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's java.util.Timer tasks fire in real time, running what they post. */
    static void espera(long milis) {
        // Wall-clock time, not the looper's clock: java.util.Timer threads run in real time, so
        // the test truly waits milis.
        long fin = System.currentTimeMillis() + milis;
        while (System.currentTimeMillis() < fin) {
            alDia();
            try {
                // Idling every 20 ms runs what a timer posted soon after it was posted, keeping
                // the order of the app's steps.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting it go on before the time is up.
                throw new AssertionError(e);
            }
        }
        // A last idle runs what was posted during the final sleep.
        alDia();
    }

    /** The next activity that the given one started, or null. */
    static String siguiente(Activity actividad) {
        Intent intent = shadowOf(actividad).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Opens a game the way the player does: the menu's button, then the activity it starts. */
    static <T extends Activity> ActivityController<T> desdeElMenu(Class<T> clase, int boton) {
        // Marks the first-run instructions as seen, so the menu shows its game buttons and not the
        // sex and name screen.
        preferencias().edit().putBoolean("primerainstruccion", false).commit();
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        menu.get().findViewById(boton).performClick();
        Intent intent = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        // The menu is paused and stopped, as on a real launch, before the game is built from the
        // very intent the menu sent.
        menu.pause().stop();
        return Robolectric.buildActivity(clase, intent).setup();
    }
}
