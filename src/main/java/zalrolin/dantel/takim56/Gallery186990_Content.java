/*
 * Photo screen of one gallery, bound to its photo-file array, asset folder and title.
 */
package zalrolin.dantel.takim56;

public class Gallery186990_Content extends GalleryContent {

    public Gallery186990_Content() {
        super(R.array.Gallery186990_photo_files, "Gallery186990/gallery_899157_182190_186990", R.string.Gallery186990_activity_title);
    }
}
