/*
 * Signs a user in. The email and password fields are checked locally, then sent through the
 * Retrofit login call. On a reply with status 1, the user's id, token, email, password, shop flag,
 * phone and points go to PreferenceUtils and the app moves on: to VerificationActivity when the
 * account's own status is 0, otherwise to MainActivity with the user id. Two text links open
 * RegisterActivity and ForgotPasswordActivity, and a ProgressDialog covers the wait for the reply.
 */
package com.dorvato.groupenobletfr;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvato.groupenobletfr.api.ApiConfig;
import com.dorvato.groupenobletfr.api.AppConfig;
import com.dorvato.groupenobletfr.api.Login;
import com.dorvato.groupenobletfr.model.UsersResponse;
import com.dorvato.groupenobletfr.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private EditText edt_email, edt_password;
    private String email, password;
    ProgressDialog progressDialog;
    TextView titre;
    Typeface titreFont;

    /**
     * Retrofit service built when the field is initialised, from AppConfig's client. call keeps
     * the last request.
     */
    ApiConfig apiService = AppConfig.getClient().create(ApiConfig.class);
    Call<UsersResponse> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        titre = findViewById(R.id.titre);
        titreFont = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
        titre.setTypeface(titreFont);

        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);

        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginUser();
            }
        });
        findViewById(R.id.txt_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
        findViewById(R.id.txt_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Traitement en cours...");
    }

    /**
     * Checks both fields and marks each wrong one, so the user sees every problem at once. It
     * reads email and password as set by loginUser, which must run first.
     */
    private boolean validate() {
        boolean valid = true;
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edt_email.setError("Veuillez saisir un email valide");
            valid = false;
        }
        if (password.isEmpty()) {
            edt_password.setError("Veuillez saisir un mot de passe");
            valid = false;
        }
        return valid;
    }

    private void loginUser() {
        // The email is trimmed, but the password is sent exactly as typed, spaces included.
        email = edt_email.getText().toString().trim();
        password = edt_password.getText().toString();
        if (!validate()) {
            return;
        }
        // Shown before the request and dismissed first thing in both callbacks, so every outcome
        // clears it.
        progressDialog.show();
        call = apiService.login(new Login(email, password));
        call.enqueue(new Callback<UsersResponse>() {
            @Override
            public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                progressDialog.dismiss();
                UsersResponse user = response.body();
                // A null body, as Retrofit gives for a non-success HTTP code, is only logged, and
                // a generic retry message is shown.
                if (user == null) {
                    Log.v("Response", response.toString());
                    Toast.makeText(getApplicationContext(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_SHORT).show();
                } else if (user.getStatus() == 1) {
                    PreferenceUtils.saveId(user.getUser().getId(), getApplicationContext());
                    PreferenceUtils.saveToken(user.getUser().getApiToken(), getApplicationContext());
                    PreferenceUtils.saveEmail(email, getApplicationContext());
                    PreferenceUtils.savePassword(password, getApplicationContext());
                    PreferenceUtils.saveIsShop(user.getUser().getIsShop(), getApplicationContext());
                    PreferenceUtils.savePhone(user.getUser().getPhone(), getApplicationContext());
                    PreferenceUtils.savePoints(user.getUser().getPoints(), getApplicationContext());
                    Intent intent;
                    if (user.getUser().getStatus() == 0) {
                        intent = new Intent(getApplicationContext(), VerificationActivity.class);
                    } else {
                        intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("PROFILE_EXTRA", user.getUser().getId());
                    }
                    startActivity(intent);
                    finish();
                } else {
                    // Any other reply status shows the server's message as given.
                    Toast.makeText(getApplicationContext(), user.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UsersResponse> call, Throwable t) {
                // On a network or parsing failure only the log records it; the user sees no
                // message.
                progressDialog.dismiss();
                Log.e("Error", t.toString());
            }
        });
    }
}
