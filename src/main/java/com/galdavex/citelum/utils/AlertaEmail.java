/*
 * Shows a modal form dialog that collects an email address, subject, title and body and hands them
 * to the fragment that opened it. The opener must set itself as the target fragment and implement
 * AlertaListener, because onCreate casts the target to that interface. onCreateDialog inflates the
 * layout and shows the text given to the constructor. It wires the single button so that it either
 * asks for missing fields in the description area or passes all four values to the listener and
 * dismisses. The dialog is made non-cancelable and drawn on a transparent, untitled window.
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

public class AlertaEmail extends DialogFragment {

    /**
     * Callback for the opener; values arrive as email, subject, body, then title, matching the
     * order used in the click handler.
     */
    public interface AlertaListener {
        public void onAceptarClick(AlertaEmail dialog, String email, String subject, String body,String titulo);
    }

    /**
     * Views from the inflated layout, kept as fields so the click handler can read them when the
     * button is pressed.
     */
    EditText emil_edit,subject_edit,title_edit,body_edit;
    TextView descripcion;
    AlertaListener mListener;
    /**
     * Text shown in the description view; null with the empty constructor, which leaves the view
     * blank.
     */
    String descripcion_text;


    public AlertaEmail(){}

    /**
     * The description is kept only in this field, not in fragment arguments.
     */
    @SuppressLint("ValidFragment")
    public AlertaEmail(String descripcion){
        descripcion_text = descripcion;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,android.R.style.Theme_Translucent);
        try {
            // A cast of null succeeds, so mListener stays null when no target fragment was set;
            // only a target of another type raises the exception.
            mListener = (AlertaListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the window background so only the layout's own drawing is visible, and blocks
        // dismissal by back press or outside touch.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog that is returned is built from this builder, with the inflated layout as its
        // content.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));



        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.alerta_email, null);

        descripcion         = (TextView) layout.findViewById(R.id.descripcion);
        descripcion.setText(descripcion_text);

        emil_edit           = (EditText) layout.findViewById(R.id.emil_edit);
        subject_edit        = (EditText) layout.findViewById(R.id.subject_edit);
        title_edit          = (EditText) layout.findViewById(R.id.title_edit);
        body_edit           = (EditText) layout.findViewById(R.id.body_edit);
        Button cancel       = (Button) layout.findViewById(R.id.dismiss);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single | evaluates all four isEmpty checks. If any field is empty the dialog
                // stays open and the description is replaced by a reminder; whitespace counts as
                // filled because nothing is trimmed.
                if(emil_edit.getText().toString().isEmpty() | subject_edit.getText().toString().isEmpty() | title_edit.getText().toString().isEmpty() | body_edit.getText().toString().isEmpty() ){
                    Log.d("Recupera contraseña", "No no esta dando nada");
                    descripcion.setText("No olvides llenar todos los datos");
                } else {
                    Log.d("Recupera contraseña", "Vamos a intentar");
                    // Arguments follow the interface order: email, subject, body, then title.
                    // dismiss() runs after the callback, so the listener runs while the dialog is
                    // still shown.
                    mListener.onAceptarClick(AlertaEmail.this, emil_edit.getText().toString(), subject_edit.getText().toString(), body_edit.getText().toString(),title_edit.getText().toString());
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
