/*
 * Photo screen of one gallery, bound to its photo-file array, asset folder and title.
 */
package zalrolin.dantel.takim56;

public class Gallery186991_Content extends GalleryContent {

    public Gallery186991_Content() {
        super(R.array.Gallery186991_photo_files, "Gallery186991/gallery_899157_182190_186991", R.string.Gallery186991_activity_title);
    }
}
