/*
 * Offers three choices for a paused game and hands the chosen one to a listener. The host sets the
 * listener before showing. Each button calls its own listener method, when a listener is set, and
 * then dismisses, so any choice closes the dialog. The dialog itself resumes, leaves or restarts
 * nothing; the listener does that work.
 */
package com.teltavel.wordsearch.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.teltavel.wordsearch.R;

/**
 * Dialog shown while a game is paused: resume, back to the packages, or restart.
 */
public class PauseDialog extends DialogFragment {

    public static interface PauseDialogListener {
        void resumeGameClick();

        void gotoPackGameClick();

        void restartGameClick();
    }

    /**
     * Null until setListener; with none, each button only dismisses.
     */
    PauseDialogListener mListener;

    public void setListener(PauseDialogListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setTitle(getString(R.string.paused));
        View view = inflater.inflate(R.layout.pause_dialog, container, false);
        Button btnResume = (Button) view.findViewById(R.id.btnResume);
        Button btnPackages = (Button) view.findViewById(R.id.btnPackages);
        Button btnRestart = (Button) view.findViewById(R.id.btnRestart);
        // Every handler calls the listener before dismissing, so the host acts on the choice in
        // the same click and cannot count on the dialog still being shown afterwards.
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.resumeGameClick();
                PauseDialog.this.dismiss();
            }
        });
        // Here the host leaves the game for the package list, rather than resuming or restarting
        // it.
        btnPackages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.gotoPackGameClick();
                PauseDialog.this.dismiss();
            }
        });
        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.restartGameClick();
                PauseDialog.this.dismiss();
            }
        });
        return view;
    }
}
