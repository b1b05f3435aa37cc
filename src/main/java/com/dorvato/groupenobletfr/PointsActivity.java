/*
 * Shows the user's stored point count on a button and on a read-only seek bar, and offers a
 * shortcut to the gift catalogue. On creation it also fetches the current questionnaire and, if
 * one arrives, asks in a non-cancelable dialog whether to answer it. Accepting sets
 * SurveyActivity's static questionnaireId and starts SurveyActivity for a result, with the
 * questionnaire serialized to JSON under "json_survey". Points are read from PreferenceUtils in
 * onCreate and again in onResume, so a value saved by another screen appears when the user returns
 * here.
 */
package com.dorvato.groupenobletfr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.dorvato.groupenobletfr.api.ApiConfig;
import com.dorvato.groupenobletfr.api.AppConfig;
import com.dorvato.groupenobletfr.model.Questionnaire;
import com.dorvato.groupenobletfr.model.QuestionnaireResponse;
import com.dorvato.groupenobletfr.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PointsActivity extends AppCompatActivity {

    public static int sizetab;
    /**
     * Request code passed with the survey launch, so its result can be told apart from other
     * returned results.
     */
    private static final int SURVEY_REQUEST = 1337;
    SeekBar seekbar_accent_light;

    ApiConfig apiService = AppConfig.getClient().create(ApiConfig.class);
    Call<QuestionnaireResponse> call;

    Button btnPoints;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points);

        // initComponent sets up the seek bar before the button lookup below. showAlert starts a
        // network request whose dialog can appear any time after onCreate returns.
        initToolbar();
        initComponent();
        showAlert();

        FloatingActionButton btnCalalogue = findViewById(R.id.btnCalalogue);
        btnCalalogue.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PointsActivity.this, GiftActivity.class);
                startActivity(intent);
            }
        });

        // btnPoints is assigned only here; onResume depends on it, and that holds because onCreate
        // always runs before onResume.
        btnPoints = findViewById(R.id.btnPoints);
        seekbar_accent_light = findViewById(R.id.seekbar_accent_light);
        btnPoints.setText(Integer.toString(PreferenceUtils.getPoints(PointsActivity.this)));

    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Accueil");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Thin wrapper; the dialog is shown from the request callback, not here.
     */
    private void showAlert() {
        chargerQuestionnaire();
    }

    private void chargerQuestionnaire() {
        call = apiService.getQuestionnaire();
        call.enqueue(new Callback<QuestionnaireResponse>() {
            @Override
            public void onResponse(Call<QuestionnaireResponse> call, Response<QuestionnaireResponse> response) {
                // The three checks guard the calls below, so a non-2xx reply, a null body or a
                // body without a questionnaire simply shows nothing.
                if (response.isSuccessful() && response.body() != null && response.body().getQuestionnaire() != null) {
                    final Questionnaire questionnaire = response.body().getQuestionnaire();
                    AlertDialog.Builder builder = new AlertDialog.Builder(PointsActivity.this);
                    // setCancelable(false) means back or a tap outside does not close the dialog;
                    // only OUI or NON close it.
                    builder.setTitle(questionnaire.getTitle()).setMessage("Répondre au questionnaire pour gagner des points ?")
                            .setCancelable(false)
                            .setPositiveButton("OUI", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // A static field set before the launch; it keeps its value for
                                    // the whole process, not just this intent.
                                    SurveyActivity.questionnaireId = questionnaire.getId();
                                    Intent intent = new Intent(PointsActivity.this, SurveyActivity.class);
                                    // The whole questionnaire goes through Gson, and
                                    // SurveyActivity deserializes it back into a Questionnaire.
                                    intent.putExtra("json_survey", new Gson().toJson(questionnaire));
                                    startActivityForResult(intent, SURVEY_REQUEST);
                                }
                            })
                            .setNegativeButton("NON", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                }
            }

            @Override
            public void onFailure(Call<QuestionnaireResponse> call, Throwable t) {
                // Failure is only logged; the user sees no dialog and no message.
                Log.e("Error", t.toString());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the label, since points may have changed while the survey or gift screen was
        // on top.
        btnPoints.setText(Integer.toString(PreferenceUtils.getPoints(PointsActivity.this)));
    }

    private void initComponent() {
        seekbar_accent_light = findViewById(R.id.seekbar_accent_light);
        // SRC_IN tints the progress drawable with the dark grey color while keeping the drawable's
        // shape.
        seekbar_accent_light.getProgressDrawable().setColorFilter(getResources().getColor(R.color.gris_fonce), PorterDuff.Mode.SRC_IN);
        int point = PreferenceUtils.getPoints(getApplicationContext());
        // Every branch sets the progress to the raw point value, so 1200 points gives progress
        // 1200; ProgressBar clamps the value to the maximum the layout gives it.
        if(point < 500){
            seekbar_accent_light.setProgress(point);
        }
        if(point >= 500 & point < 1000){
            seekbar_accent_light.setProgress( point);
        }
        if(point >= 1000 & point < 1500){
            seekbar_accent_light.setProgress( point);
        }
        if(point >= 1500){
            seekbar_accent_light.setProgress( point);
        }

        // the seek bar only displays points, touches are swallowed
        seekbar_accent_light.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
