/*
 * Shows the app's bundled asset photos in a scrolling grid and lets the user open one in a detail
 * screen, or long-press it to share it or set it as the wallpaper. PhotoAdapter reads the
 * thumbnail names from a string array, builds asset paths and asks a shared image cache for each
 * bitmap. PhotoViewHolder sends taps to onItemClick and builds the context menu. In that menu the
 * group id picks the action and the item id carries the adapter position, and
 * onContextItemSelected reads both back. Setting a wallpaper needs write-storage permission first,
 * so the position waits in pendingItemPosition until onRequestPermissionsResult picks it up. A
 * receiver registered in onCreate and removed in onDestroy shows a success toast when the system
 * reports a wallpaper change.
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

public class Gallery186988 extends AndromoActivity
    implements ItemClickListener {

    PhotoAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;

    protected RecyclerView recyclerView;

    /**
     * Request code passed to requestPermissions from the rationale dialog. It is set to 2 before
     * each wallpaper request, which is the case that onRequestPermissionsResult handles.
     */
    int pendingRequestCode;

    /**
     * -1 means not loaded yet; onCreate fills it from AppSettings only while it still holds -1.
     */
    int themeId = -1;

    /**
     * Grid position of the photo waiting for the storage-permission result, read later by
     * onRequestPermissionsResult.
     */
    private int pendingItemPosition;

    private int lastIndex = -1;

    /**
     * Set just before WallpaperManager.setStream, so the receiver only toasts for a wallpaper
     * change this screen started. It is cleared after the toast or when the stream fails.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Both are computed from the display size in onCreate: itemSize is the square edge of each
     * cell in pixels, and columnCount is the number of grid columns.
     */
    private int itemSize = 0, columnCount = 0;

    /**
     * Read once in onCreate to pick the layout manager; only the grid value also adds spacing
     * between cells.
     */
    private int layoutType = 1; // 1 for grid, 0 for linear

    private static AndromoActivity.ParentChecker parentHelper = new AndromoActivity.ParentChecker();

    /**
     * Reacts to the system's wallpaper-changed broadcast, but only while wallpaperPending is set,
     * and then resets the flag so one change gives one toast.
     */
    private final class WallpaperChangeReceiver
        extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    /**
     * Static flags read both here and by the static PhotoViewHolder to decide which context-menu
     * entries exist.
     */
    private static boolean canShare = true;

    /**
     * Evaluated once when the class loads, not on each menu build.
     */
    private static boolean canSetWallpaper = !DeviceCheck.isWallpaperUnsupported();

    private Uri copyImageToPictures(int index, boolean isWallpaper) {
        String photoAsset = getPhotoPath(index);
        if (photoAsset != "") {
            Uri sourceImage = Uri.parse(photoAsset);
            if (sourceImage != null) {
                String baseFileName = sourceImage.getLastPathSegment();
                // Takes everything from the last dot on, so "rose.png" gives ".png".
                String baseExtension = baseFileName.substring(baseFileName.lastIndexOf("."));
                if (isWallpaper) {
                    if (baseFileName == null || "".equals(baseFileName)) {
                        baseFileName = "wallpaper";
                        baseExtension = ".jpg";
                    } else {
                        baseExtension = baseFileName.substring(baseFileName.lastIndexOf("."));
                        baseFileName = "wallpaper";
                    }
                } else if (baseFileName == null || "".equals(baseFileName)) {
                    baseFileName = "image";
                    baseExtension = ".jpg";
                }
                File parentDir = null;
                // API 8 and later have a public Pictures directory API; older versions build the
                // same path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    parentDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Dantel Örnekleri Yeni Modeller");
                } else {
                    parentDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                        File.separator + "Dantel Örnekleri Yeni Modeller");
                }
                // The folder must exist before makeUniqueFileUri probes names in it and before
                // FileOutputStream creates the file.
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }
                String fUri = parentDir.getAbsolutePath();
                File newFile = null;
                Uri fUriFile = null;
                if (fUri != null) {
                    fUri = makeUniqueFileUri(fUri, baseFileName, baseExtension);
                }
                if (fUri != null) {
                    fUriFile = Uri.parse(fUri);
                    if (fUriFile != null) {
                        newFile = new File(fUriFile.getPath());
                    }
                }
                if (newFile != null) {
                    try {
                        // AssetManager.openFd throws an IOException for assets stored compressed
                        // in the package, and that exception lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(photoAsset), newFile);
                        // Let the media scanner pick up the new file
                        Intent scanMediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fUriFile);
                        sendBroadcast(scanMediaIntent);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        newFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return fUriFile;
            }
        }
        return null;
    }

    private static String makeUniqueFileUri(String parent, String starter, String extension) {
        String currentName = starter + extension;
        File newFile = new File(parent, currentName);
        int appendix = 0;
        while (newFile.exists()) {
            appendix += 1;
            currentName = starter + appendix + extension;
            newFile = new File(parent, currentName);
        }
        return "file://" + parent + File.separator + currentName;
    }

    /**
     * Streams the asset into outFile in 8 KB chunks and closes both streams in finally. Any
     * IOException is logged and rethrown, so the caller can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor fd, File outFile)
        throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];

            inputStream = new BufferedInputStream(fd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to "Gallery186988/gallery_899157_182190_186988/<name>" using the
     * photo_files array, and returns "" for an empty entry. The adapter shows thumbnails from a
     * different array, photo_index_files, so the two arrays must list photos in the same order for
     * a position to mean the same picture.
     */
    private String getPhotoPath(int position) {
        String[] assets = getResources().getStringArray(R.array.Gallery186988_photo_files);
        String result = assets[position];
        if (!"".equals(result)) {
            String parentDirectory = "Gallery186988";
            parentDirectory += "/gallery_899157_182190_186988";
            result = parentDirectory + "/" + result;
            return result;
        } else {
            return "";
        }
    }

    /**
     * On API 9 and later, or when WallpaperHelper prefers a chooser, it copies the asset to
     * Pictures, finds or creates a media-store content Uri for the copy, and offers an
     * ACTION_ATTACH_DATA "set as" chooser. If no activity can take the chooser, it either shows
     * the helper's fallback or streams the asset straight into WallpaperManager. Older versions
     * skip the chooser and always stream directly.
     */
    private void setAsWallpaper(int position) {
        if (!canSetWallpaper) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            if (!canSetWallpaper) {
                return;
            }
            String sourcePath = getPhotoPath(position);
            if (sourcePath == "") {
                return;
            }
            Uri copyUri = copyImageToPictures(position, canSetWallpaper);
            File backedFile = new File(copyUri.getPath());
            String filePath = backedFile.getAbsolutePath();
            // Looks up the media-store row whose DATA column equals the copy's absolute path, so a
            // copy that is already indexed is reused.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {
                    MediaStore.Images.Media._ID
                },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {
                    filePath
                }, null);
            Uri uri = null;
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (backedFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (uri == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Lets the app that receives the chooser intent read the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();

            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                if (WallpaperHelper.hasFallback()) {
                    WallpaperHelper.showFallback(this);
                } else {
                    WallpaperManager wpManager = null;
                    try {
                        if (sourcePath == "") {
                            return;
                        }
                        // The flag is set before setStream so the wallpaper-changed broadcast that
                        // follows triggers the success toast.
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(sourcePath);
                        wpManager = WallpaperManager.getInstance(this);
                        try {
                            wpManager.setStream(in);
                        } finally {
                            in.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e1) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    } catch (NullPointerException e1) {
                        return;
                    }
                }
            }
        } else {
            String sourcePath = getPhotoPath(position);
            if (sourcePath == "") {
                return;
            }
            WallpaperManager wpManager = null;
            try {
                // Same direct path as the fallback above: the flag is set first, the asset stream
                // goes into WallpaperManager, and the flag is cleared with a toast on IOException.
                wallpaperPending = true;
                InputStream in = getResources().getAssets().open(sourcePath);
                wpManager = WallpaperManager.getInstance(this);
                try {
                    wpManager.setStream(in);
                } finally {
                    in.close();
                }
                getActivityTitleForAnalytics();
            } catch (IOException e1) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery186988_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The parent activity class names come from a resource array; parentHelper checks them when
     * the base class asks whether the parent screen can be reached.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position and the group id the action: 1 sets the wallpaper,
     * 3 shares, and 2 is consumed without doing anything. An id of -1, the position a holder
     * reports when it has none, and any other group are passed to super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        boolean finishHere = true;
        Uri uri = null;
        switch (item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    pendingRequestCode = 2;
                    pendingItemPosition = position;
                    // If permission is already granted, the wallpaper is set at once; otherwise
                    // the position stays parked until the permission result arrives.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery186988.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String message = getString(R.string.file_save_permission_request);
                            // One listener serves both buttons, and only the positive button
                            // requests permission. Cancel just closes the dialog and leaves the
                            // position parked.
                            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery186988.this, new String[] {
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            }, pendingRequestCode);
                                            break;
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, okListener)
                                .setNegativeButton(android.R.string.cancel, okListener);
                            android.support.v7.app.AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            // The literal 2 matches both pendingRequestCode and the case in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(Gallery186988.this, new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, 2);
                        }
                    } else {
                        setAsWallpaper(pendingItemPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (canShare) {
                    Intent chooser = null;
                    if (canShare) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String sharedPhoto = getPhotoPath(position);
                        if (sharedPhoto != "") {
                            // The share points at a content Uri under the app's FileAssetProvider
                            // authority with the asset path appended, so the receiving app reads
                            // the photo through that provider rather than through a file.
                            String publicUriString = "content://zalrolin.dantel.takim56.provider.FileAssetProvider/" +
                                sharedPhoto;
                            uri = Uri.parse(publicUriString);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    if (chooser != null) {
                        startActivity(chooser);
                    }
                }
                break;
            default:
                finishHere = false;

        }
        if (finishHere) {
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must stay paired with the unregisterReceiver in onDestroy; a receiver left
        // registered leaks the activity.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeId == -1) {
            themeId = AppSettings.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery186988_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side, adds a column when the width does not
            // divide evenly, then shrinks the cells to fill the width exactly. For a 1080x1920
            // display: min(360, 640) = 360, giving 3 columns and cells of 360. For 1000x1920: 333
            // gives 3 columns, but 3 < 3.003 adds one, so there are 4 columns and cells of 250.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemSize;
            if (columnCount < (double) display.getWidth() / itemSize) {
                columnCount += 1;
            }
            itemSize = display.getWidth() / columnCount;

            //use this setting to improve performance if you know that changes
            //in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // create and set an adapter
            adapter = new PhotoAdapter(this, itemSize, this);

            switch (layoutType) {
                case 1:
                    // Only the grid layout gets the 4.0 spacing decoration.
                    recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout contentArea = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentArea);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentArea = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentArea);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Case 2 resumes the parked wallpaper request only when the first result is a grant; a
        // denial or an empty result, as when the request is interrupted, does nothing.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Resolves the detail activity by name and passes the position as "index_position". CLEAR_TOP
     * brings back an existing instance of it in the back stack instead of stacking a new one. A
     * missing class makes the tap do nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> detailClazz = Class.forName("zalrolin.dantel.takim56.Gallery186988_Content");
            Intent intent = new Intent(this, detailClazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**** INNER CLASSES ****/
    public static final class PhotoAdapter
        extends RecyclerView.Adapter {

        /**
         * Thumbnail file names, loaded once in the constructor; their length is the item count.
         */
        String[] fileNames;

        /**
         * This is the thumbnail array, not the full-size photo_files array that getPhotoPath uses.
         */
        int fileNamesResId = R.array.Gallery186988_photo_index_files;

        Resources resources;

        private final LayoutInflater inflater;

        /**
         * Shared cache instance obtained from ImageCache.getInstance, used to fetch each thumbnail
         * bitmap.
         */
        private ImageCache imageLoader = null;

        /**
         * Edge length in pixels applied to every thumbnail, from the activity's column
         * calculation.
         */
        private int itemSize;

        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(fileNamesResId);
            itemSize = size;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder itemHolder = (PhotoViewHolder) holder;
            if (itemHolder != null && itemHolder.thumbnail != null) {
                    String path = "Gallery186988/gallery_899157_182190_186988" + "/" +
                        fileNames[position];
                    ImageLoadTask newTask = new ImageLoadTask(itemHolder.thumbnail, path);
                    itemHolder.thumbnail.setTag(path); // Cleared once the image is available
                    BitmapDrawable loaded = imageLoader.getBitmap(path, newTask);
                    if (loaded != null) {
                        itemHolder.thumbnail.setImageDrawable(loaded);
                        itemHolder.thumbnail.setTag(null);
                    }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, itemSize, clickListener);
        }

        /**
         * Square grid cell that forwards taps to the click listener and builds the per-photo
         * long-press menu.
         */
        public static final class PhotoViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener,
            View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            /**
             * Sizes the thumbnail to size by size so every cell is square. The context-menu
             * listener is attached only when at least one action is available, so a long-press
             * with nothing to offer opens no menu.
             */
            public PhotoViewHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            /**
             * Uses the adapter position as the item id and the group (1 wallpaper, 3 share) as the
             * action; these values must match the cases in onContextItemSelected.
             */
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int id = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, id, 0, R.string.photo_context_menu_share);
                }
            }

            /**
             * getAdapterPosition returns -1 while the holder has no bound position, and that value
             * is passed on unchanged to onItemClick.
             */
            public final void onClick(View view) {
                if (clickListener != null) {
                    int position = this.getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

        }

    }
}
