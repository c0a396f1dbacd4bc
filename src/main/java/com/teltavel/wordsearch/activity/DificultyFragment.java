/*
 * Dialog with easy, normal and hard buttons. Each button passes a fixed difficulty (6, 8 or 11)
 * together with mPackageIndex to the listener, then dismisses the dialog. In ListPackageActivity
 * that difficulty is the exclusive upper bound on word length, so 6 keeps words of up to 5
 * letters.
 */
package com.teltavel.wordsearch.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.teltavel.wordsearch.R;

public class DificultyFragment extends DialogFragment {

    public static interface DificultyFragmentListener {
        void selectDificulty(int difficulty, int packageIndex);
    }

    /**
     * May be null; the buttons then only dismiss the dialog.
     */
    DificultyFragmentListener mListener;

    /**
     * Set by the caller before showing the dialog and passed back unchanged, so the listener knows
     * which package was chosen.
     */
    public int mPackageIndex;

    public void setListener(DificultyFragmentListener listener){
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set on the dialog's window before the layout is inflated.
        getDialog().getWindow().setTitle(getString(R.string.dificultyTitle));
        View view = inflater.inflate(R.layout.dificulty_dialog, container, false);
        Button easyBtn = (Button) view.findViewById(R.id.easyBtn);
        Button normalBtn = (Button) view.findViewById(R.id.normalBtn);
        Button hardBtn = (Button) view.findViewById(R.id.hardBtn);
        easyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                    mListener.selectDificulty(6, mPackageIndex);
                DificultyFragment.this.dismiss();
            }
        });
        normalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                    mListener.selectDificulty(8, mPackageIndex);
                DificultyFragment.this.dismiss();
            }
        });
        hardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null)
                    mListener.selectDificulty(11, mPackageIndex);
                DificultyFragment.this.dismiss();
            }
        });
        return view;
    }
}
