/*
 * Runs one questionnaire as a ViewPager of radio-button pages, with one FragmentRadioboxes per
 * question. onCreate resets the static answered and score counters and the stored score,
 * deserializes the questionnaire from the "json_survey" extra, and gives each page its question
 * plus the stored score. go_to_next shows the stored score and moves forward one page unless the
 * last page is showing. The public static fields are shared with other classes and keep their
 * values for the life of the process.
 */
package com.dorvato.groupenobletfr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.dorvato.groupenobletfr.adapter.AdapterFragmentQ;
import com.dorvato.groupenobletfr.fragment.FragmentRadioboxes;
import com.dorvato.groupenobletfr.model.Question;
import com.dorvato.groupenobletfr.model.Questionnaire;
import com.dorvato.groupenobletfr.model.QuestionnaireResponse;
import com.dorvato.groupenobletfr.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class SurveyActivity extends AppCompatActivity {

    /**
     * Static so the launching screen can set it before starting this activity; it keeps its value
     * between launches until it is overwritten.
     */
    public static int questionnaireId;

    private ViewPager mPager;
    private TextView tvScore;
    public static int sizetab;
    public static int score;

    public static int answered = 0;
    private String styleString = null;
    private ArrayList<Fragment> arraylistFragments = new ArrayList<>();

    private QuestionnaireResponse mSurveyPojo;

    private AdapterFragmentQ mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_survey);
        initToolbar();

        tvScore = findViewById(R.id.tv_score);
        // The static counters would otherwise carry values over from an earlier survey in the same
        // process.
        answered = 0;
        score = 0;
        PreferenceUtils.removeScore(this.getApplicationContext());

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("json_survey")) {
            String jsonString = intent.getStringExtra("json_survey");

            // Désérialiser le questionnaire reçu directement
            Questionnaire questionnaire = new Gson().fromJson(jsonString, Questionnaire.class);

            if (questionnaire != null) {
                Log.i("json Object Survey = ", questionnaire.toString());

                List<Question> questions = questionnaire.getQuestions();

                // Builds one page per question, in list order; putSerializable requires each
                // Question to be Serializable.
                for (Question question : questions) {
                    Log.i("Question", question.getQuestionText());
                    FragmentRadioboxes fragmentRadioboxes = FragmentRadioboxes.newInstance();
                    Bundle args = new Bundle();
                    args.putSerializable("data", question); // Passer chaque question au fragment
                    // styleString is always null here, since it is never assigned after its
                    // declaration.
                    args.putString("style", styleString);
                    // Read after removeScore above, so every page receives the value stored after
                    // the reset.
                    args.putInt("score", PreferenceUtils.getScore(getApplicationContext()));
                    fragmentRadioboxes.setArguments(args);
                    arraylistFragments.add(fragmentRadioboxes);
                }

                // sizetab bounds go_to_next: with 5 questions, the last index is 4.
                sizetab = questions.size();

                // Initialiser le ViewPager
                mPager = findViewById(R.id.pager);
                mPagerAdapter = new AdapterFragmentQ(getSupportFragmentManager(), arraylistFragments);
                mPager.setAdapter(mPagerAdapter);
            } else {
                Log.e("Error", "Impossible de désérialiser le questionnaire.");
            }
        }
    }

    private void initToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // Ajout d'une icône de navigation pour le retour
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_24dp);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Questionnaire");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * On page 2 of 5, index 2 is less than 4, so the pager moves to page 3; on page 4 it stays
     * put. The score label and notifyDataSetChanged run in either case.
     */
    public void go_to_next() {
        tvScore.setText(String.valueOf(PreferenceUtils.getScore(getApplicationContext())));
        int index = mPager.getCurrentItem();
        if (index < sizetab - 1)
            mPager.setCurrentItem(index + 1);
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar up arrow goes through onBackPressed, so it gets the same fade transition
            // as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies a fade to the exit of this screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
