/*
 * Shows the photos for one id, passed as the "id" intent extra, in a three-column staggered grid.
 * onCreate builds the toolbar and an adapter over the shared items list, then getPhoto requests
 * the pictures asynchronously. The callback refills that same list in place and notifies the
 * adapter, so the adapter and the activity must keep sharing one list instance. Tapping a photo
 * opens ImageViewerActivity with the photo name as "link" and type 1. An empty result swaps the
 * grid for an empty-state text, and an HTTP error or network failure shows a short toast.
 */
package com.dorvato.groupenobletfr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorvato.groupenobletfr.adapter.AdapterGridSectionedPhotos;
import com.dorvato.groupenobletfr.api.ApiConfig;
import com.dorvato.groupenobletfr.api.AppConfig;
import com.dorvato.groupenobletfr.model.PictureResponse;
import com.dorvato.groupenobletfr.model.PicturesItem;
import com.dorvato.groupenobletfr.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotosGalerieActivity extends AppCompatActivity {

    private View parent_view;
    TextView emptyphoto;

    private RecyclerView recyclerView;
    private AdapterGridSectionedPhotos mAdapter;

    /**
     * Service proxy built when the activity instance is created; every request on this screen goes
     * through it.
     */
    ApiConfig apiService = AppConfig.getClient().create(ApiConfig.class);
    Call<PictureResponse> call;

    /**
     * Backing list handed to the adapter by reference; getPhoto changes it in place instead of
     * replacing it, so the adapter sees the new rows after notifyDataSetChanged.
     */
    List<PicturesItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galerie);
        parent_view = findViewById(android.R.id.content);
        initToolbar();
        initComponent();
        Intent intent = getIntent();
        // A missing extra falls back to 0, and that 0 is still sent as the id.
        int id = intent.getIntExtra("id", 0);
        getPhoto(id);

    }



    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Galerie Photo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        emptyphoto = findViewById(R.id.tv_emptyphoto);
        recyclerView = findViewById(R.id.recyclerView);

        // Three spans laid out vertically; fixed size is off so the grid can change size as items
        // arrive.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(false);

        //set data and list adapter
        mAdapter = new AdapterGridSectionedPhotos(PhotosGalerieActivity.this, items, "");
        // The adapter starts empty; rows appear only after the getPhoto callback fills items.
        recyclerView.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.setOnItemClickListener(new AdapterGridSectionedPhotos.OnItemClickListener() {
            @Override
            public void onItemClick(View v, PicturesItem obj, int position) {
                Intent intent = new Intent(getApplicationContext(), ImageViewerActivity.class);
                // The viewer receives the picture's name as its link, with type 1 passed alongside
                // it.
                intent.putExtra("link", obj.getName());
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

    }


    /**
     * enqueue runs the request off the main thread, and Retrofit on Android delivers onResponse
     * and onFailure on the main thread, so the views can be touched directly in the callbacks.
     */
    private void getPhoto(int id) {
        call = apiService.getPhotos(id);
        call.enqueue(new Callback<PictureResponse>() {
            @Override
            public void onResponse(Call<PictureResponse> call, Response<PictureResponse> response) {
                // Only 2xx responses reach this branch; others, such as 404 or 500, fall through
                // to the toast below.
                if (response.isSuccessful()) {

                    PictureResponse pictureResponse = response.body();
                    // A null body on a successful response leaves the screen as it was, with no
                    // toast and no visibility change.
                    if (pictureResponse != null) {
                        // Expects the body to carry a pictures list; an empty list shows the
                        // empty-state text instead of the grid.
                        if (pictureResponse.getPictures().size() > 0) {
                            // Clearing before adding keeps a repeat load from duplicating rows.
                            items.clear();
                            items.addAll(response.body().getPictures());
                            mAdapter.notifyDataSetChanged();
                            emptyphoto.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                        } else {
                            emptyphoto.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Toast.makeText(PhotosGalerieActivity.this.getApplicationContext(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PictureResponse> call, Throwable t) {
                // Network errors and response parse failures land here; the throwable is only
                // logged.
                Log.e("Error", t.toString());
                Toast.makeText(PhotosGalerieActivity.this.getApplicationContext(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
