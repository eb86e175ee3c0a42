/*
 * Shows the gallery's bundled asset photos as a grid of square thumbnails, and gives each one a
 * tap action and a long-press menu. A tap opens the detail activity at that position. The menu
 * offers "set as wallpaper" and "share", and onContextItemSelected routes them by group id. For
 * wallpaper, the storage permission is checked first, possibly resuming in
 * onRequestPermissionsResult. Then setAsWallpaper copies the asset into the public Pictures
 * folder, resolves a MediaStore Uri and offers an ACTION_ATTACH_DATA chooser, or else streams the
 * asset into WallpaperManager. The wallpaperPending flag is shared with a receiver that toasts
 * once the system reports the wallpaper changed.
 */
package zalrolin.dantel.takim56;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements ItemClickListener so the adapter's holders can report taps straight back to
 * onItemClick here.
 */
public class Gallery186993 extends AndromoActivity
        implements ItemClickListener {

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;

    /**
     * -1 means the theme is not resolved yet; onCreate fills it from AppSettings only in that
     * case.
     */
    int themeStyle = -1;

    /**
     * Static and computed once, when the class loads; the static nested holder also reads it to
     * decide whether a long press opens a menu at all.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
    private static boolean shareEnabled = true;
    /**
     * Set to 2 before asking for storage access; the rationale dialog passes it on, and
     * onRequestPermissionsResult handles only code 2.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo whose wallpaper request is waiting on the permission answer.
     */
    private int pendingPosition;
    private int selectedIndex = -1;
    /**
     * True only while this activity's own WallpaperManager.setStream call is in flight, so the
     * receiver toasts just for changes started here.
     */
    private boolean wallpaperPending = false;

    private static ParentChecker parentChecker = new ParentChecker();

    /**
     * Registered in onCreate and unregistered in onDestroy, so the same instance must be used for
     * both calls.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Side length in pixels of one square cell, worked out in onCreate from the display size.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects the grid layout with spacing; 0 or any other value falls back to a vertical list.
     */
    private int layoutMode = 1;

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before the grid is built so that a wallpaper change reported at any point in
        // the activity's life reaches the receiver.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeStyle == -1) themeStyle = AppSettings.getThemeId(this);

        setToolbarTitle(R.string.Gallery186993_activity_title);

        recyclerView = this.findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display =((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Starts from a third of the shorter screen side: on a 1080x1920 display this is
            // min(360, 640) = 360.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Integer division gives the truncated count: 1000 / 333 = 3.
            spanCount = display.getWidth() / itemSize;
            // Rounds the column count up when the width is not an exact multiple: 1000.0 / 333 is
            // about 3.003, which is more than 3, so spanCount becomes 4; for 1080 / 360 the result
            // is exactly 3 and stays 3.
            if (spanCount < (double) display.getWidth() / itemSize) {
                spanCount++;
            }

            // Widens or narrows the cells so the columns fill the width exactly: 1000 / 4 = 250 px
            // per cell.
            itemSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the final cell size for its square thumbnails, and this activity as
            // the tap listener.
            adapter = new ThumbnailAdapter(this, itemSize, this);
            if (layoutMode == 1) {
                // Spacing is only added in grid mode; the list layout gets none.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout layout = this.findViewById(R.id.contentAdLayout);
        // Loads an ad into the content ad area; onDelayedAdLoad repeats the same call later.
        AdLoader.loadAd(this, layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery186993_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() { return getResources().getStringArray(R.array.activity_000_classes); }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The item id carries the adapter position set by the holder's context menu, and the group id
     * picks the action: 1 wallpaper, 2 nothing, 3 share. Handled groups return true; other groups,
     * or an id of -1 (RecyclerView.NO_POSITION), go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != -1) {

            switch (item.getGroupId()) {
                case 1:

                    if (wallpaperEnabled) {
                        // Both values are stored before any permission request, because the answer
                        // arrives later in onRequestPermissionsResult, which needs the position to
                        // continue.
                        permissionRequestCode = 2;
                        pendingPosition = id;

                        // Write access is needed because prepareImageUri copies the photo into the
                        // shared Pictures folder.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.

                                String explanation = getString(R.string.file_save_permission_request);
                                // One listener serves both buttons; only the positive button
                                // requests the permission, and cancel just closes the dialog.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery186993.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(explanation).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
                                builder.create().show();

                                // Returns at once; the wallpaper is set only if the user accepts
                                // the dialog and then grants the permission.
                                return true;
                            } else {
                                // The literal 2 matches permissionRequestCode and the case handled
                                // in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // The permission is already held, so the wallpaper flow runs right
                            // away with the menu's position.
                            setAsWallpaper(id);
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent chooser = null;
                        if (shareEnabled) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            // Share needs no copy in storage: the stream Uri below is the
                            // asset-relative path appended to the app's provider authority.
                            String imageFile = getPhotoPath(id);
                            if (imageFile != "") {
                                Uri imageUri = Uri.parse("content://zalrolin.dantel.takim56.provider.FileAssetProvider/" + imageFile);
                                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                chooser = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }

                        // The chooser stays null for a blank photo entry; the method then breaks
                        // out and still reports the item as handled.
                        if (chooser != null) {
                            startActivity(chooser);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout layout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // A grant resumes the wallpaper flow with the position saved before the request. A
            // denial, or an empty result array from an interrupted request, does nothing.
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(pendingPosition);

                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Maps a position to an asset path by looking up Gallery186993_photo_files and prefixing the
     * gallery folder. A blank entry yields "", which callers treat as no photo. The index must lie
     * within the array, and it is the same position the adapter uses in its own thumbnail array.
     */
    private String getPhotoPath(int index) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery186993_photo_files);
        if (!"".equals(photoFiles[index])) {
            return "Gallery186993/gallery_899157_182190_186993/" + photoFiles[index];
        }

        return "";
    }

    private Uri prepareImageUri(int index, boolean asWallpaper) {
        String imageFile = getPhotoPath(index);
        if (imageFile != "") {
            Uri imageUri = Uri.parse(imageFile);
            if (imageUri != null) {

                String fileName = imageUri.getLastPathSegment();
                // The extension keeps its dot: "rose.png" gives ".png".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                if (asWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File picturesFolder = null;
                // getExternalStoragePublicDirectory exists from API 8, so older devices build the
                // Pictures path by hand under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

                    picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dantel Örnekleri Yeni Modeller");
                } else {

                    picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dantel Örnekleri Yeni Modeller");
                }

                if (!picturesFolder.exists()) {
                    // mkdirs also creates any missing parent folders.
                    picturesFolder.mkdirs();
                }

                String newFileName = picturesFolder.getAbsolutePath();
                if (newFileName != null) {
                    newFileName = uniqueFilePath(newFileName, fileName, fileExtension);
                }

                Uri newUri = newFileName != null ? Uri.parse(newFileName) : null;

                File file = newUri != null ? new File(newUri.getPath()) : null;
                if (file != null) {
                    try {
                        // AssetManager.openFd throws an IOException for assets stored compressed;
                        // that lands in the catch, which removes the partial copy and shows the
                        // failure toast.
                        AssetFileDescriptor afd = this.getResources().getAssets().openFd(imageFile);
                        copyAssetToFile(afd, file);
                        // The scan broadcast lets the gallery and MediaStore pick up the copy; it
                        // runs asynchronously, which is why setAsWallpaper can also insert the row
                        // itself.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(newUri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The Uri is returned even after a failed copy; setAsWallpaper then finds no
                // MediaStore row and no file, so no chooser is launched.
                return newUri;
            }
        }

        return null;
    }

    private static String uniqueFilePath(String path, String baseName, String ext) {
        String name = baseName + ext;
        File f = new File(path, name);
        int i = 0;
        while (f.exists()) {
            i++;
            name = baseName + i + ext;
            f = new File(path, name);
        }

        return "file://" + path + File.separator + name;
    }

    /**
     * Streams the asset into the file in 8 KiB chunks. An IOException is printed and rethrown so
     * prepareImageUri can clean up. Both streams are closed in finally, and an error while closing
     * is rethrown as well.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8 * 1024];

            input = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            int n = 0;
            // read returns -1 at end of stream, and only n bytes are written because the last
            // chunk is usually partial.
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Takes one of two routes. On Gingerbread and later, or when WallpaperHelper prefers a
     * chooser, it copies the photo, gets a MediaStore Uri and offers the system "set as" chooser.
     * On older devices it streams the asset straight into WallpaperManager. A blank entry does
     * nothing on either route.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                if (wallpaperEnabled) {
                    String imageFile = getPhotoPath(index);
                    if (imageFile != "") {

                        // wallpaperEnabled is true on this path, so the copy is saved under the
                        // "wallpaper" base name.
                        Uri newUri = prepareImageUri(index, wallpaperEnabled);
                        File file = new File(newUri.getPath());

                        String imagePath = file.getAbsolutePath();
                        Cursor cur = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{imagePath}, null);
                        Uri uri = null;
                        if (cur != null && cur.moveToFirst()) {
                            int      imageID = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cur != null) {
                            cur.close();
                        }

                        if (uri != null) {
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(uri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            // Read and write grants let whichever app handles ATTACH_DATA open the
                            // content Uri.
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {

                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException anf) {

                                // No app handles ATTACH_DATA. If WallpaperHelper has its own
                                // fallback it is shown; otherwise the asset is set directly, as on
                                // older devices.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {

                                    try {
                                        if (imageFile == "") {
                                            return;
                                        }

                                        try {
                                            // Raised before setStream so the
                                            // ACTION_WALLPAPER_CHANGED broadcast that follows
                                            // makes the receiver show the success toast; the
                                            // IOException path lowers it again.
                                            wallpaperPending = true;
                                            InputStream is = this.getResources().getAssets().open(imageFile);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            try {
                                                wm.setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                            return;
                                        } catch (IOException e) {

                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    } catch (NullPointerException e) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct route for older devices, with no copy, chooser or permission use.
                String imageFile = getPhotoPath(index);
                if (imageFile == "") {
                    return;
                }

                try {
                    wallpaperPending = true;
                    InputStream is = this.getResources().getAssets().open(imageFile);
                    WallpaperManager wm = WallpaperManager.getInstance(this);
                    try {
                        wm.setStream(is);
                    } finally {
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                    return;
                } catch (IOException e) {

                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
    }

    /**
     * Opens the detail activity, loaded by class name, with the tapped position in
     * "index_position". CLEAR_TOP reuses an existing instance already on the back stack. If the
     * class cannot be found, the tap does nothing.
     */
    @Override
    public void onItemClick(int position) {

        try {
            Class<?> contentClass = Class.forName("zalrolin.dantel.takim56.Gallery186993_Content");

            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Shows the success toast only when wallpaperPending is raised, which happens only on the
     * direct setStream routes; wallpapers set through the chooser bring no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    
    /**
     * One item per entry of the thumbnail array, drawn through the shared ImageCache at the square
     * size chosen by the activity.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter  {

        /**
         * The thumbnail list is a separate array from the Gallery186993_photo_files used by
         * getPhotoPath, yet both are indexed by the same position.
         */
        int photoFilesRes = R.array.Gallery186993_photo_index_files;
        Resources resources;
        String[] photoFiles;
        
        
        
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private ItemClickListener listener = null;

        private int thumbSize;

        public ThumbnailAdapter(Context context, int thumbSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesRes);

            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)  {

            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null &&  holder.thumbnail != null) {


                // Same asset folder prefix as getPhotoPath, applied to the thumbnail array's file
                // name.
                String photoPath = "Gallery186993/gallery_899157_182190_186993/" + photoFiles[i];
                ImageLoadTask loader = new ImageLoadTask(holder.thumbnail, photoPath);
                // The tag records the path this recycled view is waiting for. When the cache
                // already holds the bitmap it is drawn at once and the tag cleared. On a null
                // result the view is left to the loader passed in.
                holder.thumbnail.setTag(photoPath);

                BitmapDrawable thumbnail = imageCache.getBitmap(photoPath, loader);

                if (thumbnail != null) {
                    holder.thumbnail.setImageDrawable(thumbnail);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Each holder gets the cell size so its ImageView is forced square.
            return new ThumbnailHolder(itemView, thumbSize, listener);
        }

        /**
         * Static nested class, so it reads the outer class's static wallpaper and share flags
         * rather than any activity instance.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbSize, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // Without either action enabled, no context menu listener is attached and a long
                // press opens nothing.
                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The current adapter position, which can differ from the one at bind time
                    // after items move, is what the activity receives.
                    int position  = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view,
                                                  ContextMenu.ContextMenuInfo info)
            {



                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Group ids 1 and 3 match the cases in onContextItemSelected, and the item id
                    // carries the position the action applies to.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
