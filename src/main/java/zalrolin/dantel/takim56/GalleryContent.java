/*
 * Shows one full photo of a gallery. A subclass passes a string array of file names, an asset
 * folder and a title. onCreate takes the name at the intent's index_position, opens
 * assetFolder/name and decodes it into the photo view. As a detail screen, Up only finishes it.
 */
package zalrolin.dantel.takim56;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** The photo screen of a gallery: shows the full photo at the intent's index_position. */
public abstract class GalleryContent extends AndromoActivity {

    private final int photoFilesResId;

    private final String assetFolder;

    private final int titleResId;

    protected GalleryContent(int photoFilesResId, String assetFolder, int titleResId) {
        this.photoFilesResId = photoFilesResId;
        this.assetFolder = assetFolder;
        this.titleResId = titleResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets photo_content as the layout, so the photo view and the action bar
        // exist only after this call.
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleResId);
        String file = getResources().getStringArray(photoFilesResId)[getIntent().getIntExtra("index_position", 0)];
        try (InputStream in = getAssets().open(assetFolder + "/" + file)) {
            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }
}
