/*
 * Tests the main menu: the greeting toast, the first-time sex-and-name screens, unlocking games
 * with coins and the version check against the Firestore document Version/Verificacion. abrirMenu
 * writes a name, a coin count and a cleared first-time flag before building the activity, so those
 * tests start on the ordinary menu; primeraVez builds it with none of them and walks the
 * first-time screens. @After writes back 24, the code the tests expect to keep the menu shown,
 * after a test that published 25.
 */
package com.jalbetra.multipalabras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controlador;

    private MainActivity abrirMenu(int monedas) {
        Ayuda.preferencias().edit().putString("nombre", "Ana").putInt("monedas", monedas)
                .putBoolean("primerainstruccion", false).commit();
        controlador = Robolectric.buildActivity(MainActivity.class).setup();
        return controlador.get();
    }

    @After
    public void cerrar() {
        // The pause cancels the menu's timers, the one that would end the process among them.
        if (controlador != null) controlador.pause();
        publicarVersion(24);
    }

    /**
     * Sets the field Codigo of Version/Verificacion to the given number.
     */
    private static void publicarVersion(long codigo) {
        Map<String, Object> version = new HashMap<>();
        version.put("Codigo", codigo);
        FirebaseFirestore.getInstance().collection("Version").document("Verificacion").set(version);
    }

    @Test
    public void saludaConNombreYMonedasYHabilitaLosJuegos() {
        MainActivity menu = abrirMenu(5);

        // The greeting is a toast built from the saved name and coins.
        assertEquals("Hola, Ana, tu tesoro es de 5 monedas", Ayuda.ultimaTostada());
        // All four game buttons are enabled, locked ones too, since a locked one answers a tap
        // with a toast or a dialog.
        for (int id : new int[]{R.id.jelahorcado, R.id.jmisterio, R.id.jsopadeletras, R.id.jletrix}) {
            assertTrue(menu.findViewById(id).isEnabled());
        }
    }

    private MainActivity primeraVez(int boton, String nombre) {
        controlador = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity menu = controlador.get();
        // Without the skipped first-time flag the chooser shows and the main screen is hidden; a
        // sex button opens the name entry.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.linearlayoutchicochica).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.pantallainicial).getVisibility());

        menu.findViewById(boton).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.linearlayoutnombre).getVisibility());
        ((EditText) menu.findViewById(R.id.nombre)).setText(nombre);
        menu.findViewById(R.id.aceptar).performClick();
        return menu;
    }

    @Test
    public void laPrimeraVezPideSexoYNombreYGuardaLaPrimeraPalabra() {
        MainActivity menu = primeraVez(R.id.chica, "Ana Maria");

        SharedPreferences preferencias = Ayuda.preferencias();
        // Only the first word of the name is kept, and a girl is saved as "M".
        assertEquals("Ana", preferencias.getString("nombre", null));
        assertEquals("M", preferencias.getString("sexo", null));
        assertFalse(preferencias.getBoolean("primerainstruccion", true));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.pantallainicial).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.linearlayoutnombre).getVisibility());
        // Back from a game, the greeting uses the name just given, and the music a new player.
        MediaPlayer musica = menu.musicaMenu;
        controlador.pause().resume();
        assertEquals("Hola, Ana, tu tesoro es de 0 monedas", Ayuda.ultimaTostada());
        // END is the state a released MediaPlayer is in, so the old player was let go.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(musica).getState());
    }

    @Test
    public void unNombreVacioSeVuelveAmigoOAmigaSinElYoSoy() {
        primeraVez(R.id.chico, "");
        // An empty name becomes "amigo" for a boy.
        assertEquals("amigo", Ayuda.preferencias().getString("nombre", null));
        controlador.pause();

        // Setting the first-time flag again replays the screens; the leading "yo soy" is dropped
        // from the name.
        Ayuda.preferencias().edit().putBoolean("primerainstruccion", true).commit();
        primeraVez(R.id.chica, "yo soy Lucia");
        assertEquals("Lucia", Ayuda.preferencias().getString("nombre", null));
    }

    @Test
    public void sinMonedasSuficientesNoDesbloquea() {
        MainActivity menu = abrirMenu(5);
        menu.findViewById(R.id.jletrix).performClick();

        // With 5 coins the tap only shows the toast asking for 150 coins; nothing is saved or
        // disabled.
        assertEquals(Ayuda.texto(R.string.debes_juntar_x_monedas, 150), Ayuda.ultimaTostada());
        assertFalse(Ayuda.preferencias().getBoolean("letrixdesbloqueado", false));
        assertEquals(5, Ayuda.preferencias().getInt("monedas", 0));
        assertTrue(menu.findViewById(R.id.jletrix).isEnabled());
    }

    @Test
    public void comprarDescuentaLasMonedasYDesbloquea() {
        MainActivity menu = abrirMenu(160);
        menu.findViewById(R.id.jletrix).performClick();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialogo);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ayuda.alDia();

        // From 160 coins to 10, the 150 named in the previous test.
        assertEquals(10, Ayuda.preferencias().getInt("monedas", 0));
        assertTrue(Ayuda.preferencias().getBoolean("letrixdesbloqueado", false));

        // Once unlocked, the game opens.
        menu.findViewById(R.id.jletrix).performClick();
        assertEquals(Letrix.class.getName(), Ayuda.siguiente(menu));
    }

    @Test
    public void cancelarConservaLasMonedas() {
        MainActivity menu = abrirMenu(60);
        menu.findViewById(R.id.jsopadeletras).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ayuda.alDia();

        // The negative button keeps the 60 coins and the game locked.
        assertEquals(60, Ayuda.preferencias().getInt("monedas", 0));
        assertFalse(Ayuda.preferencias().getBoolean("sopadesbloqueada", false));
    }

    @Test
    public void misterioConUnTurnoPerdidoNoSeJuega() {
        MainActivity menu = abrirMenu(50);
        // Written after the menu opened, these flags are read when the button is tapped.
        Ayuda.preferencias().edit().putBoolean("misteriodesbloqueado", true)
                .putBoolean("pierdeunturnomisterio", true).commit();
        menu.findViewById(R.id.jmisterio).performClick();
        // The refusal toast is checked after a 2.5 s wait, and no activity is started.
        Ayuda.espera(2500);

        assertEquals(Ayuda.texto(R.string.no_puedes_jugar_esto), Ayuda.ultimaTostada());
        assertEquals(null, Ayuda.siguiente(menu));
    }

    @Test
    public void unaVersionNuevaEnElServidorEscondeElMenu() {
        // Published before the menu opens, so its check sees 25.
        publicarVersion(25);
        MainActivity menu = abrirMenu(5);

        assertEquals(View.GONE, menu.findViewById(R.id.jelahorcado).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.bconfigurar).getVisibility());
        assertFalse(Ayuda.preferencias().getBoolean("versioncorrecta", true));
        // A newer server code hides the games and settings, saves versioncorrecta false and keeps
        // the music off.
        assertFalse(menu.musicaMenu.isPlaying());
    }

    @Test
    public void laVersionAlDiaQuedaAnotada() {
        publicarVersion(24);
        MainActivity menu = abrirMenu(5);

        assertEquals(View.VISIBLE, menu.findViewById(R.id.jelahorcado).getVisibility());
        assertTrue(Ayuda.preferencias().getBoolean("versioncorrecta", false));
        // The current code keeps the menu, saves versioncorrecta true and a last-check time above
        // 0.
        assertTrue(Ayuda.preferencias().getLong("ultimochequeo", 0) > 0);
    }

    @Test
    public void sinRedUnaVersionVencidaAnotadaTambienEscondeElMenu() {
        MainActivity menu = abrirMenu(5);
        Ayuda.preferencias().edit().putBoolean("versioncorrecta", false).commit();
        // With no active network and a stored false flag, calling chequearVersion again hides the
        // games.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.chequearVersion();

        assertEquals(View.GONE, menu.findViewById(R.id.jletrix).getVisibility());
    }
}
