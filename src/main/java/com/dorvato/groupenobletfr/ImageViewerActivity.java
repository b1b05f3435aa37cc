/*
 * Displays images full-screen in a ViewPager, each page an ImageView loaded by Glide from an entry
 * in urls. With extra "type" 2 it builds urls from the static GalerieActivity.picturesItems,
 * skipping section headers, and opens at the photo chosen by "index". Any other type, 1 by
 * default, shows only the picture named by "link".
 */
package com.dorvato.groupenobletfr;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dorvato.groupenobletfr.adapter.AdapterGridSectioned;
import com.dorvato.groupenobletfr.adapter.AdapterGridSectionedPhotos;
import com.dorvato.groupenobletfr.model.SectionImage;

import java.util.ArrayList;
import java.util.List;

/** Full-screen photos: type 1 the one picture at "link"; type 2 the gallery's photos from "index". */
public class ImageViewerActivity extends AppCompatActivity {

    /**
     * Filled once in onCreate before the adapter is set. The adapter's page count is its size.
     */
    final List<String> urls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        int index = getIntent().getIntExtra("index", 0);
        int page = 0;
        // index counts positions in picturesItems, headers included, while pages count photos
        // only, so page ends up as the number of photos before index. For example, [header, A, B,
        // header, C] with index 4 gives urls [A, B, C] and page 2, which is C.
        if (getIntent().getIntExtra("type", 1) == 2) {
            List<SectionImage> pictures = GalerieActivity.picturesItems;
            for (int i = 0; i < pictures.size(); i++) {
                if (pictures.get(i).section) continue;
                if (i < index) page++;
                urls.add(AdapterGridSectioned.PHOTO_URL + pictures.get(i).image);
            }
        } else {
            urls.add(AdapterGridSectionedPhotos.PICTURE_URL + getIntent().getStringExtra("link"));
        }
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A new ImageView is built for each page and removed in destroyItem.
                // isViewFromObject can compare directly because the view itself is the key object.
                ImageView image = new ImageView(ImageViewerActivity.this);
                Glide.with(ImageViewerActivity.this).load(urls.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(page);
    }
}
