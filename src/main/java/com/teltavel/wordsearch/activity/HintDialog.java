/*
 * Asks whether to spend coins on a hint or, with the ad flag set, whether to watch an ad, and
 * reports the answer to a listener. The caller sets watchAdsToGetMoreHints and the listener before
 * showing. onCreateView picks the message from the flag. OK passes that flag on to the listener
 * and then closes the dialog, while Cancel only closes it.
 */
package com.teltavel.wordsearch.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teltavel.wordsearch.R;

/**
 * Dialog asking before a hint: it costs 50 coins, or, with too few coins, an ad earns 200.
 */
public class HintDialog extends DialogFragment {

    /**
     * The host implements this; watchAds repeats the dialog's flag, so one callback serves both
     * the coin path and the ad path.
     */
    public static interface HintDialogListener {
        void hintOkClick(boolean watchAds);
    }

    /**
     * Null until setListener; with none, OK reports nothing and acts like Cancel.
     */
    HintDialogListener mListener;

    /**
     * Set by the caller before showing when the player has too few coins for a hint.
     */
    public boolean watchAdsToGetMoreHints = false;

    public void setListener(HintDialogListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setTitle(getString(R.string.hintBtn));
        View view = inflater.inflate(R.layout.hint_dialog, container, false);
        TextView hintMessage = (TextView) view.findViewById(R.id.hintMessage);
        // The message is chosen once, when the view is built, so the flag must be set before
        // showing; OK reads the flag again when clicked.
        hintMessage.setText(watchAdsToGetMoreHints ? R.string.hintAds : R.string.hintCoins);
        Button btnOk = (Button) view.findViewById(R.id.btnOk);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener is skipped rather than failing, and the dialog still closes.
                if (mListener != null)
                    mListener.hintOkClick(watchAdsToGetMoreHints);
                HintDialog.this.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HintDialog.this.dismiss();
            }
        });
        return view;
    }
}
