/*
 * These tests cover two activities under Robolectric. Secreto, started for user "ana" with nothing
 * written to the in-memory Firestore, shows the unknown-user toast and goes back to the menu only
 * after a delay, without storing "versiongratis". Tostada's two helpers each show their own text
 * in a new Toast whose view sits in no parent.
 */
package com.jalbetra.multipalabras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SecretoTest {

    @Test
    public void elServidorNoConoceANadieYVuelveAlMenu() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Secreto.class)
                .putExtra("usuario", "ana").putExtra("sexo", 'M');
        // Secreto ends the process when it pauses, so the test never pauses it.
        Secreto secreto = Robolectric.buildActivity(Secreto.class, intent).setup().get();

        assertEquals(Ayuda.texto(R.string.no_te_conozco), Ayuda.ultimaTostada());
        // Right after setup nothing has been started; the return to MainActivity comes within the
        // 5000 ms waited.
        assertNull(Ayuda.siguiente(secreto));
        Ayuda.espera(5000);
        assertEquals(MainActivity.class.getName(), Ayuda.siguiente(secreto));
        assertFalse(Ayuda.preferencias().contains("versiongratis"));
    }

    @Test
    public void tostadaYMostrarMuestranSuTexto() {
        Tostada tostada = Robolectric.buildActivity(Tostada.class).setup().get();
        tostada.tostada(tostada, "adiós", tostada.getLayoutInflater());
        assertEquals("adiós", Ayuda.ultimaTostada());
        // The toast's view belongs to no parent, so the layout is inflated for the toast alone.
        assertNull(tostada.toast.getView().getParent());
        android.widget.Toast primera = tostada.toast;

        tostada.mostrar(tostada, "hola", 20);
        assertEquals(Arrays.asList("adiós", "hola"), Ayuda.tostadas());
        assertNull(tostada.toast.getView().getParent());
        // mostrar builds a new Toast rather than reusing the one tostada made.
        assertNotSame(primera, tostada.toast);
    }
}
