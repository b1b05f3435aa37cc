/*
 * Home screen that wires five buttons to their screens and keeps the points button's label
 * current. onResume sets the label from the points stored by PreferenceUtils. The getUser request
 * then replaces it and stores the fresh count. The user id comes from the PROFILE_EXTRA extra, or
 * from the stored id when the screen is opened without it.
 */
package com.dorvato.groupenobletfr;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorvato.groupenobletfr.api.ApiConfig;
import com.dorvato.groupenobletfr.api.AppConfig;
import com.dorvato.groupenobletfr.model.UsersResponse;
import com.dorvato.groupenobletfr.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Home: the user's points and the ways into the app. */
public class MainActivity extends AppCompatActivity {

    Button btnPoints;
    TextView titre;
    ApiConfig apiService = AppConfig.getClient().create(ApiConfig.class);
    Call<UsersResponse> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Accueil");
        titre = findViewById(R.id.titre);
        titre.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf"));

        btnPoints = findViewById(R.id.btnPoints);
        // open only attaches a listener that starts the given activity class. The view must not be
        // null, so each id has to exist in activity_main.
        open(btnPoints, PointsActivity.class);
        open(findViewById(R.id.btnCalalogue), GiftActivity.class);
        open(findViewById(R.id.galerieButton), GalerieActivity.class);
        open(findViewById(R.id.weatherButton), WeatherActivity.class);
        open(findViewById(R.id.adressButton), AdressMapsActivity.class);

        // getIntExtra falls back to PreferenceUtils.getId, so the extra sent by the login and
        // verification screens wins when present.
        chargerUser(getIntent().getIntExtra("PROFILE_EXTRA", PreferenceUtils.getId(this)));
    }

    private void open(View button, final Class<?> screen) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to this screen, so points stored by
        // other screens show without a new request.
        btnPoints.setText(PreferenceUtils.getPoints(this) + " points");
    }

    private void chargerUser(int id) {
        call = apiService.getUser(id);
        call.enqueue(new Callback<UsersResponse>() {
            @Override
            public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                UsersResponse user = response.body();
                // Only a reply with status 1 updates the count. Other replies and failures leave
                // the stored value on screen.
                if (user != null && user.getStatus() == 1) {
                    PreferenceUtils.savePoints(user.getUser().getPoints(), getApplicationContext());
                    btnPoints.setText(user.getUser().getPoints() + " points");
                }
            }

            @Override
            public void onFailure(Call<UsersResponse> call, Throwable t) {
                Log.e("Error", t.toString());
            }
        });
    }
}
