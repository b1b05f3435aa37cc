/*
 * Exercises the points flow for a user signed in with a given balance. The points screen shows the
 * balance and invites the user to a questionnaire. Answering every page adds the resulting score
 * to the stored points. Gifts are either bought, which lowers the balance, or refused when they
 * cost more than the user holds. Helpers wait for a dialog by its title, open the survey and
 * select a gift, and several tests reopen MainActivity to confirm the balance shown on its points
 * button.
 */
package com.dorvato.groupenobletfr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorvato.groupenobletfr.adapter.AdapterFragmentQ;
import com.dorvato.groupenobletfr.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PointsTest extends AppTestBase {

    /**
     * A lambda may only capture effectively final locals, so the one-element array carries the
     * dialog found inside the condition out to the caller. Requiring both a showing dialog and a
     * matching title skips any earlier dialog that is still the latest.
     */
    private static AlertDialog dialogTitled(String title) {
        AlertDialog[] dialog = new AlertDialog[1];
        waitFor(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].isShowing()
                && title.equals(String.valueOf(shadowOf(dialog[0]).getTitle())));
        return dialog[0];
    }

    private SurveyActivity openSurvey() {
        PointsActivity points = start(PointsActivity.class);
        // These asserts expect 1200 points, so every caller must sign in with 1200 first.
        assertEquals("1200", ((Button) points.findViewById(R.id.btnPoints)).getText().toString());
        assertEquals(1200, ((SeekBar) points.findViewById(R.id.seekbar_accent_light)).getProgress());
        // The invitation's positive button starts SurveyActivity, which next then picks up.
        dialogTitled("Votre avis nous intéresse").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return next(SurveyActivity.class);
    }

    /**
     * Returns the view of the fragment on the pager's current page, so the loop below always acts
     * on the question being shown.
     */
    private static View page(SurveyActivity survey) {
        ViewPager pager = survey.findViewById(R.id.pager);
        return ((AdapterFragmentQ) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void pointsScreenOffersTheQuestionnaire() {
        signIn(1, 1200);
        SurveyActivity survey = openSurvey();
        assertTrue(survey.getIntent().getStringExtra("json_survey").contains("Recommanderiez-vous nos magasins ?"));
        // questionnaireId is a static field, so its value outlives the activity that set it.
        assertEquals(1, SurveyActivity.questionnaireId);
        assertEquals(3, ((ViewPager) survey.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void answeringEveryQuestionCreditsTheScore() {
        signIn(1, 1200);
        SurveyActivity survey = openSurvey();
        // Each pass picks the first choice of the current question and continues; there are three
        // questions, as the pager count above shows.
        for (int question = 0; question < 3; question++) {
            View page = page(survey);
            RadioGroup choices = page.findViewById(R.id.radioGroup);
            choices.getChildAt(0).performClick();
            page.findViewById(R.id.button_continue).performClick();
        }
        // Three answers give a score of 200; waiting for the survey to finish before reading the
        // stored points then finds 1200 + 200 = 1400.
        assertEquals("200", ((TextView) survey.findViewById(R.id.tv_score)).getText().toString());
        waitFor(survey::isFinishing);
        assertEquals(1400, PreferenceUtils.getPoints(app));
        Button home = start(MainActivity.class).findViewById(R.id.btnPoints);
        waitFor(() -> home.getText().toString().equals("1400 points"));
    }

    @Test
    public void continuingWithoutAChoiceStays() {
        signIn(1, 1200);
        SurveyActivity survey = openSurvey();
        // Pressing continue with no choice selected shows a toast, keeps the pager on page 0 and
        // leaves the score at 0.
        page(survey).findViewById(R.id.button_continue).performClick();
        assertEquals("Veuillez choisir une réponse", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewPager) survey.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(0, PreferenceUtils.getScore(app));
    }

    /**
     * Tapping a row opens its details card; the selection button then asks for confirmation, and
     * the positive button confirms the purchase.
     */
    private GiftActivity selectGift(int position) {
        GiftActivity gifts = start(GiftActivity.class);
        RecyclerView list = gifts.findViewById(R.id.recyclerView);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.cardView_detailsGift).getVisibility());
        gifts.findViewById(R.id.btn_selection).performClick();
        dialogTitled("Sélectionner ce cadeau ?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return gifts;
    }

    @Test
    public void buyingAnAffordableGiftSpendsItsPoints() {
        signIn(1, 1200);
        GiftActivity gifts = selectGift(1);
        assertEquals("Sac de voyage", ((TextView) gifts.findViewById(R.id.cardView_detailsGift).findViewById(R.id.tv_giftname)).getText().toString());
        AlertDialog done = dialogTitled("Félicitations");
        // Going from 1200 points to 400 remaining means this gift cost 800.
        assertTrue(shadowOf(done).getMessage().toString().endsWith("Points restants:400"));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing the congratulations dialog returns to MainActivity, whose button shows the new
        // balance.
        Button home = next(MainActivity.class).findViewById(R.id.btnPoints);
        waitFor(() -> home.getText().toString().equals("400 points"));
    }

    @Test
    public void aGiftDearerThanThePointsIsRefusedWithoutACall() {
        // User 2 holds only 100 points, less than the price of gift 0, so the flow ends at the
        // bonus-points dialog.
        signIn(2, 100);
        selectGift(0);
        dialogTitled("Points Bonus");
        settle();
        // After settling, no activity has been started and the home balance is still 100.
        assertNull(shadowOf(app).getNextStartedActivity());
        Button home = start(MainActivity.class).findViewById(R.id.btnPoints);
        waitFor(() -> home.getText().toString().equals("100 points"));
    }
}
