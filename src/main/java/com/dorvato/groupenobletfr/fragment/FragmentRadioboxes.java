/*
 * Shows one survey question, taken from the "data" argument, as a radio group with one button per
 * choice. The continue button needs a choice. It then adds the question's points to the score,
 * which lives both in preferences and in SurveyActivity's static field, moves the activity to the
 * next question and counts the answer. When the count reaches the number of questions, it sends
 * the total to the server. The app credits the local points and closes the activity with RESULT_OK
 * only when the server answers with status 1.
 */
package com.dorvato.groupenobletfr.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvato.groupenobletfr.R;
import com.dorvato.groupenobletfr.SurveyActivity;
import com.dorvato.groupenobletfr.api.ApiConfig;
import com.dorvato.groupenobletfr.api.AppConfig;
import com.dorvato.groupenobletfr.model.PointsResponse;
import com.dorvato.groupenobletfr.model.Question;
import com.dorvato.groupenobletfr.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** One question of the survey: its choices as radio buttons; an answer earns the question's points. */
public class FragmentRadioboxes extends Fragment {

    /**
     * Set in onCreateView from the arguments and read later by the click listener for its points.
     */
    private Question question;
    private RadioGroup radioGroup;

    public static FragmentRadioboxes newInstance() {
        return new FragmentRadioboxes();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_radioboxes, container, false);
        // The arguments must hold a Serializable Question under "data". newInstance sets no
        // arguments, so the caller must call setArguments before the view is built.
        question = (Question) getArguments().getSerializable("data");
        TextView title = v.findViewById(R.id.textview_q_title);
        title.setText(question.getQuestionText());
        radioGroup = v.findViewById(R.id.radioGroup);
        // An empty choice list leaves the group with no buttons, so the check below can never pass
        // and the continue button never moves on.
        for (String choice : question.getChoices()) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setText(choice);
            radioGroup.addView(radioButton);
        }
        Button next = v.findViewById(R.id.button_continue);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_ID means no button is checked, so nothing is counted or stored until the user
                // picks one.
                if (radioGroup.getCheckedRadioButtonId() == View.NO_ID) {
                    Toast.makeText(getActivity(), "Veuillez choisir une réponse", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled before counting, so a second tap cannot add this question's points
                // twice or bump the answer count again.
                view.setEnabled(false);
                // Starts from the stored score rather than the static field. For example, a stored
                // 20 plus a question worth 5 gives 25, both saved and put in SurveyActivity.score.
                SurveyActivity.score = PreferenceUtils.getScore(getActivity()) + question.getPoints();
                PreferenceUtils.saveScore(SurveyActivity.score, getActivity());
                ((SurveyActivity) getActivity()).go_to_next();
                // Pre-increments the shared counter, so the send happens once, on the answer that
                // makes it equal sizetab. With sizetab 3, the third answer takes it from 2 to 3
                // and sends.
                if (++SurveyActivity.answered == SurveyActivity.sizetab)
                    envoyerScore(getActivity());
            }
        });
        return v;
    }

    private void envoyerScore(final Activity activity) {
        // Kept final so the callback credits exactly the score that was sent.
        final int score = SurveyActivity.score;
        ApiConfig apiService = AppConfig.getClient().create(ApiConfig.class);
        // The user id comes from preferences and the questionnaire id from SurveyActivity's static
        // field.
        apiService.setPoints(score, PreferenceUtils.getId(activity), SurveyActivity.questionnaireId).enqueue(new Callback<PointsResponse>() {
            @Override
            public void onResponse(Call<PointsResponse> call, Response<PointsResponse> response) {
                // Only status 1 counts as accepted. An error code, an empty body or any other
                // status shows the already-answered toast, credits nothing and leaves the activity
                // open.
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                    // Adds the sent score to the points already stored. For example, 1200 plus 25
                    // gives 1225.
                    PreferenceUtils.savePoints(PreferenceUtils.getPoints(activity) + score, activity);
                    Toast.makeText(activity, "Merci ! " + score + " points gagnés", Toast.LENGTH_LONG).show();
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    Toast.makeText(activity, "Questionnaire déjà répondu.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PointsResponse> call, Throwable t) {
                // A network failure is only logged: no toast appears, the activity stays open and
                // the button stays disabled.
                Log.e("Error", t.toString());
            }
        });
    }
}
