package com.jalbetra.multipalabras;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChicoChica#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChicoChica extends Fragment {
    /**
     * Bundle keys for newInstance; the values are read back in onCreate and kept in mParam1 and
     * mParam2, which nothing else in this class reads.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    View viewRoot;
    EnviarMensaje EM;
    private Button chico, chica;

    /**
     * '-' until a button is tapped; after that it holds 'M' (chica) or 'H' (chico), the single
     * letter passed to the host activity.
     */
    char sexo = '-';

    public ChicoChica() {
        // Required empty public constructor

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChicoChica.
     */
    public static ChicoChica newInstance(String param1, String param2) {
        // Arguments go through a Bundle, not the constructor, because Android recreates fragments
        // with the empty constructor and restores only the Bundle.
        ChicoChica fragment = new ChicoChica();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewRoot = inflater.inflate(R.layout.fragment_chico_chica, container, false);

        chica = viewRoot.findViewById(R.id.chica);
        chico = viewRoot.findViewById(R.id.chico);

        chica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexo = 'M';
                // The cast throws ClassCastException if the host activity does not implement
                // EnviarMensaje, and getActivity() is null once the fragment is detached.
                EM = (EnviarMensaje) getActivity();
                EM.enviarDatos(String.valueOf(sexo));
            }
        });

        chico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexo = 'H';
                EM = (EnviarMensaje) getActivity();
                EM.enviarDatos(String.valueOf(sexo));
            }
        });

        return viewRoot;
    }
}
