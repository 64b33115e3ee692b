/*
 * Shows a sign-in dialog over the home screen activity: after onCreate inflates the login layout,
 * tapping the sign-in button reads the typed username and password and passes them, with the
 * owning activity, to LoginUtils.login. Touching outside does not close it, and onCreate also
 * makes it non-cancelable, so the back key does not close it either.
 */
package com.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evneto.tacoachpremium.HomeScreenActivity;
import com.evneto.tacoachpremium.R;
import com.utils.LoginUtils;

public class LoginDialog extends Dialog {
    private TextView usernameField;
    private EditText passwordField;
    private Button signin;
    private Button cancel;
    private HomeScreenActivity activity;

    public LoginDialog(final HomeScreenActivity activity) {
        super(activity);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_login);
        // Declared as a TextView, but only getText is used on it, so the EditText cast still works
        // here.
        this.usernameField = (EditText) findViewById(R.id.username);
        this.passwordField = (EditText) findViewById(R.id.password);

        this.signin = (Button) findViewById(R.id.login_dialog_signin_btn);

        this.signin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String username = usernameField.getText().toString();
                String password = passwordField.getText().toString();

                // The texts are read at the moment of the tap, so empty fields are passed on as
                // empty strings.
                LoginUtils.login(activity, username, password, false);
            }
        });

        setTitle(getContext().getString(R.string.tacoach_login));
        setCancelable(false);
    }
}
