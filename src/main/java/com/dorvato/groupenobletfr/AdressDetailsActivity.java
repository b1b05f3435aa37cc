/*
 * Shows one shop's details, taken from the static AdressMapsAdapter.adressDetails, which the
 * list's click handler sets just before it starts this screen, so that field must be set before
 * onCreate runs. The toolbar title and six text views are filled from that shop. The photos button
 * sends the shop's id as the "id" extra to PhotosGalerieActivity.
 */
package com.dorvato.groupenobletfr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorvato.groupenobletfr.adapter.AdressMapsAdapter;
import com.dorvato.groupenobletfr.model.AdressResponse;

/** The shop chosen on the map or in the list (AdressMapsAdapter.adressDetails). */
public class AdressDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adress_details);
        // Kept in a final local so the click listener below still reaches this shop if the static
        // field is later pointed elsewhere.
        final AdressResponse shop = AdressMapsAdapter.adressDetails;
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar is read on
        // the next line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(shop.getName());

        ((TextView) findViewById(R.id.tv_adressnamed)).setText(shop.getName());
        ((TextView) findViewById(R.id.tv_addressd)).setText(shop.getAddress());
        ((TextView) findViewById(R.id.tv_city)).setText(shop.getCity());
        ((TextView) findViewById(R.id.tv_tel)).setText(shop.getPhone());
        ((TextView) findViewById(R.id.tv_horaire)).setText(shop.getOpening());
        ((TextView) findViewById(R.id.tv_infos)).setText(shop.getInformations());

        findViewById(R.id.btn_photos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AdressDetailsActivity.this, PhotosGalerieActivity.class);
                intent.putExtra("id", shop.getId());
                startActivity(intent);
            }
        });
    }
}
