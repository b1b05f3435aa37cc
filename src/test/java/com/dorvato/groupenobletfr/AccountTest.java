/*
 * Robolectric tests that drive the account screens through their views against the test server.
 * They cover login, form validation, registration with SMS code check, password reset by code,
 * handling of failed calls, the shape of the delete request, and the points shown at home. Each
 * test opens screens with start, follows started intents with next, and waits for asynchronous
 * answers with waitFor or settle before asserting. The server's lastSms holds the code the app
 * should have sent, so tests can type the right or a wrong code.
 */
package com.dorvato.groupenobletfr;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvato.groupenobletfr.api.ApiConfig;
import com.dorvato.groupenobletfr.api.AppConfig;
import com.dorvato.groupenobletfr.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Casts to TextView so the same helper fills any text field by id.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Submits by clicking the button and returns the screen, so callers can check field errors.
     * The answer arrives later, so callers must wait for its effects.
     */
    private LoginActivity logIn(String email, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static void typeCode(android.app.Activity screen, String code) {
        // Each character goes into one of the four one-digit fields. The code needs at least four
        // characters or substring throws; extra characters are ignored.
        int[] fields = {R.id.txt_number_1, R.id.txt_number_2, R.id.txt_number_3, R.id.txt_number_4};
        for (int i = 0; i < 4; i++) type(screen, fields[i], code.substring(i, i + 1));
    }

    @Test
    public void logInWithASeededAccountOpensHomeAndSavesTheUser() {
        // The server knows this account as id 1 with 1200 points. Home must receive the id as
        // PROFILE_EXTRA, and both values must be saved.
        logIn("claire.martin@example.com", "noblet2026");
        MainActivity home = next(MainActivity.class);
        assertEquals(1, home.getIntent().getIntExtra("PROFILE_EXTRA", 0));
        assertEquals(1, PreferenceUtils.getId(app));
        assertEquals(1200, PreferenceUtils.getPoints(app));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndSavesNothing() {
        LoginActivity login = logIn("claire.martin@example.com", "wrong");
        // Waits for the toast because the answer arrives asynchronously. Afterwards no screen may
        // have started, and the id keeps its default of 0.
        waitForToast("Email ou mot de passe incorrect");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, PreferenceUtils.getId(app));
    }

    @Test
    public void emptyOrMalformedFieldsSendNothing() {
        // A malformed email and an empty password must set errors on both fields before any
        // request is sent.
        LoginActivity login = logIn("not-an-email", "");
        assertNotNull(((EditText) login.findViewById(R.id.edt_email)).getError());
        assertNotNull(((EditText) login.findViewById(R.id.edt_password)).getError());

        RegisterActivity register = start(RegisterActivity.class);
        register.findViewById(R.id.btnRegister).performClick();
        // The toast is shown synchronously, so no wait is needed. settle then gives any stray
        // request time to land, and lastSms staying null proves none did.
        assertEquals("Veuillez remplir tous les champs", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(server.lastSms);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static void fillRegistration(RegisterActivity register) {
        type(register, R.id.edt_firstname, "Jeanne");
        type(register, R.id.edt_lastname, "Leroy");
        type(register, R.id.edt_email, "jeanne.leroy@example.com");
        type(register, R.id.edt_phone, "0611223344");
        type(register, R.id.edt_city, "Lisieux");
        type(register, R.id.edt_company, "Leroy SARL");
        type(register, R.id.edt_password, "pomme2026");
    }

    @Test
    public void registerThenVerifyTheSmsCodeOpensHome() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.txt_register).performClick();
        RegisterActivity register = next(RegisterActivity.class);
        fillRegistration(register);
        register.findViewById(R.id.btnRegister).performClick();
        VerificationActivity verification = next(VerificationActivity.class);
        // Registration saves the new account's id, 3, before the code is verified.
        assertEquals(3, PreferenceUtils.getId(app));

        // Picks a code that surely differs from the one sent: "0000", or "1111" when "0000" was
        // the code.
        typeCode(verification, server.lastSms.equals("0000") ? "1111" : "0000");
        verification.findViewById(R.id.btnVerifie).performClick();
        waitForToast("Code incorrect");

        typeCode(verification, server.lastSms);
        verification.findViewById(R.id.btnVerifie).performClick();
        next(MainActivity.class);
    }

    @Test
    public void resetByCodeEndsOnLoginAndTheNewPasswordLogsIn() {
        start(LoginActivity.class).findViewById(R.id.txt_forgot_password).performClick();
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        type(forgot, R.id.edt_email, "paul.durand@example.com");
        forgot.findViewById(R.id.btnCode).performClick();
        waitForToast("Code envoyé.");
        // The code the server sent is typed back to pass verification.
        typeCode(forgot, server.lastSms);
        forgot.findViewById(R.id.btnVerifie).performClick();
        next(LoginActivity.class);

        // After the reset, the same SMS code works as the new password, and the account logs in as
        // id 2.
        logIn("paul.durand@example.com", server.lastSms);
        next(MainActivity.class);
        assertEquals(2, PreferenceUtils.getId(app));
    }

    @Test
    public void failedCallsCloseTheProgressAndSaySo() throws Exception {
        // With 0 as the fallback and no prefixes, every request gets a dropped connection, so
        // registration must fail, show the error toast and close its progress dialog.
        serve(0);
        RegisterActivity register = start(RegisterActivity.class);
        fillRegistration(register);
        register.findViewById(R.id.btnRegister).performClick();
        waitForToast("Erreur de connexion, merci de réessayer.");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String verified = "{\"status\":1,\"msg\":\"Code vérifié\"}";
        // Only /api/sms/ answers. Verifying before any code was requested must be refused on the
        // spot with a toast.
        serve(0, "/api/sms/", verified);
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        type(forgot, R.id.edt_email, "paul.durand@example.com");
        typeCode(forgot, "1234");
        forgot.findViewById(R.id.btnVerifie).performClick();
        assertEquals("Veuillez d'abord demander un code.", ShadowToast.getTextOfLatestToast());
        settle();

        // The code request and the SMS path now answer. Any other path the verify step reaches
        // drops its connection, so the flow must still end in the error toast with the dialog
        // closed.
        serve(0, "/password/sms/email", "{\"data\":{\"token\":\"a1b2\",\"phone\":\"0605060708\"}}", "/api/sms/", verified);
        forgot.findViewById(R.id.btnCode).performClick();
        waitForToast("Code envoyé.");
        forgot.findViewById(R.id.btnVerifie).performClick();
        waitForToast("Erreur de connexion, merci de réessayer.");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Every path drops again, to check that verification fails cleanly a second time.
        serve(0);
        // Clears the last toast, so waitForToast cannot match the identical text left over from
        // the previous step.
        ShadowToast.reset();
        forgot.findViewById(R.id.btnVerifie).performClick();
        waitForToast("Erreur de connexion, merci de réessayer.");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deletingAnAccountSendsAPost() {
        // Builds the call without executing it; request() exposes the method and the full URL to
        // check.
        Request request = AppConfig.getClient().create(ApiConfig.class).deleteUser(3).request();
        assertEquals("POST", request.method());
        assertEquals("http://203.0.113.10/api/users/delete/3", request.url().toString());
    }

    @Test
    public void homeShowsThePointsTheServerHolds() {
        // Saves id 2 with 0 points, so the 100 shown must come from the server, and home must also
        // store that value.
        signIn(2, 0);
        MainActivity home = start(MainActivity.class);
        Button points = home.findViewById(R.id.btnPoints);
        waitFor(() -> points.getText().toString().equals("100 points"));
        assertEquals(100, PreferenceUtils.getPoints(app));
        // The address button must start the map screen.
        home.findViewById(R.id.adressButton).performClick();
        assertEquals(AdressMapsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
