/*
 * Shows photo categories in a three-column staggered grid. Each category adds one header entry
 * carrying its title, followed by one entry per photo. Tapping an entry copies the whole list into
 * the static picturesItems and opens the image viewer with the tapped link, the index and type 2.
 * The categories are fetched once at creation and appended to the list the adapter displays.
 */
package com.dorvato.groupenobletfr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorvato.groupenobletfr.adapter.AdapterGridSectioned;
import com.dorvato.groupenobletfr.api.ApiConfig;
import com.dorvato.groupenobletfr.api.AppConfig;
import com.dorvato.groupenobletfr.model.CategorieResponse;
import com.dorvato.groupenobletfr.model.SectionImage;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalerieActivity extends AppCompatActivity {

    private View parent_view;
    private AdapterGridSectioned mAdapter;
    private RecyclerView recyclerView;

    /**
     * This is the same list object handed to the adapter, so appending to it and notifying the
     * adapter updates the grid.
     */
    List<SectionImage> item = new ArrayList<>();
    List<String> titleList = new ArrayList<>();
    /**
     * This list is static so the viewer can read it; each tap refills it from item.
     */
    public static List<SectionImage> picturesItems = new ArrayList<>();
    Call<CategorieResponse> call;
    ApiConfig apiService = AppConfig.getClient().create(ApiConfig.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galerie);
        parent_view = findViewById(android.R.id.content);

        initToolbar();

        initComponent();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Galerie Photo");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void initComponent() {
        recyclerView = findViewById(R.id.recyclerView);
        // Three columns, scrolling vertically.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(false);

        //set data and list adapter
        mAdapter = new AdapterGridSectioned(this, item);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterGridSectioned.OnItemClickListener() {
            @Override
            public void onItemClick(View view, SectionImage sectionImage, int i) {
                // Clearing before addAll makes the copy mirror item exactly, header entries
                // included, so positions line up with item.
                picturesItems.clear();
                picturesItems.addAll(item);
                Intent intent = new Intent(getApplicationContext(), ImageViewerActivity.class);
                intent.putExtra("link",sectionImage.image);
                intent.putExtra("index",i);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });

        getPhoto();

    }

    private void getPhoto() {
        call = apiService.getCategorie();
        call.enqueue(new Callback<CategorieResponse>() {
            @Override
            public void onResponse(Call<CategorieResponse> call, Response<CategorieResponse> response) {
                if (response.isSuccessful()) {
                    // An empty category list leaves the grid empty with no message.
                    if (response.body() != null && response.body().getCategories().size() > 0) {
                        for (int i = 0; i < response.body().getCategories().size(); i++) {
                            List<SectionImage> items = new ArrayList<>();
                            // A header entry has an empty image, the category title and a true
                            // flag; photo entries below have an image, an empty title and a false
                            // flag. For example, two categories with 3 and 2 photos give 1+3+1+2 =
                            // 7 entries.
                            items.add(new SectionImage("", response.body().getCategories().get(i).getTitle(), true));
                            for (int j = 0; j < response.body().getCategories().get(i).getPhotos().size(); j++) {
                                items.add(new SectionImage(response.body().getCategories().get(i).getPhotos().get(j).getPhoto(), "", false));
                            }
                            item.addAll(items);
                            // The adapter is notified after each category is appended, not once at
                            // the end.
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                }else {
                    Toast.makeText(getApplicationContext(), "Erreur de connexion, merci de réessayer.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CategorieResponse> call, Throwable t) {
                // A network failure is only logged, and the grid stays as it was.
                Log.e("Error", t.toString());
            }
        });
    }
}
