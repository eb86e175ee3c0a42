/*
 * Shows the bundled photo assets in a grid, opens a detail screen when one is tapped, and on long
 * press offers share and set-as-wallpaper actions. Sharing builds a content-provider URI from the
 * asset path. Setting a wallpaper first checks the storage permission in onContextItemSelected,
 * keeping the chosen position in pendingPosition across a permission request. setAsWallpaper then
 * either streams the asset straight into WallpaperManager or copies it to the public Pictures
 * folder, finds or inserts its MediaStore row and launches a "set as" chooser. The
 * wallpaperPending flag, set before a direct set and cleared by the broadcast receiver, makes the
 * success toast appear only for wallpaper changes this activity started.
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

public class Gallery186989 extends AndromoActivity implements ItemClickListener {
    /**
     * Static flag, also read by PhotoViewHolder to decide whether long press gets a context menu
     * and whether the share entry is added.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once, when the class loads. It gates the wallpaper menu entry, the context menu
     * registration and setAsWallpaper itself.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();

    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    private int pendingIndex = -1;
    /**
     * True only between starting a direct WallpaperManager.setStream and either its IOException or
     * the next ACTION_WALLPAPER_CHANGED broadcast.
     */
    private boolean wallpaperPending = false;
    /**
     * Adapter position of the photo picked for wallpaper, kept so onRequestPermissionsResult can
     * resume with it once the permission is granted.
     */
    private int pendingPosition;
    /**
     * A single final instance, so the receiver registered in onCreate is the same object
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Side length in pixels of each square thumbnail, computed from the display size in onCreate
     * and handed to the adapter.
     */
    private int thumbnailSize = 0;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int columnCount = 0;
    /**
     * 1 selects a grid with columnCount columns; 0 or any other value falls back to a
     * single-column list.
     */
    private int layoutMode = 1;
    PhotoAdapter adapter;
    /**
     * -1 means no theme id has been read yet.
     */
    int themeId = -1;
    /**
     * Set to 2 before a permission request; the rationale dialog's listener reads it when the user
     * taps OK.
     */
    int permissionRequestCode;

    /**
     * Listens for ACTION_WALLPAPER_CHANGED. It toasts only when wallpaperPending is set and then
     * clears it, so wallpaper changes made by other apps stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Gallery186989.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                Gallery186989.this.wallpaperPending = false;
            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Maps an adapter position to an asset path by indexing the photo_files array, while the grid
     * is built from the photo_index_files array with the same positions. An empty entry yields "",
     * which callers treat as no photo. For example, an entry "a.jpg" gives
     * "Gallery186989/gallery_899157_182190_186989/a.jpg". The position must be within the array's
     * bounds.
     */
    private String getPhotoPath(int position) {
        final String[] files = getResources().getStringArray(R.array.Gallery186989_photo_files);
        return (!"".equals(files[position]))
                ? "Gallery186989/gallery_899157_182190_186989/" + files[position]
                : "";
    }

    /**
     * Copies the asset into the file in 8 KB chunks until read returns -1. IO errors are printed
     * and rethrown, so copyImageToGallery can delete the partial file. Both streams are closed in
     * the finally block, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {
        byte[] buffer = new byte[8192];

        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            while (true) {
                int count = in.read(buffer);
                if (count == -1) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFileUri(String baseDir, String baseFilename, String extension) {
        String filename = baseFilename + extension;
        File file = new File(baseDir, filename);

        int counter = 0;
        while (file.exists()) {
            counter += 1;
            filename = baseFilename + String.valueOf(counter) + extension;
            file = new File(baseDir, filename);
        }

        return "file://" + baseDir + File.separator + filename;
    }

    private Uri copyImageToGallery(int position, boolean isWallpaper) {
        String path = getPhotoPath(position);
        if (path == "") {
            return null;
        }

        Uri origin = Uri.parse(path);
        if (origin == null) {
            return null;
        }

        // Takes the extension from the last dot of the asset's file name. For "a.jpg" this gives
        // ".jpg".
        String filename = origin.getLastPathSegment();
        String extension = filename.substring(filename.lastIndexOf("."));
        String baseName = isWallpaper ? "wallpaper" : "image";

        // A wallpaper copy is named "wallpaper" plus the asset's extension. Any other copy keeps
        // the asset's file name as its base. If there is no file name, the name falls back to
        // "wallpaper" or "image" with ".jpg".
        if (isWallpaper && filename != null && !"".equals(filename)) {
            extension = filename.substring(filename.lastIndexOf("."));
            baseName = "wallpaper";
        } else if (!isWallpaper && filename != null && !"".equals(filename)) {
            baseName = filename;
            extension = filename.substring(filename.lastIndexOf("."));
        } else {
            if (isWallpaper) {
                baseName = "wallpaper";
            } else {
                baseName = "image";
            }
            extension = ".jpg";
        }

        File storagePath;
        // From FROYO on, the platform's public Pictures directory is used. Older builds assemble
        // the equivalent path under external storage by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            storagePath = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Dantel Örnekleri Yeni Modeller");
        } else {
            storagePath = new File(Environment.getExternalStorageDirectory()
                    + File.separator
                    + "Pictures"
                    + File.separator
                    + "Dantel Örnekleri Yeni Modeller");
        }
        // Creates the folder and any missing parents on first use; the result of mkdirs is not
        // checked.
        if (!storagePath.exists()) {
            storagePath.mkdirs();
        }

        String outputPath = storagePath.getAbsolutePath();
        // Each step runs only if the previous one produced a value, so destinationFile is null
        // whenever any earlier result was null, and in that case no copy is attempted.
        String uniquePath = outputPath != null ? Gallery186989.uniqueFileUri(outputPath, baseName, extension) : null;
        Uri outputUri = uniquePath != null ? Uri.parse(uniquePath) : null;
        File destinationFile = outputUri != null ? new File(outputUri.getPath()) : null;

        if (destinationFile != null) {
            try {
                AssetFileDescriptor asset = getResources().getAssets().openFd(path);
                Gallery186989.copyAssetToFile(asset, destinationFile);
                // The scan broadcast makes MediaStore index the copy; setAsWallpaper later looks
                // the copy up in MediaStore by its absolute path.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
            } catch (IOException e) {
                e.printStackTrace();
                destinationFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return outputUri;
    }

    /**
     * Sets the photo at a position as wallpaper. Below GINGERBREAD, unless the helper prefers a
     * chooser, it streams the asset directly into WallpaperManager. Otherwise it copies the asset
     * out, obtains a MediaStore content URI for the copy and starts an ACTION_ATTACH_DATA chooser,
     * so the user picks which app applies it. Nothing happens when wallpaper support is off or the
     * position has no asset.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // Older devices set the wallpaper straight from the asset
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                && !WallpaperHelper.prefersChooser()) {
            String path = getPhotoPath(position);
            if (path != "") {
                try {
                    // The flag is raised before setStream so the WALLPAPER_CHANGED broadcast that
                    // follows shows the success toast; the catch lowers it again.
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(path);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(stream);
                    } finally {
                        stream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
            // Returns here so the direct path on older devices never reaches the copy-and-chooser
            // path.
            return;
        }

        String path = getPhotoPath(position);

        if (wallpaperEnabled) {
            if (path != "") {
                // wallpaperEnabled is true at this point, so the copy is named as a wallpaper
                // file.
                final Uri uri = copyImageToGallery(position, wallpaperEnabled);

                File file = new File(uri.getPath());
                String absolutePath = file.getAbsolutePath();
                Uri imageUri = null;
                // Looks for an existing MediaStore image row whose DATA column equals the copy's
                // absolute path, so a file the scanner already indexed is reused and not inserted
                // twice.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{ MediaStore.Images.ImageColumns._ID },
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[]{ absolutePath }, null);
                // A found row becomes a content URI by appending its id; id 42 gives
                // EXTERNAL_CONTENT_URI/42. If there is no row but the file exists, a row is
                // inserted with only its path, and the returned URI is used.
                if (null != cursor && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));
                    imageUri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id));
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA,
                            absolutePath);
                    imageUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
                }
                // The cursor is closed whichever branch ran.
                if (cursor != null) {
                    cursor.close();
                }

                if (imageUri != null) {
                    // ACTION_ATTACH_DATA with an image type lets installed apps offer to use the
                    // image, for example as a wallpaper. The grant flags let the chosen app open
                    // the content URI.
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream stream = getResources().getAssets().open(path);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        try {
                                            wallpaperManager.setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adapter for the photo grid. It reads file names from the photo_index_files array and gets
     * thumbnails from the shared ImageCache. Each cell is a square of the size given by the
     * activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        int fileArrayId = R.array.Gallery186989_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private ItemClickListener listener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.fileArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final PhotoAdapter.PhotoViewHolder holder = (PhotoAdapter.PhotoViewHolder) viewHolder;
            // Skips binding when the holder has no thumbnail view, for example a layout without
            // that id.
            if (holder == null || holder.thumbnail == null) {
                return;
            }

            // Thumbnails come from the same asset folder that getPhotoPath uses for full images.
            String filename = "Gallery186989/gallery_899157_182190_186989/" + photoFiles[position];
            final ImageLoadTask imageLoadTask = new ImageLoadTask(holder.thumbnail, filename);
            // The tag records which file this view currently expects. When the cache returns a
            // bitmap right away, it is shown and the tag is cleared; otherwise the cache receives
            // the load task built for this view.
            holder.thumbnail.setTag(filename);
            BitmapDrawable bitmapDrawable = this.imageCache.getBitmap(filename, imageLoadTask);
            if (bitmapDrawable != null) {
                holder.thumbnail.setImageDrawable(bitmapDrawable);
                holder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the thumbnail size and the activity as click listener.
            return new PhotoViewHolder(itemView, thumbnailSize, listener);
        }

        /**
         * Forwards taps to the ItemClickListener and builds the long-press menu for one grid cell.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is registered only when at least one of its two actions is
                // enabled.
                if (Gallery186989.wallpaperEnabled
                        || Gallery186989.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a square of thumbnailSize on each side.
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The cell's adapter position is stored as the menu item id. Group 1 means
                // wallpaper and group 3 means share, matching the switch in onContextItemSelected.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery186989.wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery186989.shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    final int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }
        }
    }

    /**
     * Opens the detail activity, looked up by class name, with the tapped index as
     * "index_position". CLEAR_TOP reuses an existing instance in the back stack. If the class
     * cannot be found, the tap is silently ignored.
     */
    @Override
    public final void onItemClick(int index) {
        try {
            final Class<?> cls = Class
                    .forName("zalrolin.dantel.takim56.Gallery186989_Content");
            final Intent intent = new Intent(this, cls);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);

            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ignored) {
        }
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    /**
     * Registers the wallpaper receiver, reads the theme once, then sizes the grid to the display
     * and attaches the adapter. Finally it loads an ad into contentAdLayout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, intentFilter);

        // Read only while no theme id is set yet.
        if (themeId == -1) {
            themeId = AppSettings.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery186989_activity_title);
        recyclerView = findViewById(R.id.recycler);
        Display display;
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
            int displayWidth = display.getWidth();
            int displayHeight = display.getHeight();
            // The starting size is a third of the shorter display side. For a 1080x1920 display
            // this is min(360, 640) = 360, and 1080 / 360 gives 3 columns.
            thumbnailSize = Math.min(displayWidth / 3, displayHeight / 3);

            columnCount = displayWidth / thumbnailSize;

            // Integer division truncates, so a leftover fraction adds one column. For width 1000,
            // height 1920: size 333, 1000 / 333 = 3 but 1000 / 333.0 ≈ 3.003, so there are 4
            // columns.
            if (columnCount < (double)displayWidth / thumbnailSize) {
                columnCount++;
            }

            // The thumbnails are then resized to fill the width exactly: 1000 / 4 = 250, or 1080 /
            // 3 = 360.
            thumbnailSize = displayWidth / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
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
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                // Spacing between items is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so it does not outlive the activity.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery186989_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Handles the grid's long-press menu, whose item id is the photo's position; an id of -1 goes
     * to the superclass. Group 3 shares the photo and group 1 sets it as wallpaper, after making
     * sure the storage permission is granted. Group 2 is consumed with no action.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        if (id == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 3:
                if (!shareEnabled) {
                    break;
                }
                Intent shareIntent = null;

                if (shareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String photoPath = getPhotoPath(id);

                    if (!photoPath.equals("")) {
                        // The stream extra is a content URI of the provider authority followed by
                        // the asset path, so the receiving app reads the photo through the
                        // FileAssetProvider. The intent is wrapped in a titled chooser.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://zalrolin.dantel.takim56.provider.FileAssetProvider/" + photoPath));
                        shareIntent = Intent.createChooser(shareIntent,
                                getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                }

                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;
            case 1:
                if (!wallpaperEnabled) {
                    break;
                }

                permissionRequestCode = 2;
                // The position is stored before any early break, so the permission callback can
                // still find it after a request.
                pendingPosition = id;
                // Without WRITE_EXTERNAL_STORAGE the copy to Pictures cannot be written, so
                // permission is requested first. The wallpaper is then set later from
                // onRequestPermissionsResult, not here.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);

                        // OK requests the permission with permissionRequestCode; Cancel or any
                        // other button closes the dialog with no request.
                        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery186989.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                    default:
                                        break;
                                }
                            }
                        };

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                        builder.setMessage(message);
                        builder.setPositiveButton(android.R.string.ok, listener);
                        builder.setNegativeButton(android.R.string.cancel, listener);
                        builder.create().show();
                        break;
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        break;
                    }
                }
                // Reached only when the permission is already granted.
                setAsWallpaper(pendingPosition);
                break;
            case 2:
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Resumes the wallpaper action for request code 2 only when the first result is a grant. A
     * denial or an empty result does nothing, and other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
