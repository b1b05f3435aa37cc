/*
 * Collects sign-up details from seven text fields, checks them locally, and sends them to the
 * server as text/plain request bodies. registerUser copies the trimmed field texts into member
 * strings, validate marks each bad field with an error, and only if every check passes does
 * onRegisterSuccess post them. On a reply with status 1, the returned user's id, token, shop flag,
 * phone and points go into PreferenceUtils, together with the typed email and password. The user
 * is then sent to VerificationActivity if the account status is 0, or else to MainActivity, and
 * this screen finishes. Any other reply, or a network failure, leaves the form open with a toast.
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
import androidx.appcompat.widget.Toolbar;

import com.dorvato.groupenobletfr.api.ApiConfig;
import com.dorvato.groupenobletfr.api.AppConfig;
import com.dorvato.groupenobletfr.model.UsersResponse;
import com.dorvato.groupenobletfr.utils.PreferenceUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {

    private EditText edt_firstname, edt_lastname, edt_city, edt_phone, edt_password, edt_company, edt_email;

    ProgressDialog progressDialog;

    TextView titre;
    Typeface titreFont;

    private String firstname, lastname, city, phone, company, email, password, role;

    String role_id;

    ApiConfig apiService = AppConfig.getClient().create(ApiConfig.class);
    Call<UsersResponse> call;
    UsersResponse user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initToolbar();

        titre = findViewById(R.id.titre);
        titreFont = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
        titre.setTypeface(titreFont);

        edt_firstname = findViewById(R.id.edt_firstname);
        edt_lastname = findViewById(R.id.edt_lastname);
        edt_email = findViewById(R.id.edt_email);
        edt_phone = findViewById(R.id.edt_phone);
        edt_city = findViewById(R.id.edt_city);
        edt_company = findViewById(R.id.edt_company);
        edt_password = findViewById(R.id.edt_password);

        Button btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerUser();
            }
        });

        // Created once and reused: shown when a request starts and dismissed in both callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Traitement en cours...");

    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("S'inscrire");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * initialize must run first, because the member strings are null until it does and isEmpty
     * would throw. Each check runs even after an earlier one failed, so every bad field gets its
     * error at once; for example, a 31-character first name fails the length check.
     */
    private boolean  validate() {
        boolean valid = true;

        if (firstname.isEmpty() || firstname.length() > 30) {
            edt_firstname.setError("Veuillez saisir un prénom correct");
            valid = false;
        } else {
            valid = true;
        }


        if( lastname.isEmpty() || lastname.length() > 30){
            edt_lastname.setError("Veuillez saisir un nom correct");
                valid = false;
        }


        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edt_email.setError("Veuillez saisir un email valide");
            valid = false;
        }

        if (password.isEmpty()) {
            edt_password.setError("Veuillez saisir un mot de passe");
            valid = false;
        }

        if (phone.isEmpty()) {
            edt_phone.setError("Veuillez saisir une numéro téléphone");
            valid = false;
        }

        if (city.isEmpty()) {
            edt_city.setError("Veuillez saisir une ville");
            valid = false;
        }

        if (company.isEmpty()) {
            edt_company.setError("Veuillez saisir une compagnie");
            valid = false;
        }

        return valid;
    }

    /**
     * Trims every field, the password included, so spaces typed at either end are not sent.
     */
    private void initialize() {
        firstname = edt_firstname.getText().toString().trim();
        lastname = edt_lastname.getText().toString().trim();
        phone = edt_phone.getText().toString().trim();
        city = edt_city.getText().toString().trim();
        company = edt_company.getText().toString().trim();
        password = edt_password.getText().toString().trim();
        email = edt_email.getText().toString().trim();
    }

    /**
     * Called from the register button; nothing is sent unless validate returns true.
     */
    private void registerUser() {
        initialize();

        if (!validate()) {
            Toast.makeText(this, "Veuillez remplir tous les champs", Toast.LENGTH_SHORT).show();
        } else {
            onRegisterSuccess();
        }
    }

    /**
     * Sends the registration and shows the progress dialog; the outcome is known only in the
     * callback below.
     */
    private void onRegisterSuccess() {
        progressDialog.show();
        RequestBody rq_firstname = RequestBody.create(MediaType.parse("text/plain"), firstname);
        RequestBody rq_lastname = RequestBody.create(MediaType.parse("text/plain"), lastname);
        RequestBody rq_email = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody rq_phone = RequestBody.create(MediaType.parse("text/plain"), phone);
        RequestBody rq_password = RequestBody.create(MediaType.parse("text/plain"), password);
        RequestBody rq_city = RequestBody.create(MediaType.parse("text/plain"), city);
        RequestBody rq_company = RequestBody.create(MediaType.parse("text/plain"), company);
        // Role name and role id are fixed constants, not taken from the form.
        RequestBody rq_role = RequestBody.create(MediaType.parse("text/plain"), "Invité");
        RequestBody rq_role_id = RequestBody.create(MediaType.parse("text/plain"), "1");

        // The same password body fills two argument positions of registerUser.
        call = apiService.registerUser(rq_firstname, rq_lastname, rq_email, rq_password, rq_password, rq_phone, rq_city, rq_company, rq_role_id, rq_role);
        call.enqueue(new Callback<UsersResponse>() {
            @Override
            public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                UsersResponse user = response.body();
                if (user != null) {
                    // A status of 1 on the response means accepted; any other value shows the
                    // server's own message.
                    if (user.getStatus() == 1) {
                        PreferenceUtils.saveId(user.getUser().getId(), getApplicationContext());
                        PreferenceUtils.saveToken(user.getUser().getApiToken(), getApplicationContext());
                        // Email and password are read again from the fields rather than from the
                        // members; the password is saved as typed, without trim.
                        PreferenceUtils.saveEmail(edt_email.getText().toString().trim(), getApplicationContext());
                        PreferenceUtils.savePassword(edt_password.getText().toString(), getApplicationContext());
                        PreferenceUtils.saveIsShop(user.getUser().getIsShop(), getApplicationContext());
                        PreferenceUtils.savePhone(user.getUser().getPhone(), getApplicationContext());
                        PreferenceUtils.savePoints(user.getUser().getPoints(), getApplicationContext());
                        // The account status nested in the user chooses the destination: 0 leads
                        // to verification, and any other value leads to MainActivity with the id
                        // as PROFILE_EXTRA.
                        if (user.getUser().getStatus() == 0) {
                            Intent intent = new Intent(getApplicationContext(), VerificationActivity.class);
                            startActivity(intent);
                            // finish takes the form off the back stack, so pressing back does not
                            // return to it.
                            finish();
                        } else {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            intent.putExtra("PROFILE_EXTRA", user.getUser().getId());
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), user.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Retrofit leaves body() null for non-2xx replies, so server rejections also
                    // end up here.
                    Log.v("Response", response.toString());
                    Toast.makeText(getApplicationContext(), "Inscription refusée, merci de réessayer.", Toast.LENGTH_SHORT).show();
                }
                // Dismissed after every response branch, errors included.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UsersResponse> call, Throwable t) {
                Log.e("Error", t.toString());
                Toast.makeText(getApplicationContext(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Public with a View parameter, so it fits the signature of a layout onClick handler.
     */
    public void showTerms(View view) {
        Intent intent = new Intent(this.getApplicationContext(), PrivacyActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
