package com.jalbetra.multipalabras;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

/**
 * Fragment that reads a name and hands it to the hosting activity, which must implement
 * EnviarNombre. Otherwise the cast in onClick throws ClassCastException.
 */
public class Nombre extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    EditText input;
    Button aceptar;
    EnviarNombre EN;
    StringBuilder nombre;
    private String mParam1;
    private String mParam2;

    public Nombre() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Nombre.
     */
    public static Nombre newInstance(String param1, String param2) {
        Nombre fragment = new Nombre();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_nombre, container, false);

        aceptar = v.findViewById(R.id.aceptar);
        input = v.findViewById(R.id.nombre);
        nombre = new StringBuilder();
        aceptar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The builder is reused across clicks, so it is emptied first. Otherwise a second
                // tap would append to the previous name.
                nombre.setLength(0);
                nombre.append(input.getText().toString().trim());
                // Once a name is accepted, the field stops taking keyboard input. The field itself
                // is passed to the activity with the name.
                input.setInputType(InputType.TYPE_NULL);
                // ponerse en contacto con la activity para enviar el nombre...
                EN = (EnviarNombre) getActivity();
                EN.leeNombre(nombre.toString(), input);
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the field each time the fragment becomes visible again. The null check covers a
        // resume before the view exists.
        if (input != null) {
            input.setText("");
        }
    }

}
