/*
 * Plays the falling-letter game through its two large side buttons and its fields: a letter falls
 * down a column, each press moves it one column, and where it lands decides points and lives.
 * Column 0 and column letrasPalabra + 1 are bins, and columns 1 to letrasPalabra are the places of
 * the word. The helpers poll the activity's timer field, set while a letter falls and null once it
 * lands, with real-time waits, and tests that need a certain letter send unneeded ones to the bin
 * until it comes. Some tests set fields directly to reach a late state quickly before the letter
 * they play lands.
 */
package com.jalbetra.multipalabras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LetrixTest {

    private ActivityController<Letrix> controlador;

    @Before
    public void desbloquear() {
        // Each test starts with the game unlocked and 4 coins, the base for the coin count in the
        // level test.
        Ayuda.preferencias().edit().putBoolean("letrixdesbloqueado", true).putInt("monedas", 4).commit();
    }

    @After
    public void cerrar() {
        if (controlador != null) controlador.pause();
    }

    private Letrix abrir() {
        controlador = Ayuda.desdeElMenu(Letrix.class, R.id.jletrix);
        return controlador.get();
    }

    private Letrix abrirSinInstrucciones() {
        // A true instructions flag skips the instruction dialogs.
        Ayuda.preferencias().edit().putBoolean("instruccionesletrix", true).commit();
        return abrir();
    }

    /**
     * Polls the condition, running due work for 50 ms between checks, and fails once maximo
     * milliseconds pass without it holding.
     */
    private static void esperaQue(BooleanSupplier condicion, long maximo) {
        long fin = System.currentTimeMillis() + maximo;
        while (!condicion.getAsBoolean()) {
            assertTrue("se esperó demasiado", System.currentTimeMillis() < fin);
            Ayuda.espera(50);
        }
    }

    private static void pulsa(View lado) {
        // A single ACTION_DOWN at (0, 0) is the whole tap; the tests expect the move on it, with
        // no ACTION_UP sent.
        lado.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Waits for the next letter to fall, steers it to the column and waits for it to land. */
    private static void aterrizaEn(Letrix letrix, int columna) {
        // Waits for a falling letter, presses toward the column until posicion matches, letting a
        // little over a second of timer work run after each press, then waits for timer to go null
        // as the letter lands. Column 0 sends it to the left bin.
        esperaQue(() -> letrix.timer != null, 25000);
        while (letrix.posicion != columna) {
            pulsa(letrix.posicion > columna ? letrix.granBotonIzquierda : letrix.granBotonDerecha);
            Ayuda.espera(1050);
        }
        esperaQue(() -> letrix.timer == null, 15000);
    }

    /** The column under the falling letter's place in the word, or -1 when the word does not need it. */
    private static int suLugar(Letrix letrix) {
        // Filled places hold '*' in palabraJuega, so indexOf finds the first unfilled place of the
        // letter; one is added because column 0 is the bin. For "*ASA" and 'A', index 1 gives
        // column 2.
        int i = letrix.palabraJuega.indexOf(String.valueOf(letrix.letraJuega));
        return i < 0 ? -1 : i + 1;
    }

    /** The first column of the word whose place is not the falling letter's. */
    private static int lugarEquivocado(Letrix letrix) {
        int columna = 1;
        while (letrix.palabraJuega.charAt(columna - 1) == letrix.letraJuega) columna++;
        return columna;
    }

    /** Sends the letters that the word does not need to a bin until a needed one falls. */
    private static void esperaUnaLetraNecesaria(Letrix letrix) {
        while (true) {
            esperaQue(() -> letrix.timer != null, 25000);
            // A needed letter is left falling for the caller to steer.
            if (suLugar(letrix) > 0) return;
            int puntos = letrix.puntos;
            aterrizaEn(letrix, 0);
            // Landing a letter the word does not need in the bin costs no point.
            assertEquals(puntos, letrix.puntos);
        }
    }

    @Test
    public void lasInstruccionesSeMuestranUnaVezYLuegoEmpiezaElNivel() {
        abrir();
        List<android.app.Dialog> dialogos = ShadowDialog.getShownDialogs();
        int pasos = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.instruccionesletrix).length;
        // Each instruction step is its own dialog, all shown at the start.
        assertEquals(pasos, dialogos.size());
        // The newest dialog is accepted first, and the saved flag must stay false until the last
        // one is accepted.
        for (int i = pasos - 1; i >= 0; i--) {
            assertFalse(Ayuda.preferencias().getBoolean("instruccionesletrix", false));
            ((AlertDialog) dialogos.get(i)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Ayuda.alDia();
        }
        assertTrue(Ayuda.preferencias().getBoolean("instruccionesletrix", false));
        // The level then starts with a toast of the record and the level, here 0 and 1.
        assertEquals(Ayuda.texto(R.string.tu_record_es_de, 0) + "\n\n" + Ayuda.texto(R.string.nivel, 1), Ayuda.ultimaTostada());
        controlador.pause();

        abrir();
        // A second opening shows no further dialogs.
        assertEquals(pasos, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void laLetraSeDiceCaeYSeMueveHastaLosTachos() {
        Letrix letrix = abrirSinInstrucciones();
        esperaQue(() -> letrix.timer != null, 12000);
        String dicho = shadowOf(letrix.tts.mTTS).getLastSpokenText();
        // The speech names the letter and its column, lower-cased, and the letter shows in row 0
        // of that column.
        assertEquals((Ayuda.texto(R.string.letra) + " " + letrix.letraJuega + ", " + Ayuda.texto(R.string.posicion) + " "
                + letrix.posicion).toLowerCase(), dicho);
        assertEquals(String.valueOf(letrix.letraJuega), letrix.casilleroView[letrix.posicion][0].getText().toString());

        esperaQue(() -> letrix.altura == 1, 5000);
        assertEquals(String.valueOf(letrix.letraJuega), letrix.casilleroView[letrix.posicion][1].getText().toString());
        // One step down, the letter is in row 1 and row 0 is cleared.
        assertEquals("", letrix.casilleroView[letrix.posicion][0].getText().toString());

        int tacho = letrix.letrasPalabra + 1;
        while (letrix.posicion < tacho) {
            int antes = letrix.posicion;
            pulsa(letrix.granBotonDerecha);
            // Each right press moves one column and redraws the letter at its current height.
            assertEquals(antes + 1, letrix.posicion);
            assertEquals(String.valueOf(letrix.letraJuega), letrix.casilleroView[letrix.posicion][letrix.altura].getText().toString());
            Ayuda.espera(1050);
        }
        pulsa(letrix.granBotonDerecha);
        // A right press at the right bin leaves the letter there; a left press then speaks the new
        // position, with no space before the number.
        assertEquals(tacho, letrix.posicion);
        pulsa(letrix.granBotonIzquierda);
        assertEquals(tacho - 1, letrix.posicion);
        assertEquals((Ayuda.texto(R.string.posicion) + (tacho - 1)).toLowerCase(), shadowOf(letrix.tts.mTTS).getLastSpokenText());
    }

    @Test
    public void dondeAterrizaLaLetraDecidePuntosYVidas() {
        Letrix letrix = abrirSinInstrucciones();
        esperaUnaLetraNecesaria(letrix);
        char letra = letrix.letraJuega;
        int lugar = suLugar(letrix);
        aterrizaEn(letrix, lugar);
        // A letter landed in its place scores 1, shows in the bottom row of that column and marks
        // its place in palabraJuega with '*'.
        assertEquals(1, letrix.puntos);
        assertEquals(String.valueOf(letra), letrix.casilleroView[lugar][letrix.filas - 1].getText().toString());
        assertEquals('*', letrix.palabraJuega.charAt(lugar - 1));

        esperaUnaLetraNecesaria(letrix);
        aterrizaEn(letrix, 0);
        Ayuda.espera(5000);
        assertEquals(0, letrix.puntos);
        // A needed letter sent to the bin takes the points back to 0, with the no-waste toast.
        assertEquals(Ayuda.texto(R.string.no_basura) + "\n" + Ayuda.texto(R.string.pierdes_un_punto), Ayuda.ultimaTostada());

        esperaQue(() -> letrix.timer != null, 25000);
        aterrizaEn(letrix, lugarEquivocado(letrix));
        // A wrong column costs a life and leaves 4; the lives toast comes about two seconds later.
        assertEquals(4, letrix.vidas);
        Ayuda.espera(2300);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getQuantityString(R.plurals.pierdes_una_vida, 4, 4),
                Ayuda.ultimaTostada());
    }

    @Test
    public void laDecimaPalabraPasaDeNivelConDiezMonedas() {
        Letrix letrix = abrirSinInstrucciones();
        esperaQue(() -> letrix.palabra != null, 6000);
        // Nine words already formed and every letter but the first in its slot.
        letrix.palabrasFormadasNivel = 9;
        // Four lives, so the life given back at level 2 shows as 5.
        letrix.vidas = 4;
        for (int i = 1; i < letrix.letrasPalabra; i++) {
            letrix.palabraResuelta.setCharAt(i, letrix.palabra.charAt(i));
            letrix.palabraJuega.setCharAt(i, '*');
        }
        esperaUnaLetraNecesaria(letrix);
        // Landing the first letter in column 1 completes the tenth word of the level.
        aterrizaEn(letrix, 1);
        Ayuda.espera(2500);
        assertTrue(shadowOf(letrix.tts.mTTS).getLastSpokenText().startsWith(Ayuda.texto(R.string.palabra_correcta).toLowerCase()));
        Ayuda.espera(3500);
        // Ten coins over the 4 from @Before, and level 2 both saved and in the field.
        assertEquals(14, Ayuda.preferencias().getInt("monedas", 0));
        assertEquals(2, Ayuda.preferencias().getInt("nivelletrix", 0));
        assertEquals(2, letrix.nivel);

        // Level 2, an even one, gives a life back, then rebuilds the grid for its 5-letter words.
        Ayuda.espera(15500);
        // After the long wait the lives read 5, one more than the 4 set above.
        assertEquals(5, letrix.vidas);
        assertEquals(Ayuda.texto(R.string.ganaste_una_vida), Ayuda.ultimaTostada());
        esperaQue(() -> letrix.timer != null, 20000);
        assertEquals(5, letrix.letrasPalabra);
        // length minus one is two more than the letters: 7 for 5-letter words.
        assertEquals(7, letrix.casilleroView.length - 1);
    }

    @Test
    public void unaPausaSinLetraQueCaeVuelveAEmpezarElNivelGuardado() {
        Letrix letrix = abrirSinInstrucciones();
        esperaQue(() -> letrix.timer != null, 12000);
        letrix.nivel = 2;
        letrix.puntos = 7;
        letrix.vidas = 3;
        letrix.palabrasFormadasNivel = 4;
        // The word is formed, and the pause comes before the next word.
        letrix.todaLaPalabraOk();
        controlador.pause().resume();

        // Resuming starts Letrix again; the new activity is built from that intent and must read
        // back the level, points, lives and words formed set above.
        Intent intent = shadowOf(letrix).getNextStartedActivity();
        assertEquals(Letrix.class.getName(), intent.getComponent().getClassName());
        controlador.pause();
        controlador = Robolectric.buildActivity(Letrix.class, intent).setup();
        Letrix otra = controlador.get();
        assertEquals(2, otra.nivel);
        assertEquals(7, otra.puntos);
        assertEquals(3, otra.vidas);
        assertEquals(4, otra.palabrasFormadasNivel);
    }

    @Test
    public void unaPalabraDeOtroLargoArmaLaGrillaDeNuevo() {
        Letrix letrix = abrirSinInstrucciones();
        esperaQue(() -> letrix.palabra != null, 6000);
        // casilleroView.length minus one is two more than the word's letters, as the 8 below for 6
        // letters shows.
        assertEquals(6, letrix.casilleroView.length - 1);
        // Swapping in the 6-letter list and calling jugando forces a word of another length.
        letrix.palabrasNivel = letrix.getResources().getStringArray(R.array.palabras_6_letras);
        letrix.jugando();
        assertEquals(8, letrix.casilleroView.length - 1);
        // The bottom row gets 8 cells, and column 6, the last place of a 6-letter word, shows '*'.
        assertEquals(8, letrix.nuevaLinea[letrix.filas - 1].getChildCount());
        assertEquals("*", letrix.casilleroView[6][letrix.filas - 1].getText().toString());
    }

    @Test
    public void sinVidasTerminaEnGameOverYGuardaElRecord() {
        // The saved record starts at 2 while the points and in-memory record are 5, so only a save
        // at game over can make it 5.
        Ayuda.preferencias().edit().putInt("recordletrix", 2).commit();
        Letrix letrix = abrirSinInstrucciones();
        esperaQue(() -> letrix.timer != null, 12000);
        letrix.vidas = 1;
        letrix.puntos = 5;
        letrix.record = 5;
        // With one life left, a wrong column ends the game.
        aterrizaEn(letrix, lugarEquivocado(letrix));
        Ayuda.espera(2200);
        assertEquals(Ayuda.texto(R.string.sin_vidas), Ayuda.ultimaTostada());
        // A pause before the game ends does not let the game go on with no lives.
        controlador.pause().resume();

        assertEquals("GAME\nOVER", letrix.textoGameOver.getText().toString());
        // Game over resets the saved level to 1 and lives to 5.
        assertEquals(1, Ayuda.preferencias().getInt("nivelletrix", 0));
        assertEquals(5, Ayuda.preferencias().getInt("vidasletrix", 0));
        // The screen stays, changing colour, until its time is up, then the game closes.
        Ayuda.espera(1000);
        assertFalse(letrix.isFinishing());
        // After one second the activity is still open; with tiempo set to now, 600 ms later it is
        // finishing.
        letrix.tiempo = System.currentTimeMillis();
        Ayuda.espera(600);
        assertTrue(letrix.isFinishing());
        controlador.pause();
        // Nulling the controller after this pause keeps @After from pausing the finished activity
        // again.
        controlador = null;
        assertEquals(5, Ayuda.preferencias().getInt("recordletrix", 0));
    }
}
