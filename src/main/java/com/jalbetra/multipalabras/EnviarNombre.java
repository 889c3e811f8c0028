/*
 * Callback contract for handing a text and its EditText to a receiver.
 */
package com.jalbetra.multipalabras;

import android.widget.EditText;

public interface EnviarNombre {
    void leeNombre(String texto, EditText editText);
}
