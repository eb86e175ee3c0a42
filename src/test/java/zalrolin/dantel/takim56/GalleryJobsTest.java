/*
 * Robolectric tests that run once for each class in MainActivity.GALLERIES. They cover thumbnail
 * loading and caching, opening the photo screen, sharing through FileAssetProvider, setting a
 * wallpaper through a MediaStore copy or the wallpaper service, the storage-permission flow, and
 * Up navigation. Helpers derive the gallery id from the class name and rebuild resource names and
 * asset paths from it. A shadow replaces the wallpaper service, and setUp resets its static state
 * before each case.
 */
package zalrolin.dantel.takim56;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2 to 7 of every gallery, run through each of the six gallery classes. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = GalleryJobsTest.RecordingWallpaperManager.class)
public class GalleryJobsTest {

    /** The device's wallpaper service: records what is set, or fails when told to. */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * Bytes of each wallpaper that went through, in order.
         */
        static final List<byte[]> wallpapers = new ArrayList<>();
        /**
         * Every stream handed in, kept even when the call fails, so a test can check afterwards
         * that it was closed.
         */
        static final List<InputStream> streams = new ArrayList<>();
        /**
         * When true, setStream throws after recording the stream.
         */
        static boolean failing;

        @Implementation
        protected void setStream(InputStream data) throws IOException {
            streams.add(data);
            if (failing) {
                throw new IOException("wallpaper refused");
            }
            // Reads the stream to its end so the bytes can be compared with the asset.
            wallpapers.add(data.readAllBytes());
        }
    }

    /** The MediaStore row that an earlier copy of the photo left, with id 7. */
    static class EarlierCopyRow extends BaseCursor {
        /**
         * Set by close, so a test can tell that the app released the cursor.
         */
        boolean closed;

        @Override
        public boolean moveToFirst() {
            // Always reports a row, as if a copy of the photo were already indexed.
            return true;
        }

        @Override
        public int getColumnIndex(String column) {
            // Every column resolves to index 0, so any getInt lookup the app makes answers the
            // same value.
            return 0;
        }

        @Override
        public int getInt(int column) {
            return 7;
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    /**
     * The {0} name labels each run with its gallery class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        List<Object[]> galleries = new ArrayList<>();
        // One parameter set per gallery, so adding a class to GALLERIES adds a run.
        for (Class<?> gallery : MainActivity.GALLERIES) {
            galleries.add(new Object[] {gallery});
        }
        return galleries;
    }

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Class<? extends AndromoActivity> galleryClass;

    private final String id;

    private AndromoActivity gallery;

    public GalleryJobsTest(Class<? extends AndromoActivity> galleryClass) {
        this.galleryClass = galleryClass;
        // Strips the Gallery prefix. For example, Gallery186990 gives the id 186990, which the
        // helpers use to build resource names.
        this.id = galleryClass.getSimpleName().substring("Gallery".length());
    }

    @Before
    public void setUp() {
        // The shadow's lists and flag are static, so without this reset they would carry over
        // between cases and runs.
        RecordingWallpaperManager.wallpapers.clear();
        RecordingWallpaperManager.streams.clear();
        RecordingWallpaperManager.failing = false;
    }

    private AndromoActivity launch() {
        // setup drives create, start and resume, so the screen is laid out and shown.
        return Robolectric.buildActivity(galleryClass).setup().get();
    }

    private RecyclerView recycler() {
        return (RecyclerView) gallery.findViewById(R.id.recycler);
    }

    private ImageView thumbnail(int position) {
        // Treats the child index as the adapter position. This holds while every item is on
        // screen, which the browse test checks.
        return (ImageView) recycler().getChildAt(position).findViewById(R.id.thumbnail);
    }

    /**
     * Looks up Gallery<id>_<kind> by name. For example, kind photo_files with id 186990 gives the
     * Gallery186990_photo_files array.
     */
    private String[] array(String kind) {
        return gallery.getResources().getStringArray(gallery.getResources()
            .getIdentifier("Gallery" + id + "_" + kind, "array", gallery.getPackageName()));
    }

    private String assetPath(int index) {
        // The same folder string that the _Content class passes to GalleryContent, plus the file
        // name at that index.
        return "Gallery" + id + "/gallery_899157_182190_" + id + "/" + array("photo_files")[index];
    }

    private byte[] assetBytes(int index) throws IOException {
        try (InputStream in = gallery.getAssets().open(assetPath(index))) {
            return in.readAllBytes();
        }
    }

    /** Long-presses a thumbnail and returns the context menu entry of the given group. */
    private MenuItem contextItem(int position, int group) {
        // Builds a real context menu so that the view's own context-menu creation fills it, as on
        // a long press.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        recycler().getChildAt(position).createContextMenu(menu);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        // Fails here rather than returning null, so a missing entry points at the menu instead of
        // a later NullPointerException.
        throw new AssertionError("no menu entry of group " + group);
    }

    private Intent nextChooserTarget() {
        // Pops the next started activity. The app must wrap its intent in a chooser, and the
        // chooser's EXTRA_INTENT is returned.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private File copy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Dantel Örnekleri Yeni Modeller/" + name);
    }

    private static void assertClosed(InputStream stream) {
        try {
            // Reading a closed stream must throw, so a successful read means the app left the
            // stream open.
            stream.read();
            throw new AssertionError("the photo's stream was left open");
        } catch (IOException | RuntimeException expected) {
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseLoadsEachThumbnailFromAssetsOnlyIntoAViewStillWaitingForIt() {
        // Holds the background loads until runAll, so the test can change a view's tag while its
        // load is still pending.
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        // The cache is process-wide and outlives each case, so emptying it forces every thumbnail
        // to load.
        ImageCache.getInstance(RuntimeEnvironment.getApplication()).drawables.evictAll();
        gallery = launch();
        idle();
        assertEquals(array("photo_index_files").length, recycler().getAdapter().getItemCount());
        // Every item is bound at once, so the child index equals the adapter position in the
        // helpers.
        assertEquals(array("photo_index_files").length, recycler().getChildCount());
        assertNull(thumbnail(1).getDrawable());
        // Acts like a recycled view that is now bound to another path, so its pending load must
        // not land on it.
        thumbnail(0).setTag("another/path.jpg");

        loads.runAll();
        idle();

        // The load for position 0 finished, but the tag no longer matched, so the view stays empty
        // and keeps its tag.
        assertNull(thumbnail(0).getDrawable());
        assertEquals("another/path.jpg", thumbnail(0).getTag());
        for (int position = 1; position < recycler().getChildCount(); position++) {
            assertTrue(thumbnail(position).getDrawable() instanceof BitmapDrawable);
            // A shown thumbnail has its tag cleared by the load.
            assertNull(thumbnail(position).getTag());
        }
        // A second screen takes the thumbnails from the cache, with no load run.
        gallery = launch();
        idle();
        assertTrue(thumbnail(2).getDrawable() instanceof BitmapDrawable);
        // Zero tasks ran, because everything came from the cache that the first screen filled.
        assertEquals(0, loads.runAll());
    }

    @Test
    public void thumbnailTapOpensThePhotoScreenShowingThatPhoto() throws Exception {
        gallery = launch();
        recycler().getChildAt(1).performClick();

        Intent open = shadowOf(gallery).getNextStartedActivity();
        // The photo screen's class is the gallery class name plus _Content.
        assertEquals(galleryClass.getName() + "_Content", open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("index_position", -1));
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Builds the photo screen with that same intent, so it reads index_position 1.
        AndromoActivity content = (AndromoActivity) Robolectric
            .buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(AndromoActivity.class), open)
            .setup().get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable();
        byte[] photo = assetBytes(1);
        // Compares pixels with a direct decode of the asset at index 1.
        assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length)));
    }

    @Test
    public void shareSendsTheProviderUriThatServesThePhoto() throws Exception {
        gallery = launch();
        // Group 3 is the share entry, and true means the gallery handled it.
        assertTrue(gallery.onContextItemSelected(contextItem(2, 3)));

        Intent send = nextChooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI path is the asset path itself, which FileAssetProvider maps back to the asset.
        assertEquals("content://zalrolin.dantel.takim56.provider.FileAssetProvider/" + assetPath(2), stream.toString());
        try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
            // Reading through the resolver yields the asset's exact bytes.
            assertArrayEquals(assetBytes(2), in.readAllBytes());
        }
        assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
        try {
            // The appended segment names an asset that does not exist, which must give
            // FileNotFoundException.
            gallery.getContentResolver().openInputStream(Uri.withAppendedPath(stream, "missing.jpg"));
            throw new AssertionError("a missing asset was served");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void wallpaperCopiesThePhotoAndOffersItsMediaStoreUriOrSetsItDirectly() throws Exception {
        // Granting write permission up front lets the wallpaper entry run at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        gallery = launch();
        // Group 1 is the wallpaper entry, here for the second thumbnail.
        MenuItem wallpaper = contextItem(1, 1);

        assertTrue(gallery.onContextItemSelected(wallpaper));
        Intent attach = nextChooserTarget();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data is a MediaStore image row under the external content URI.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // The first copy lands as wallpaper.jpg with the asset's bytes.
        assertArrayEquals(assetBytes(1), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
        gallery.onContextItemSelected(wallpaper);
        nextChooserTarget();
        assertTrue(copy("wallpaper1.jpg").exists());

        // No app takes the chooser: the photo goes to the wallpaper service, and one change toasts once.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        gallery.onContextItemSelected(wallpaper);
        // Exactly one wallpaper reached the service, and it carries the asset's bytes.
        assertEquals(1, RecordingWallpaperManager.wallpapers.size());
        assertArrayEquals(assetBytes(1), RecordingWallpaperManager.wallpapers.get(0));
        // The app must close the stream it handed to the service.
        assertClosed(RecordingWallpaperManager.streams.get(0));
        // No toast yet, because success is reported only on the wallpaper-changed broadcast.
        assertEquals(0, ShadowToast.shownToastCount());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        // Two broadcasts give one toast, so only one change is reported.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperReusesTheMediaStoreRowOfAnEarlierCopyAndClosesItsCursor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        EarlierCopyRow row = new EarlierCopyRow();
        // Every query on the images table returns the fake row.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
            .setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        gallery = launch();

        gallery.onContextItemSelected(contextItem(0, 1));
        // The chooser gets the existing row's URI, which ends in /7.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", nextChooserTarget().getData().toString());
        assertTrue(row.closed);
    }

    @Test
    public void anEmptyPhotoEntryIsNeitherSharedNorCopied() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        gallery = launch();
        // Both entries target position 1, whose file name is blanked below.
        MenuItem wallpaper = contextItem(1, 1);
        MenuItem share = contextItem(1, 3);
        Resources resources = gallery.getResources();
        int photoFiles = resources.getIdentifier("Gallery" + id + "_photo_files", "array", gallery.getPackageName());
        // The array as resources load an empty item: a string equal to "" that is not the literal.
        ReflectionHelpers.setField(gallery, "mResources",
            new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public String[] getStringArray(int arrayId) {
                    String[] files = resources.getStringArray(arrayId);
                    if (arrayId == photoFiles) {
                        files[1] = new String("");
                    }
                    return files;
                }
            });

        gallery.onContextItemSelected(wallpaper);
        gallery.onContextItemSelected(share);
        // Neither entry started a chooser, and no copy was written.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(copy("wallpaper.jpg").exists());
    }

    @Test
    public void wallpaperServiceFailureToastsFailureAndNoLaterSuccess() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The shadow throws on setStream, as a refusing wallpaper service would.
        RecordingWallpaperManager.failing = true;
        gallery = launch();

        gallery.onContextItemSelected(contextItem(0, 1));
        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        assertClosed(RecordingWallpaperManager.streams.get(0));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        // Still one toast: a later change broadcast adds no success message.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void rationaleDialogRequestsThePermissionOnlyFromItsPositiveButton() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
        // Makes the app show its explanation dialog before asking.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .setShouldShowRequestPermissionRationale(WRITE, true);
        gallery = launch();

        assertTrue(gallery.onContextItemSelected(contextItem(2, 1)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button dismisses the dialog without requesting the permission.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        gallery.onContextItemSelected(contextItem(2, 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button leads to a request with code 2 for write storage only.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {WRITE}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void permissionIsRequestedWithCodeTwoAndOnlyAGrantResumesThatPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
        gallery = launch();

        assertTrue(gallery.onContextItemSelected(contextItem(2, 1)));
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // No rationale is set here, so the request comes without a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // Drains the system prompt, so the later null check sees only activities the app starts.
        shadowOf(gallery).getNextStartedActivity(); // the system's permission prompt

        String[] permissions = {WRITE};
        // A denial and an empty result, as when the prompt is cancelled, must both leave the photo
        // untouched.
        gallery.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(2, permissions, new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(copy("wallpaper.jpg").exists());

        // Only a grant for code 2 resumes the pending action on the photo at position 2.
        gallery.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, nextChooserTarget().getAction());
        assertArrayEquals(assetBytes(2), Files.readAllBytes(copy("wallpaper.jpg").toPath()));
    }

    @Test
    public void menuEntryWithoutPositionGoesToTheSuperclass() {
        gallery = launch();
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);

        // Id -1 carries no position, so both entries fall through to the superclass, which returns
        // false.
        assertFalse(gallery.onContextItemSelected(menu.add(1, -1, 0, "wallpaper")));
        assertFalse(gallery.onContextItemSelected(menu.add(3, -1, 0, "share")));
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertNull(shadowOf(gallery).getLastRequestedPermission());
    }

    @Test
    public void upFromTheGalleryStartsTheListAndUpFromAPhotoFinishesIt() throws Exception {
        gallery = launch();
        ActionBar actionBar = gallery.getSupportActionBar();
        assertEquals(gallery.getString(gallery.getResources().getIdentifier(
            "Gallery" + id + "_activity_title", "string", gallery.getPackageName())), actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Home on the gallery starts MainActivity with CLEAR_TOP and finishes the gallery.
        assertTrue(gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(gallery.isFinishing());

        AndromoActivity content = Robolectric.buildActivity(
            Class.forName(galleryClass.getName() + "_Content").asSubclass(AndromoActivity.class)).setup().get();
        assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(content.isFinishing());
        // A detail screen finishes without starting any parent.
        assertNull(shadowOf(content).getNextStartedActivity());
    }
}
