/*
 * Photo screen of one gallery, bound to its photo-file array, asset folder and title.
 */
package zalrolin.dantel.takim56;

public class Gallery186992_Content extends GalleryContent {

    public Gallery186992_Content() {
        super(R.array.Gallery186992_photo_files, "Gallery186992/gallery_899157_182190_186992", R.string.Gallery186992_activity_title);
    }
}
