/*
 * Runs a password reset in two button steps. The code button checks the email, then asks the
 * second API client for a token and phone number, which are kept in fields. The verify button
 * joins four digit fields into a code and sends it to the first client; a status of 1 chains into
 * resetPassword. resetPassword posts the email, a newly generated eight-character password
 * (twice), and the stored token and phone, then opens the login screen on success. Verification is
 * refused while token is still null, so a code request must succeed first, and one shared progress
 * dialog covers every call.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.dorvato.groupenobletfr.api.ApiConfig;
import com.dorvato.groupenobletfr.api.AppConfig;
import com.dorvato.groupenobletfr.model.ResetResponse;
import com.dorvato.groupenobletfr.model.UsersResponse;

import java.security.SecureRandom;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btn_valider, btnCode;
    private EditText edt_email;
    private ProgressDialog pDialog;
    private String email;
    Call<ResetResponse> resetCall;
    Call<UsersResponse> call;
    /**
     * Only a successful chargerToken response sets token and phone, and resetPassword reads them
     * later; onClick treats a null token as "no code requested yet".
     */
    String code, phone, token, number_1, number_2, number_3, number_4;
    private String _token;
    TextInputEditText txt_number_1, txt_number_2, txt_number_3, txt_number_4;
    /**
     * Two separate clients are used: apiService checks the SMS code, while apiService2 requests
     * the token and performs the reset.
     */
    ApiConfig apiService = AppConfig.getClient().create(ApiConfig.class);
    ApiConfig apiService2 = AppConfig.getClient2().create(ApiConfig.class);
    TextView titre;
    ProgressDialog progressDialog;
    UsersResponse user;
    int user_id;
    Typeface titreFont;
    private AppCompatButton btnVerifie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initToolbar();
        txt_number_1 = findViewById(R.id.txt_number_1);
        txt_number_2 = findViewById(R.id.txt_number_2);
        txt_number_3 = findViewById(R.id.txt_number_3);
        txt_number_4 = findViewById(R.id.txt_number_4);
        titre = findViewById(R.id.titre);
        titreFont = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
        titre.setTypeface(titreFont);
        edt_email = findViewById(R.id.edt_email);
        btnCode = findViewById(R.id.btnCode);
        btnCode.setOnClickListener(this);
        btnVerifie = findViewById(R.id.btnVerifie);
        btnVerifie.setOnClickListener(this);
        // This one dialog is shown by each network method and dismissed on each of their callback
        // paths, so its message is shared by all three steps.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Traitement en cours...");
    }

    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Builds the string one character at a time, each drawn with SecureRandom from the 36
     * uppercase letters and digits. A count of 8 gives 36^8, about 2.8 trillion, possible values,
     * and a count of 0 returns an empty string.
     */
    public static String randomAlphaNumeric(int count) {
        StringBuilder builder = new StringBuilder();
        // The post-decrement makes the loop run exactly count times: for count 3 it tests 3, 2 and
        // 1 as non-zero, then stops at 0.
        while (count-- != 0) {
            int character = RANDOM.nextInt(ALPHA_NUMERIC_STRING.length());
            builder.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return builder.toString();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Se connecter");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View view) {
        // The two button checks are separate ifs keyed on the view id, so each click runs only its
        // own branch.
        if (view.getId() == R.id.btnCode) {
            // initialize must come first because validate reads the email field, which stays null
            // until initialize fills it.
            initialize();
            if (!validate()) {
                Toast.makeText(getApplicationContext(), "Veuillez remplir tous les champs", Toast.LENGTH_SHORT).show();
                return;
            } else {
                chargerToken();
            }
        }
        if (view.getId() == R.id.btnVerifie) {
            // The four boxes are joined in order, so "1", "2", "3", "4" becomes "1234"; an empty
            // box just makes the code shorter.
            code = txt_number_1.getText().toString()+ txt_number_2.getText().toString()+ txt_number_3.getText().toString()+ txt_number_4.getText().toString();
            if (token == null) {
                Toast.makeText(getApplicationContext(), "Veuillez d'abord demander un code.", Toast.LENGTH_SHORT).show();
            } else if (!code.equals("")){
                verifCode(code, user_id);
            }
        }

    }

    private boolean validate() {
        boolean valid = true;
        // The email must be non-empty and match Android's standard email pattern; on failure the
        // error is shown on the field itself, as well as in the caller's toast.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edt_email.setError("Veuillez saisir un email valide");
            valid = false;
        }
        return valid;
    }

    private void verifCode(String code, int id) {
        progressDialog.show();
        // The code is converted to an integer before it is sent.
        call = apiService.getCodeSms(Integer.parseInt(code));
        Log.v("URLS : ", "endPoint : " + call.request().url().toString());
        call.enqueue(new Callback<UsersResponse>() {
            @Override
            public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                UsersResponse user = response.body();
                // A null body, as with an error status, skips both toasts but still reaches the
                // dismiss below.
                if (user != null) {
                    // Status 1 means the code was accepted; the server's message is shown in both
                    // cases, and only success moves on to the reset.
                    if (user.getStatus() == 1) {
                        Toast.makeText(getApplicationContext(), user.getMsg(), Toast.LENGTH_LONG).show();
                        resetPassword();
                    } else {
                        Toast.makeText(getApplicationContext(), user.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UsersResponse> call, Throwable t) {
                Log.e("Error", t.toString());
                Toast.makeText(getApplicationContext(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    private void initialize() {
        // Trimming keeps stray leading or trailing spaces from failing the email pattern.
        email = edt_email.getText().toString().trim();
    }

    private void chargerToken() {
        progressDialog.show();
        // The email is sent as a plain-text request part built from the field's trimmed text.
        RequestBody email_body = RequestBody.create(edt_email.getText().toString().trim(), MediaType.get("text/plain"));

        // Appel de l'API pour obtenir le token
        resetCall = apiService2.getTokenEmailSms(email_body);

        resetCall.enqueue(new Callback<ResetResponse>() {
            @Override
            public void onResponse(Call<ResetResponse> call, Response<ResetResponse> response) {
                // Three outcomes are possible: success with data stores token and phone; success
                // without body or data only warns; a non-2xx reply reports a connection error.
                if (response.isSuccessful()) {
                    // Vérification de la structure de la réponse pour assurer que 'data' n'est pas null
                    if (response.body() != null && response.body().getData() != null) {
                        // Récupération du token
                        token = response.body().getData().getToken();
                        phone = response.body().getData().getPhone();
                        Toast.makeText(getApplicationContext(), "Code envoyé.", Toast.LENGTH_LONG).show();
                    } else {
                        // Gestion d'une réponse sans données (par exemple message d'erreur API)
                        Toast.makeText(getApplicationContext(), "Données non disponibles.", Toast.LENGTH_LONG).show();
                        Log.e("API Error", "Données non disponibles dans la réponse : " + response);
                    }
                } else {
                    // Gestion d'une réponse non réussie
                    Toast.makeText(getApplicationContext(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_LONG).show();
                    Log.e("API Error", "Réponse échouée : " + response);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResetResponse> call, Throwable t) {
                // Gestion des erreurs de communication (échec réseau par exemple)
                Log.e("Error", t.toString());
                // A network failure is only logged, with no toast, so token keeps its earlier
                // value.
                progressDialog.dismiss();
            }
        });
    }

    private void resetPassword() {
        progressDialog.show();
        // One new eight-character value is sent as both password and confirmation, so the two
        // always match.
        String random = randomAlphaNumeric(8);

        // Préparation des paramètres
        RequestBody r_email = RequestBody.create(edt_email.getText().toString().trim(), MediaType.parse("text/plain"));
        RequestBody r_password = RequestBody.create(random, MediaType.parse("text/plain"));
        RequestBody password_confirmation = RequestBody.create(random, MediaType.parse("text/plain"));
        // token and phone come from chargerToken; this path is reached only after onClick has seen
        // a non-null token.
        RequestBody r_token = RequestBody.create(token, MediaType.parse("text/plain"));
        RequestBody r_phone = RequestBody.create(phone, MediaType.parse("text/plain"));

        // Appel de l'API pour réinitialiser le mot de passe
        resetCall = apiService2.resetSms(r_email, r_password, password_confirmation, r_token, r_phone);
        resetCall.enqueue(new Callback<ResetResponse>() {
            @Override
            public void onResponse(Call<ResetResponse> call, Response<ResetResponse> response) {
                // Success needs a 2xx status and a non-null message; the activity then finishes so
                // Back does not return to the reset form.
                if (response.isSuccessful()) {
                    // Vérification de la réponse pour s'assurer de la présence des données attendues
                    if (response.body() != null && response.body().getMessage() != null) {
                        // Succès, redirection vers l'activité de connexion
                        startActivity(new Intent(ForgotPasswordActivity.this, LoginActivity.class));
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    } else {
                        // Données incorrectes ou absentes dans la réponse
                        Toast.makeText(getApplicationContext(), "Données non disponibles.", Toast.LENGTH_LONG).show();
                        Log.e("API Error", "Données non disponibles dans la réponse : " + response);
                    }
                } else {
                    // Gestion d'une réponse non réussie (ex : 404, 500)
                    Toast.makeText(getApplicationContext(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_LONG).show();
                    Log.e("API Error", "Réponse échouée : " + response);
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResetResponse> call, Throwable t) {
                // Gestion des erreurs de communication
                Log.e("Error", t.toString());
                Toast.makeText(getApplicationContext(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }
}
