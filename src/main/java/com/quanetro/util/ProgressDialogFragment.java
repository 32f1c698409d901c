/*
 * Builds the dialog that LoadingIndicator shows: a message from a string resource id and an
 * optional title. newMessageInstance passes -1 as the title, which hides the title and its
 * separator. onCreateDialog reads both ids back from the arguments.
 */
package com.quanetro.util;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newMessageInstance(int message) {
        return ProgressDialogFragment.newInstance(-1, message);
    }

    public static ProgressDialogFragment newInstance(int title, int message) {
        Bundle args = new Bundle();
        // The ints are autoboxed to Integer, which matches the casts in onCreateDialog.
        args.putSerializable("title", title);
        args.putSerializable("message", message);

        ProgressDialogFragment frag = new ProgressDialogFragment();
        frag.setArguments(args);
        return frag;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(com.quanetro.spintiresmods.R.layout.progress_dialog, null);

        int title = ((Integer)getArguments().getSerializable("title")).intValue();
        TextView titleView = (TextView) view.findViewById(com.quanetro.spintiresmods.R.id.title);
        if(title  == -1) {
            titleView.setVisibility(android.view.View.INVISIBLE);
            // Height 0 removes the title's vertical space, which INVISIBLE alone would keep. The
            // separator stays invisible but keeps its space.
            titleView.setHeight(0);
            View separator = view.findViewById(com.quanetro.spintiresmods.R.id.separator);
            separator.setVisibility(android.view.View.INVISIBLE);
        } else {
            titleView.setText(title);
        }
        TextView messageView = (TextView) view.findViewById(com.quanetro.spintiresmods.R.id.message);
        messageView.setText(((Integer) getArguments().getSerializable("message")).intValue());

        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
}
