/*
 * Checks a four-digit code. The digits typed in four separate fields are joined and sent, with the
 * stored user id, through the getCode call. A reply with status 1 opens MainActivity with that id
 * and closes this screen. Another status shows the server's message, while a null body or a
 * network failure shows nothing to the user.
 */
package com.dorvato.groupenobletfr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvato.groupenobletfr.api.ApiConfig;
import com.dorvato.groupenobletfr.api.AppConfig;
import com.dorvato.groupenobletfr.model.UsersResponse;
import com.dorvato.groupenobletfr.utils.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The account's check: the four digits of the code sent by SMS. */
public class VerificationActivity extends AppCompatActivity {

    EditText txt_number_1, txt_number_2, txt_number_3, txt_number_4;
    ApiConfig apiService = AppConfig.getClient().create(ApiConfig.class);
    Call<UsersResponse> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        txt_number_1 = findViewById(R.id.txt_number_1);
        txt_number_2 = findViewById(R.id.txt_number_2);
        txt_number_3 = findViewById(R.id.txt_number_3);
        txt_number_4 = findViewById(R.id.txt_number_4);
        Button btnVerifie = findViewById(R.id.btnVerifie);
        btnVerifie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are joined in order, so 1, 2, 3, 4 give "1234". If any field is empty the
                // length is under 4 and nothing is sent. parseInt drops leading zeros, so "0123"
                // goes out as 123.
                String code = txt_number_1.getText().toString() + txt_number_2.getText().toString()
                        + txt_number_3.getText().toString() + txt_number_4.getText().toString();
                if (code.length() == 4)
                    verifCode(Integer.parseInt(code));
            }
        });
    }

    private void verifCode(int code) {
        // The id comes from PreferenceUtils, where the login screen saved it before opening this
        // one.
        call = apiService.getCode(code, PreferenceUtils.getId(getApplicationContext()));
        call.enqueue(new Callback<UsersResponse>() {
            @Override
            public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                UsersResponse user = response.body();
                if (user != null && user.getStatus() == 1) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // Uses the same PROFILE_EXTRA key that MainActivity reads to load the user.
                    intent.putExtra("PROFILE_EXTRA", PreferenceUtils.getId(getApplicationContext()));
                    startActivity(intent);
                    finish();
                } else if (user != null) {
                    Toast.makeText(getApplicationContext(), user.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UsersResponse> call, Throwable t) {
                Log.e("Error", t.toString());
            }
        });
    }
}
