/*
 * Checks the gallery screens through the helpers of AppTestBase. The category grid lists five
 * items and a tapped photo opens the image viewer on that photo. A shop's photo screen shows its
 * pictures, or, for a shop with none, an empty message in place of the grid.
 */
package com.dorvato.groupenobletfr;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class GalleryTest extends AppTestBase {

    @Test
    public void galleryListsEachCategoryWithItsPhotosAndOpensOne() {
        GalerieActivity gallery = start(GalerieActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        // Both conditions are needed: the count can reach five before position 4 has been laid
        // out, and until then findViewHolderForAdapterPosition returns null.
        waitFor(() -> grid.getAdapter().getItemCount() == 5 && grid.findViewHolderForAdapterPosition(4) != null);
        assertEquals("Inauguration", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals("Salon de l'habitat", ((TextView) grid.findViewHolderForAdapterPosition(3).itemView).getText().toString());

        // The viewer's "link" extra names the tapped picture.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        ImageViewerActivity viewer = next(ImageViewerActivity.class);
        assertEquals("salon1.png", viewer.getIntent().getStringExtra("link"));
        ViewPager pages = viewer.findViewById(R.id.pager);
        assertEquals(3, pages.getAdapter().getCount());
        // Three pages with page 2 current means the viewer opens on the third of its photos, not
        // on the first.
        assertEquals(2, pages.getCurrentItem());
    }

    /**
     * Builds the activity from an explicit intent so the shop id arrives as the "id" extra before
     * setup runs create, start and resume.
     */
    private PhotosGalerieActivity photosOf(int shop) {
        Intent intent = new Intent(app, PhotosGalerieActivity.class).putExtra("id", shop);
        return Robolectric.buildActivity(PhotosGalerieActivity.class, intent).setup().get();
    }

    @Test
    public void aShopsPicturesOrTheEmptyMessage() {
        PhotosGalerieActivity photos = photosOf(1);
        RecyclerView grid = photos.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);
        // With two pictures present, the empty message stays hidden.
        assertEquals(View.GONE, photos.findViewById(R.id.tv_emptyphoto).getVisibility());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImageViewerActivity viewer = next(ImageViewerActivity.class);
        assertEquals("rouen2.png", viewer.getIntent().getStringExtra("link"));
        // The viewer has a single page here even though the grid held two pictures.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());

        // Shop 3 yields no pictures, so the message becomes visible and the grid is hidden.
        PhotosGalerieActivity none = photosOf(3);
        waitFor(() -> none.findViewById(R.id.tv_emptyphoto).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.recyclerView).getVisibility());
    }
}
