/*
 * Tests the hangman game through its letter buttons, opened from the menu with Ayuda.desdeElMenu
 * and steered by reading the activity's fields (palabra, descubierto, intentos and the word lists)
 * to pick letters that hit or miss. Scoring, coins and level changes happen after timed steps, so
 * those tests wait in real time with Ayuda.espera before reading the preferences and the continue
 * button's text. Preferences are written before abrir so the game starts from them.
 */
package com.jalbetra.multipalabras;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ElAhorcadoTest {

    private ActivityController<ElAhorcado> controlador;

    private ElAhorcado abrir() {
        controlador = Ayuda.desdeElMenu(ElAhorcado.class, R.id.jelahorcado);
        return controlador.get();
    }

    @After
    public void cerrar() {
        // A plain pause keeps the pending steps; the destroy cancels them, so none runs in the next test.
        if (controlador != null) controlador.pause().stop().destroy();
    }

    /**
     * Looks through each row of the letter panel for the button whose text is the letter and
     * clicks it; a letter with no button fails the test.
     */
    private static void toca(ElAhorcado juego, char letra) {
        ViewGroup filas = juego.findViewById(R.id.todasletras);
        for (int f = 0; f < filas.getChildCount(); f++) {
            ViewGroup fila = (ViewGroup) filas.getChildAt(f);
            for (int b = 0; b < fila.getChildCount(); b++) {
                Button boton = (Button) fila.getChildAt(b);
                if (boton.getText().toString().equals(String.valueOf(letra))) {
                    boton.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("No hay botón para " + letra);
    }

    /**
     * Returns the cual-th letter, counting from 0, of the alphabet with Ñ that is missing from the
     * word; the post-decrement counts only missing letters. For "CASA", cual 0 gives B and cual 1
     * gives D, as A and C are skipped.
     */
    private static char letraAusente(String palabra, int cual) {
        for (char c : "ABCDEFGHIJKLMNÑOPQRSTUVWXYZ".toCharArray()) {
            if (palabra.indexOf(c) < 0 && cual-- == 0) return c;
        }
        throw new AssertionError();
    }

    /** Taps every letter of the word once. */
    private static void adivinaTodo(ElAhorcado juego) {
        // Letters no longer in letrasDisponibles are skipped, so a letter that repeats in the word
        // is not tapped twice.
        for (char c : juego.palabra.toCharArray()) {
            if (juego.letrasDisponibles.indexOf(c) >= 0) toca(juego, c);
        }
    }

    @Test
    public void unaLetraSeMuestraEnTodosSusLugaresYUnaAusenteCuestaUnIntento() {
        ElAhorcado juego = abrir();
        String palabra = juego.palabra;
        int intentos = juego.intentos;
        // A new word allows as many misses as it has letters.
        assertEquals(palabra.length(), intentos);

        char letra = palabra.charAt(0);
        toca(juego, letra);
        for (int i = 0; i < palabra.length(); i++) {
            // A hit fills every place of that letter in descubierto and no other place.
            assertEquals(palabra.charAt(i) == letra, juego.descubierto.charAt(i) == letra);
        }
        assertEquals(juego.descubierto.replace('-', '\u25D8'), juego.letras.getText().toString());
        assertEquals(intentos, juego.intentos);

        toca(juego, letraAusente(palabra, 0));
        assertEquals(intentos - 1, juego.intentos);
        // Expected toast: the miss message, a blank line, then the plural count of attempts left,
        // which is one less than at the start.
        assertEquals(Ayuda.texto(R.string.no_esta, String.valueOf(letraAusente(palabra, 0)))
                + "\n\n" + RuntimeEnvironment.getApplication().getResources()
                .getQuantityString(R.plurals.te_quedan_intentos, intentos - 1, intentos - 1), Ayuda.ultimaTostada());

        // The same letter again at once is ignored; after another letter it is told.
        int tostadas = Ayuda.tostadas().size();
        toca(juego, letraAusente(palabra, 0));
        assertEquals(tostadas, Ayuda.tostadas().size());
        assertEquals(intentos - 1, juego.intentos);
        toca(juego, letra);
        assertEquals(Ayuda.texto(R.string.ya_habia_elegido, String.valueOf(letra)), Ayuda.ultimaTostada());
        assertEquals(intentos - 1, juego.intentos);
    }

    @Test
    public void adivinarLaPalabraSumaPuntosYUnaMoneda() {
        Ayuda.preferencias().edit().putInt("monedas", 3).commit();
        ElAhorcado juego = abrir();
        int letras = juego.palabra.length();
        adivinaTodo(juego);

        // The points equal the word's length as soon as the last letter is tapped, before any
        // wait.
        assertEquals(letras, Ayuda.preferencias().getInt("puntosahorcado", -1));
        Ayuda.espera(16000);
        // After the timed steps the coins go from 3 to 4, the record holds the points and the
        // level stays 1.
        assertEquals(4, Ayuda.preferencias().getInt("monedas", 0));
        assertEquals(letras, Ayuda.preferencias().getInt("recordAhorcado", 0));
        assertEquals(1, Ayuda.preferencias().getInt("nivelAhorcado", 1));
        Ayuda.espera(3500);
        // Only after a further wait does the continue button offer the next word.
        assertEquals(Ayuda.texto(R.string.siguiente_palabra), juego.continuar.getText().toString());
    }

    @Test
    public void alcanzarLaMetaPasaDeNivelConCincoMonedasYLaListaNueva() {
        // 49 saved points plus the word's letters is the score at which this test expects a level
        // change.
        Ayuda.preferencias().edit().putInt("monedas", 3).putInt("puntosahorcado", 49).commit();
        ElAhorcado juego = abrir();
        adivinaTodo(juego);
        // A pause in the middle of the steps does not stop them.
        controlador.pause().resume();
        Ayuda.espera(16000);

        assertEquals(2, Ayuda.preferencias().getInt("nivelAhorcado", 1));
        // The coins go from 3 to 8, five more.
        assertEquals(8, Ayuda.preferencias().getInt("monedas", 0));
        Ayuda.espera(17500);
        assertEquals(Ayuda.texto(R.string.siguiente_nivel), juego.continuar.getText().toString());
        juego.continuar.performClick();
        // Continuing loads a new list and saves it as file 0; it must hold the words of the
        // beginner array in any order, which the sets compare.
        assertArrayEquals(juego.listaPalabras, juego.leeListas(0));
        String[] nivel2 = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.palabras_principiante);
        assertEquals(new HashSet<>(Arrays.asList(nivel2)), new HashSet<>(Arrays.asList(juego.listaPalabras)));
    }

    @Test
    public void sinIntentosMuestraLaPalabraYVuelveAlMenu() {
        Ayuda.preferencias().edit().putInt("puntosahorcado", 7).commit();
        ElAhorcado juego = abrir();
        String palabra = juego.palabra;
        // Tapping as many missing letters as the word has letters uses up every attempt.
        for (int i = 0; i < palabra.length(); i++) toca(juego, letraAusente(palabra, i));

        assertEquals(0, Ayuda.preferencias().getInt("puntosahorcado", -1));
        // The losing toast shows the word on a line of its own, and the points are back to 0.
        assertTrue(Ayuda.ultimaTostada().contains("\n" + palabra + "\n"));
        assertEquals(View.VISIBLE, juego.continuar.getVisibility());
        juego.continuar.performClick();
        // Continue now leads to the menu.
        assertEquals(MainActivity.class.getName(), Ayuda.siguiente(juego));
    }

    @Test
    public void unaSegundaPartidaSigueLasListasGuardadas() {
        ElAhorcado primera = abrir();
        // leeListas(0) and leeListas(1) read back the saved main and varios lists.
        String[] lista = primera.leeListas(0);
        String[] varios = primera.leeListas(1);
        // The files hold the lists in the order they are played.
        assertArrayEquals(primera.listaPalabras, lista);
        assertArrayEquals(primera.listaPalabrasVarios, varios);
        int cuenta = primera.cuentaPalabra;
        int cuentaVarios = primera.cuentaPalabraVarios;
        controlador.pause().stop().destroy();

        ElAhorcado segunda = abrir();
        assertArrayEquals(lista, segunda.listaPalabras);
        assertArrayEquals(varios, segunda.listaPalabrasVarios);
        // The second game reads the same saved lists and takes its word at the saved count in one
        // of them, so the sum of the two counts must have moved.
        assertTrue(segunda.palabra.equals(lista[cuenta].toUpperCase())
                || segunda.palabra.equals(varios[cuentaVarios].toUpperCase()));
        assertNotEquals(cuenta + cuentaVarios, segunda.cuentaPalabra + segunda.cuentaPalabraVarios);
    }
}
