/*
 * Photo screen of one gallery, bound to its photo-file array, asset folder and title.
 */
package zalrolin.dantel.takim56;

public class Gallery186989_Content extends GalleryContent {

    public Gallery186989_Content() {
        super(R.array.Gallery186989_photo_files, "Gallery186989/gallery_899157_182190_186989", R.string.Gallery186989_activity_title);
    }
}
