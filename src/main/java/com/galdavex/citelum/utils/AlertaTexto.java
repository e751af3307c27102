/*
 * Shows a small dialog with one text field whose value is passed back to the target fragment once
 * it is non-empty. The opener must set itself as the target fragment and implement AlertaListener,
 * since onCreate casts the target to it. onCreateDialog inflates the layout, shows the
 * constructor's description and wires the button. The button writes a reminder into the
 * description when the field is empty, and otherwise calls the listener and dismisses.
 */
package com.galdavex.citelum.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdavex.citelum.R;

public class AlertaTexto extends DialogFragment {

    /**
     * Receives the dialog itself and the entered text.
     */
    public interface AlertaListener {
        public void onAceptarClick(AlertaTexto dialog, String name);
    }

    EditText edit_text;
    TextView descripcion;
    AlertaListener mListener;
    /**
     * descripcion_text holds the text shown above the field; it is null with the empty
     * constructor.
     */
    String name,descripcion_text;

    public AlertaTexto(){}

    @SuppressLint("ValidFragment")
    public AlertaTexto(String descripcion){
        descripcion_text = descripcion;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,android.R.style.Theme_Translucent);
        try {
            // A null target casts without error and leaves mListener null; only a target of
            // another type raises the exception.
            mListener = (AlertaListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Transparent window background, and no dismissal by back press or outside touch, applied
        // to the fragment's dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Here the dialog and its builder are set cancelable, while onCreateView sets the
        // fragment's dialog non-cancelable.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.alerta_texto, null);

        descripcion         = (TextView) layout.findViewById(R.id.descripcion);
        descripcion.setText(descripcion_text);

        edit_text           = (EditText) layout.findViewById(R.id.edit_text);
        Button cancel       = (Button) layout.findViewById(R.id.dismiss);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field keeps the dialog open and shows a reminder in place of the
                // description; whitespace-only text counts as filled, since the string is not
                // trimmed.
                if(edit_text.getText().toString().isEmpty()){
                    Log.d("Recupera contraseña", "No no esta dando nada");
                    descripcion.setText("No olvides colocar el nombre");
                } else {
                    Log.d("Recupera contraseña", "Vamos a intentar");
                    // dismiss() follows the callback, so the listener runs while the dialog is
                    // still attached.
                    mListener.onAceptarClick(AlertaTexto.this, edit_text.getText().toString());
                    dismiss();
                }
            }
        });

        builder.setView(layout);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
