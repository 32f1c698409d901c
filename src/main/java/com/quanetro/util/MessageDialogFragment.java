/*
 * Shows an alert with a single OK button, built from string resource ids stored in the fragment
 * arguments, with an optional checkbox. Pressing OK reports the checkbox state to the target
 * fragment through onActivityResult, using RESULT_OK and the target request code. When no target
 * fragment is set, the click only closes the dialog.
 */
package com.quanetro.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class MessageDialogFragment extends DialogFragment {

    /**
     * Pass -1 as userChoiceDesc to hide the checkbox. The ids are stored as Integer because onCreateDialog()
     * casts them back to Integer.
     */
    public static MessageDialogFragment newInstance(int title, int message, int userChoiceDesc) {
        Bundle args = new Bundle();
        args.putSerializable("title", Integer.valueOf(title));
        args.putSerializable("message", Integer.valueOf(message));
        args.putSerializable("userChoiceDesc", Integer.valueOf(userChoiceDesc));

        MessageDialogFragment frag = new MessageDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The layout is inflated with a null parent because the AlertDialog supplies the container
        // through setView.
        View view = LayoutInflater.from(getActivity())
                .inflate(com.quanetro.spintiresmods.R.layout.message_dialog, null);

        TextView title = (TextView) view.findViewById(com.quanetro.spintiresmods.R.id.title);

        Bundle args = getArguments();
        // Without arguments, the title, message and checkbox keep whatever the layout defines.
        if(args != null) {
            title.setText(((Integer) args.getSerializable("title")).intValue());
            ((TextView) view.findViewById(com.quanetro.spintiresmods.R.id.message_detail))
                    .setText(((Integer) args.getSerializable("message")).intValue());

            final CheckBox userChoice = (CheckBox) view.findViewById(com.quanetro.spintiresmods.R.id.user_choice);
            int userChoiceDesc = ((Integer) args.getSerializable("userChoiceDesc")).intValue();
            if(userChoiceDesc == -1) {
                // INVISIBLE hides the checkbox but keeps its space in the layout.
                userChoice.setVisibility(android.view.View.INVISIBLE);
            } else {
                userChoice.setText(userChoiceDesc);
                // The content description uses the resolved string, so accessibility services read
                // the same text as the label.
                userChoice.setContentDescription(getString(userChoiceDesc));
            }
        }

        // When getActivity() gives null, the current activity from AppObjectStore is used so the builder
        // still gets a context.
        Activity activity = getActivity();
        if(activity == null) {
            activity = AppObjectStore.getInstance().getCurrentActivity();
        }

        return new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The checkbox is looked up again from the inflated view captured by this
                        // listener. Its checked state is read at the moment OK is pressed.
                        CheckBox checkbox = (CheckBox) view.findViewById(com.quanetro.spintiresmods.R.id.user_choice);
                        sendResult(Activity.RESULT_OK, checkbox.isChecked());
                    }
                })
                .create();
    }

    /**
     * Does nothing when getTargetFragment() is null. Otherwise the checkbox state is sent under the
     * "com.quanetro.message.dialog.user.choice" extra.
     */
    private void sendResult(int resultCode, boolean userChecked) {
        if (getTargetFragment() == null)
            return;

        Intent i = new Intent();
        i.putExtra("com.quanetro.message.dialog.user.choice", userChecked);

        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, i);
    }
}
