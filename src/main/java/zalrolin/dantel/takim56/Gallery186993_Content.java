/*
 * Photo screen of one gallery, bound to its photo-file array, asset folder and title.
 */
package zalrolin.dantel.takim56;

public class Gallery186993_Content extends GalleryContent {

    public Gallery186993_Content() {
        super(R.array.Gallery186993_photo_files, "Gallery186993/gallery_899157_182190_186993", R.string.Gallery186993_activity_title);
    }
}
