/*
 * Dialog shown when a level is completed, with a single next-pack button. Pressing it calls the
 * listener's nextPackClick, if a listener was set, and then dismisses the dialog.
 */
package com.teltavel.wordsearch.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.teltavel.wordsearch.R;

public class LevelCompleteDialog extends DialogFragment {

    public static interface LevelCompleteDialogListener {
        void nextPackClick();
    }

    LevelCompleteDialogListener mListener;

    public void setListener(LevelCompleteDialogListener addDialogListener) {
        mListener = addDialogListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.complete_dialog, container, false);
        Button btnCompleted = (Button) view.findViewById(R.id.btnNextPack);
        // The listener is called before dismiss, so it runs while the fragment is still attached.
        btnCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.nextPackClick();
                LevelCompleteDialog.this.dismiss();
            }
        });
        return view;
    }


}
