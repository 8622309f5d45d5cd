/*
 * Shows a two-button dialog asking a visitor to log in. The positive button opens the login
 * chooser screen, and the negative button runs no code of its own.
 */
package com.dordara.main.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.dordara.R;
import com.dordara.dialog.DialogActionListener;
import com.dordara.dialog2.TwoButtonDialog;
import com.dordara.userOperations.LoginChoose;

public class LoginPrompt {
    public static void show(final Context context) {
        Resources resources = context.getResources();
        DialogActionListener listener = new DialogActionListener() {
            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                Intent intent = new Intent(context, LoginChoose.class);
                context.startActivity(intent);
            }

        };
        TwoButtonDialog dialog = new TwoButtonDialog(context, R.style.MyDialogStyle, listener);
        // The four strings are passed in order: the login-first text, the visitor notice, then the
        // cancel and OK labels.
        dialog.setTexts(resources.getString(R.string.text_dialog_login_first), resources.getString(R.string.general_you_are_under_visitor), resources.getString(R.string.general_cancel), resources.getString(R.string.general_ok));
        dialog.show();
    }
}
