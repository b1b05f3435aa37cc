/*
 * Lists gifts from the API in a two-column grid and shows the user's stored point balance on a
 * button. Tapping a gift fills a detail card and rebinds the selection button to that gift.
 * Confirming compares the locally stored points with the gift's cost, then either shows a
 * not-enough-points dialog or calls buyGift with the cost, user id and gift id. A status-1 reply
 * shows the remaining balance, computed locally, and returns to the main screen, as do Back and
 * the toolbar home button.
 */
package com.dorvato.groupenobletfr;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvato.groupenobletfr.adapter.GiftAdapter;
import com.dorvato.groupenobletfr.api.ApiConfig;
import com.dorvato.groupenobletfr.api.AppConfig;
import com.dorvato.groupenobletfr.model.GiftResponse;
import com.dorvato.groupenobletfr.model.GiftsItem;
import com.dorvato.groupenobletfr.model.PointsResponse;
import com.dorvato.groupenobletfr.utils.PreferenceUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    GiftAdapter adapter;
    Button selection, btnPoints;
    CardView detailsGift;
    ImageView close;
    TextView tvGiftName, tvGiftDetails, titre;
    CircleImageView ivGift;
    /**
     * This list backs the adapter; chargerGift appends the fetched gifts to it.
     */
    List<GiftsItem> giftsItems = new ArrayList<>();
    Typeface titreFont;
    ApiConfig apiService = AppConfig.getClient().create(ApiConfig.class);
    Call<GiftResponse> call;
    Call<PointsResponse> callPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        initToolbar();
        titre = findViewById(R.id.titre);
        titreFont = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLight.ttf");
        titre.setTypeface(titreFont);
        detailsGift = findViewById(R.id.cardView_detailsGift);
        tvGiftName = findViewById(R.id.tv_giftname);
        tvGiftDetails = findViewById(R.id.tv_detailsgift);
        ivGift = findViewById(R.id.gift_img);
        close = findViewById(R.id.close);
        selection = findViewById(R.id.btn_selection);
        btnPoints = findViewById(R.id.btnPoints);
        // The balance is read from preferences once, at creation.
        btnPoints.setText(Integer.toString(PreferenceUtils.getPoints(this)));
        btnPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GiftActivity.this, PointsActivity.class));
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new GiftAdapter(this, giftsItems, new GiftAdapter.OnItemClickListener() {
            // Fills the detail card from the tapped gift and loads its image by appending the file
            // name to a fixed uploads base path.
            @Override
            public void onItemClick(View view, GiftsItem item) {
                tvGiftName.setText(item.getGift());
                tvGiftDetails.setText(item.getDesc());
                Glide.with(getApplicationContext()).load("http://203.0.113.10/uploads/gifts/"+item.getImage()).into(ivGift);
                detailsGift.setVisibility(View.VISIBLE);
                // Each gift tap replaces this listener, so the selection button always acts on the
                // gift shown last.
                selection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detailsGift.setVisibility(View.GONE);
                        // The balance is read when selection is pressed and captured as final for
                        // the dialog callbacks.
                        final int points = PreferenceUtils.getPoints(getApplicationContext());
                        AlertDialog.Builder builder = new AlertDialog.Builder(GiftActivity.this);
                        builder.setTitle("Sélectionner ce cadeau ?").setMessage("Sélectionner ce cadeau pour "+item.getPoints()+" points ?")
                                .setCancelable(false)
                                .setPositiveButton("OUI", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        // Only a strictly smaller balance is refused: with 100
                                        // points, a 100-point gift goes through and a 120-point
                                        // gift is refused.
                                        if (points < item.getPoints()){
                                            AlertDialog.Builder builder1 = new AlertDialog.Builder(GiftActivity.this);
                                            builder1.setTitle("Points Bonus")
                                                    .setMessage("Vous n'avez pas assez de point bonus pour sélectionner ce cadeau")
                                                    .setCancelable(false)
                                                    .setPositiveButton("OUI", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {

                                                        }
                                                    });
                                            builder1.create().show();
                                        }else{
                                            // The current balance is passed along so the success
                                            // dialog can show what remains.
                                            acheterCadeau(points, item.getPoints(), PreferenceUtils.getId(getApplicationContext()), item.getId());
                                        }

                                    }
                                })
                                .setNegativeButton("NON", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Closes the dialog without buying.
                                        dialog.cancel();
                                    }
                                });
                        builder.create().show();
                    }
                });

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailsGift.setVisibility(View.GONE);
            }
        });
        // Two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        recyclerView.setHasFixedSize(false);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setAdapter(adapter);
        chargerGift();
    }

    private void chargerGift() {
        call = apiService.getGift();
        call.enqueue(new Callback<GiftResponse>() {
            @Override
            public void onResponse(Call<GiftResponse> call, Response<GiftResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Gifts are appended without clearing first.
                        giftsItems.addAll(response.body().getGifts());
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GiftResponse> call, Throwable t) {
                Log.e("Error", t.toString());
                Toast.makeText(getApplicationContext(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Cadeaux");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void acheterCadeau(final int mypoint, int point, int user_id, int gift_id) {
        // The gift's cost is sent, not the balance, along with a fixed label describing the
        // transaction.
        callPoint = apiService.buyGift("Achat Cadeau", point, user_id, gift_id);
        callPoint.enqueue(new Callback<PointsResponse>() {
            @Override
            public void onResponse(Call<PointsResponse> call, Response<PointsResponse> response) {
                if (response.isSuccessful()) {
                    // Status 1 means the purchase was recorded; any other status shows a retry
                    // toast.
                    if (response.body().getStatus() == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(GiftActivity.this);
                        // The remainder is computed on the device, for example 250 - 100 = 150,
                        // not read from the server reply.
                        builder.setTitle("Félicitations").setMessage("Cadeau sélectionné avec succés rendez-vous à l'agence pour récuperer votre cadeau.\nPoints restants:"+(mypoint-point))
                                .setCancelable(false)
                                .setPositiveButton("OUI", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        // Confirming opens the main screen and finishes this one.
                                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                        GiftActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        finish();
                                    }
                                });
                        builder.create().show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Cadeau non sélectionné, merci de réessayer.", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PointsResponse> call, Throwable t) {
                Log.e("Error", t.toString());
                Toast.makeText(getApplicationContext(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens the main screen and finishes this one, instead of returning to the
        // previous screen.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through the same main-screen route as Back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
