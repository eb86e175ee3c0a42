/*
 * Shows bundled photo assets as a grid of square thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or to share it. PhotoAdapter
 * reads file names from a string array and loads thumbnails through ImageCache. Its view holders
 * send taps to onItemClick and build the context menu, with the adapter position as item id and
 * group 1 for wallpaper or 3 for share. onContextItemSelected reads these back. For wallpaper it
 * first secures storage write permission, possibly resuming in onRequestPermissionsResult, and
 * then setWallpaper copies the asset into the public Pictures folder, registers it with
 * MediaStore, and either opens a "set as" chooser or writes the asset through WallpaperManager. A
 * receiver registered in onCreate and removed in onDestroy shows a success toast when the
 * wallpaper changes while wallpaperPending is set.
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

public class Gallery186992 extends AndromoActivity implements ItemClickListener {

    /**
     * Created in onCreate only when the layout has a recycler view, so it stays null otherwise.
     */
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * -1 means not loaded yet; onCreate fills it from AppSettings the first time.
     */
    int themeId = -1;

    /**
     * This is evaluated once when the class loads. Wallpaper actions are offered only when
     * DeviceCheck.isWallpaperUnsupported() returns false.
     */
    private static boolean canSetWallpaper = !DeviceCheck.isWallpaperUnsupported();
    private int selectedIndex = -1;
    /**
     * Set to true just before WallpaperManager is written, and cleared on failure or by the
     * receiver once its toast is shown. This limits the success toast to changes this screen
     * started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Static, and read both by the view holders and by onContextItemSelected, so it decides
     * whether the share entry exists and whether it is acted on.
     */
    private static boolean canShare = true;
    /**
     * Pixel side of each square cell. onCreate computes it from the screen size and hands it to
     * PhotoAdapter.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value selects a plain vertical list.
     */
    private int layoutType = 1;
    /**
     * Holds 2 while a wallpaper permission request is under way. The rationale dialog passes it as
     * the request code, which onRequestPermissionsResult matches in its case 2.
     */
    int pendingRequestCode;
    /**
     * The adapter position taken from the menu item id. It is kept across the permission round
     * trip so setWallpaper can run after the grant.
     */
    private int selectedPosition;
    /**
     * Shared by all instances; isParentReachable asks it with the key "material".
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    private Uri copyPhotoToGallery(int position, boolean asWallpaper) {
        File file = null;
        String assetPath = assetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String lastPathSegment = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "rose.png" gives ".png".
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                if (asWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        // Example: "rose.png" becomes base "wallpaper" with ".png", which
                        // uniqueFilePath may turn into "wallpaper1.png".
                        lastPathSegment = "wallpaper";
                    } else {
                        extension = ".jpg";
                        lastPathSegment = "wallpaper";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    extension = ".jpg";
                    lastPathSegment = "image";
                }
                File directory;
                // API 8 and later resolve the public Pictures folder through the platform. Older
                // builds assemble the same path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dantel \u00d6rnekleri Yeni Modeller");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dantel \u00d6rnekleri Yeni Modeller");
                }
                if (!directory.exists()) {
                    // Creates the folder and any missing parents on first use.
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFilePath(absolutePath, lastPathSegment, extension);
                }
                Uri fileUri;
                if (absolutePath != null) {
                    fileUri = Uri.parse(absolutePath);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }
                if (file != null) {
                    try {
                        // openFd only works for assets stored uncompressed; otherwise it throws,
                        // and that IOException is handled below.
                        copyAsset(getResources().getAssets().openFd(assetPath), file);
                        // The scan request makes the copy visible to gallery apps and to the
                        // MediaStore query in setWallpaper.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partly written copy so no broken image is left in the shared
                        // folder.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return fileUri;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Lists R.array.Gallery186992_photo_index_files for thumbnails, while assetPath reads
     * R.array.Gallery186992_photo_files at the same position. The two arrays must therefore match
     * in order and length.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        int photoIndexFilesRes = R.array.Gallery186992_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ItemClickListener clickListener;
        /**
         * Side in pixels of each square thumbnail, passed to every view holder.
         */
        private int itemSize;

        public PhotoAdapter(Context context, int itemSize, ItemClickListener itemClickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoIndexFilesRes);
            this.itemSize = itemSize;
            this.clickListener = itemClickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Every holder gets the same square size and click listener, so tap and menu events
            // all reach the activity.
            return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false), this.itemSize, this.clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if (photoViewHolder == null || photoViewHolder.thumbnail == null) {
                return;
            }
            // When getBitmap returns a cached drawable it is shown at once and the path tag is
            // cleared. Otherwise the view keeps the path tag and imageLoadTask has been handed to
            // the cache.
            String path = "Gallery186992/gallery_899157_182190_186992/" + this.photoFiles[position];
            ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, path);
            photoViewHolder.thumbnail.setTag(path);
            BitmapDrawable bitmap = this.imageCache.getBitmap(path, imageLoadTask);
            if (bitmap != null) {
                photoViewHolder.thumbnail.setImageDrawable(bitmap);
                photoViewHolder.thumbnail.setTag(null);
            }
        }

        /**
         * Binds a tap to onItemClick and a long press to the wallpaper and share context menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int size, ItemClickListener itemClickListener) {
                super(view);
                this.clickListener = itemClickListener;
                view.setOnClickListener(this);
                // The menu listener is attached only when at least one action is enabled, so with
                // both off a long press shows nothing.
                if (Gallery186992.canSetWallpaper || Gallery186992.canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces the thumbnail into a size by size square so the grid cells line up.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // The current adapter position becomes the index_position extra of the detail
                    // screen.
                    this.clickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The item id carries the position and the group id picks the action (1 wallpaper,
                // 3 share). onContextItemSelected decodes both.
                int adapterPosition = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery186992.canSetWallpaper) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery186992.canShare) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes not started here leave the flag false and are ignored.
            if (Gallery186992.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery186992.this.wallpaperPending = false;
            }
        }
    }

    private static String uniqueFilePath(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset into file in 8 KB chunks until read returns -1, then closes the input and
     * then the output in finally. Any IOException is logged and rethrown so the caller can clean
     * up.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream bufferedInputStream = null;
        OutputStream bufferedOutputStream = null;
        try {
            byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                // Only read bytes are written, because the last chunk is usually shorter than the
                // buffer.
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * An empty array entry yields "", which every caller treats as "no photo here".
     */
    private String assetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery186992_photo_files);
        if (!"".equals(photoFiles[position])) {
            return "Gallery186992/gallery_899157_182190_186992/" + photoFiles[position];
        }
        return "";
    }

    /**
     * Does nothing unless wallpaper support was detected at class load. Uses the chooser path or
     * writes through WallpaperManager, as set out in the existing comment below.
     */
    private void setWallpaper(int position) {
        Uri photoUri;
        Uri uri;
        if (canSetWallpaper) {
            // From API 9, or where WallpaperHelper prefers a chooser, the photo is handed to
            // a "set as" chooser. Other devices write it to WallpaperManager directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                if (canSetWallpaper) {
                    String assetPath = assetPath(position);
                    if (assetPath != "") {
                        // Passing true names the copy "wallpaper" plus the original extension.
                        photoUri = copyPhotoToGallery(position, canSetWallpaper);
                        File file = new File(photoUri.getPath());
                        String absolutePath = file.getAbsolutePath();
                        // Looks for a MediaStore row whose DATA column equals the copy's path so
                        // its content Uri can be reused.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                        // No row yet (for example, the scan has not finished) leads to inserting
                        // one by hand, but only if the copy exists on disk.
                        if (cursor == null || !cursor.moveToFirst()) {
                            if (file.exists()) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            } else {
                                uri = null;
                            }
                        } else {
                            // Builds the row's content Uri by appending its _ID, e.g. id 42 gives
                            // EXTERNAL_CONTENT_URI/42.
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))));
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (uri != null) {
                            // ACTION_ATTACH_DATA is the "set as" action, so the chooser lists apps
                            // that can use the image, such as wallpaper setters.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The read and write grants let the chosen app open the image.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The title is fetched but not used here.
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                                return;
                            } catch (ActivityNotFoundException e) {
                                // With no app able to take the image, a WallpaperHelper fallback
                                // is shown if one exists. Otherwise the asset is written to
                                // WallpaperManager directly.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                    return;
                                }
                                try {
                                    if (assetPath != "") {
                                        try {
                                            // Set before setStream so the WALLPAPER_CHANGED
                                            // broadcast finds the flag on and shows the success
                                            // toast.
                                            this.wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                            return;
                                        } catch (IOException ioException) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    }
                                    return;
                                } catch (NullPointerException nullPointerException) {
                                    return;
                                }
                            }
                        }
                    }
                }
            } else if (canSetWallpaper) {
                // Direct path for devices where the chooser is not used. It streams the original
                // asset, not the gallery copy, so no storage copy or MediaStore lookup is needed.
                String assetPath = assetPath(position);
                if (assetPath != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            // The detail screen is resolved by name at run time. If the class is missing, the tap
            // does nothing.
            Intent intent = new Intent(this, Class.forName("zalrolin.dantel.takim56.Gallery186992_Content"));
            // CLEAR_TOP reuses an existing detail screen above this one rather than stacking
            // another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads this extra to know which photo to open.
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery186992_activity_title);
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
    public String[] getParentClassNamesArray() {
        // Class names of the screens treated as parents of this one for up navigation.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // An id of -1 carries no position, so the item is left to the base class.
        if (itemId == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    // Request code 2 ties the grant back to case 2 in onRequestPermissionsResult,
                    // which resumes with selectedPosition.
                    this.pendingRequestCode = 2;
                    this.selectedPosition = itemId;
                    // Anything but PERMISSION_GRANTED means writing to shared storage is not yet
                    // allowed. copyPhotoToGallery needs that access.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When the platform asks for an explanation, a dialog is shown first. Both
                        // buttons share one listener, and only OK leads to the request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            // Asks for the permission again only when the positive button was pressed
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery186992.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery186992.this.pendingRequestCode);
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            return true;
                        }
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        return true;
                    }
                    // Permission already held, so the wallpaper is set at once.
                    setWallpaper(this.selectedPosition);
                }
                break;
            case 2:
                // Group 2 is never added by the holders and is consumed without action.
                break;
            case 3:
                if (canShare) {
                    Intent intent = null;
                    if (canShare) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String assetPath = assetPath(itemId);
                        if (assetPath != "") {
                            // The share Uri is the provider authority followed by the asset path,
                            // so the receiving app reads the bundled file through that provider
                            // and no copy is made.
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://zalrolin.dantel.takim56.provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }
                    // With an empty asset entry no chooser is built and nothing starts, but the
                    // item still counts as handled.
                    if (intent != null) {
                        startActivity(intent);
                        break;
                    }
                }
                break;
            default:
                // Groups this screen did not add go to the base class.
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered here and unregistered in onDestroy, so the receiver is live for the
        // activity's whole lifetime.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        if (this.themeId == -1) {
            this.themeId = AppSettings.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery186992_activity_title);
        this.recyclerView = findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The cell starts at a third of the shorter screen side. Portrait 1080x1920 gives
            // min(360, 640) = 360 and 3 columns, which is exact, so cells stay 360.
            this.itemWidth = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.spanCount = defaultDisplay.getWidth() / this.itemWidth;
            // Rounds the column count up when the width does not divide evenly. Landscape
            // 1920x1080 gives 1920/360 = 5, and 5.33 > 5, so 6 columns.
            if (this.spanCount < (double) defaultDisplay.getWidth() / this.itemWidth) {
                this.spanCount++;
            }
            // Shrinks cells to fill the width exactly with the rounded count, e.g. 1920/6 = 320.
            this.itemWidth = defaultDisplay.getWidth() / this.spanCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this, this.itemWidth, this);
            // Spacing of 4 is added only in grid mode; the list layout has none.
            if (this.layoutType == 1) {
                this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // Loads an ad into the content ad container when the screen is built.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Retries the same ad container when the base class signals a delayed load.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array means the request was interrupted. Any result other than
                // PERMISSION_GRANTED means it was denied. In both cases the wallpaper is not set.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Uses the position saved when the menu item was chosen, since the permission
                // result carries none.
                setWallpaper(this.selectedPosition);
                return;
            default:
                // Other request codes belong to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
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
        // Supplies the layout holding the recycler and ad container that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }
}
