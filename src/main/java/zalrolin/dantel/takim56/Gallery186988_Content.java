/*
 * Photo screen of one gallery, bound to its photo-file array, asset folder and title.
 */
package zalrolin.dantel.takim56;

public class Gallery186988_Content extends GalleryContent {

    public Gallery186988_Content() {
        super(R.array.Gallery186988_photo_files, "Gallery186988/gallery_899157_182190_186988", R.string.Gallery186988_activity_title);
    }
}
