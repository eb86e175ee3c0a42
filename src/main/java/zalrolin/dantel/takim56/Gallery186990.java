/*
 * Shows a grid of photos bundled as assets and lets the user open one, share it, or set it as
 * wallpaper from a long-press menu. onCreate sizes square thumbnails from the display width and
 * hands them to PhotoAdapter. Its view holders forward taps to onItemClick and build a context
 * menu whose group id picks the action (1 wallpaper, 3 share) and whose item id carries the
 * adapter position. The wallpaper action first secures write-storage permission with request code
 * 2, resuming through onRequestPermissionsResult with the stored selectedPosition. setAsWallpaper
 * then either streams the asset straight to WallpaperManager or copies it to the public Pictures
 * folder via exportPhoto and offers it to a "set as" chooser. isSettingWallpaper is shared with
 * WallpaperChangedReceiver, which reports success when the system announces a wallpaper change.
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

public class Gallery186990 extends AndromoActivity implements ItemClickListener {
    /**
     * Gates both the share entry in the context menu and its handling in onContextItemSelected.
     */
    private static boolean allowShare = true;
    /**
     * Evaluated once when the class loads, so every instance and every view holder sees the same
     * answer for the life of the process.
     */
    private static boolean allowWallpaper = !DeviceCheck.isWallpaperUnsupported();
    private static AndromoActivity.ParentChecker reachabilityChecker = new AndromoActivity.ParentChecker();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a permission request; the rationale dialog's listener reads this field when
     * it finally asks, so it must be assigned first.
     */
    int requestCode;
    /**
     * Adapter position of the photo picked for wallpaper, kept across the asynchronous permission
     * round trip so onRequestPermissionsResult can resume with it.
     */
    private int selectedPosition;
    /**
     * -1 marks the theme as not yet loaded; onCreate fills it from AppSettings only in that case.
     */
    int themeId = -1;
    private int lastSelectedIndex = -1;
    /**
     * Raised just before a direct WallpaperManager write and cleared on failure or by
     * WallpaperChangedReceiver, so the success toast appears only for changes this screen started.
     */
    private boolean isSettingWallpaper = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Thumbnail edge in pixels and grid column count, both computed in onCreate from the display
     * size.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid layout with spacing; 0 or any other value falls back to a vertical list.
     */
    private int layoutMode = 1;

    private Uri exportPhoto(int position, boolean asWallpaper) {
        String assetPath = photoPath(position);
        File file = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String baseName = assetUri.getLastPathSegment();
                int dotIndex = baseName.lastIndexOf(".");
                // The extension keeps its leading dot, taken from the last dot, so "a.b.jpg" gives
                // ".jpg".
                String extension = baseName.substring(dotIndex);
                if (asWallpaper) {
                    if ((baseName != null) && (!"".equals(baseName))) {
                        int lastDot = baseName.lastIndexOf(".");
                        extension = baseName.substring(lastDot);
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if ((baseName == null) || ("".equals(baseName))) {
                    baseName = "image";
                    extension = ".jpg";
                }
                File sdcard;
                // The public-directory API exists only from API 8, so older systems build the same
                // Pictures path by hand under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    sdcard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dantel Örnekleri Yeni Modeller");
                else
                    sdcard = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dantel Örnekleri Yeni Modeller");
                // Creates the whole folder chain so the FileOutputStream in copyAsset has a parent
                // directory to write into.
                if (!sdcard.exists()) sdcard.mkdirs();
                String targetPath = sdcard.getAbsolutePath();
                if (targetPath != null) targetPath = uniqueFilePath(targetPath, baseName, extension);
                Uri exportUri;
                if (targetPath != null) {
                    exportUri = Uri.parse(targetPath);
                    if (exportUri != null) file = new File(exportUri.getPath());
                } else {
                    exportUri = null;
                }
                if (file != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(assetPath), file);
                        // The scan broadcast lets media apps see the copy; setAsWallpaper later
                        // looks the same path up in MediaStore.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
                        return exportUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return exportUri;
                    }
                }
                return exportUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String filePath, String baseName, String itemExt) {
        File file;
        int i;
        String fileName = baseName + itemExt;
        file = new File(filePath, fileName);
        for(i=1; file.exists(); i++) {
            fileName=baseName+i+itemExt;
            file=new File(filePath,fileName);
        }
        return "file://"+filePath+File.separator+fileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. Errors are logged and rethrown so
     * exportPhoto can delete the partial file; both streams are closed in finally even after a
     * failure, and a close error is rethrown as well.
     */
    private static void copyAsset(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(descriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            boolean quit=false;
            while(!quit) {
                int read = inputStream.read(buffer);
                // read returns -1 only at end of stream; any other count, including a short final
                // chunk, is written exactly as read.
                if (read == -1) quit=true;
                else outputStream.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            }
            catch (IOException closeException)
            {
                closeException.printStackTrace();
                throw closeException;
            }
        }
    }

    /**
     * Builds the asset path for a position from the photo-files array under the gallery folder; an
     * empty entry gives "", which every caller treats as "no photo". The position comes from the
     * adapter, which lists the index-files array, so both arrays are read at the same index and
     * the index must be in range.
     */
    private String photoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery186990_photo_files);
        return (!"".equals(photoFiles[index])) ? "Gallery186990/gallery_899157_182190_186990/" + photoFiles[index] : "";
    }

    /**
     * Takes one of two routes: older systems that do not prefer a chooser write the asset stream
     * straight into WallpaperManager; all others export a copy, resolve it to a MediaStore content
     * Uri and launch an attach-data chooser, falling back to the direct write when no app can
     * handle it.
     */
    private void setAsWallpaper(int position) {
        if (allowWallpaper) {
            // Older devices set the wallpaper directly from the asset stream
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.prefersChooser())) {
                String path = photoPath(position);
                if (path != "") {
                    try {
                        // Raised before setStream so the WALLPAPER_CHANGED broadcast that follows
                        // is recognised by the receiver as ours.
                        isSettingWallpaper = true;
                        InputStream inputStream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        // The title string is fetched here but its value is not used.
                        getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        isSettingWallpaper = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            // Reached on API 9 and later, or when the helper prefers a chooser on older systems.
            if (allowWallpaper) {
                String path = photoPath(position);
                if (path != "") {
                    // allowWallpaper is true at this point, so the copy is always named
                    // "wallpaper" plus the original extension.
                    Uri exportUri = exportPhoto(position, allowWallpaper);
                    File file = new File(exportUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the exported
                    // file path, so its id can form a content Uri other apps can open.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                    Uri mediaUri;
                    if ((cursor != null) && (cursor.moveToFirst())) {
                        int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        mediaUri = null;
                    }
                    if (cursor != null) cursor.close();
                    if (mediaUri != null) {
                        // ACTION_ATTACH_DATA offers "set as" targets such as wallpaper pickers;
                        // the grant flags let the chosen app read the content Uri.
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(mediaUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                        // The chooser is started in a new task, and the activity is launched from
                        // this screen's context.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                            return;
                        }
                        catch (ActivityNotFoundException e) {
                            // No app handled the chooser: a registered fallback from
                            // WallpaperHelper wins, otherwise the asset is streamed straight into
                            // WallpaperManager as on older systems.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            try {
                                if (path != "") {
                                    try {
                                        isSettingWallpaper = true;
                                        InputStream inputStream = getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    }
                                    catch (IOException ioException) {
                                        isSettingWallpaper = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            }
                            catch (NullPointerException npe) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            Class contentClass = Class.forName("zalrolin.dantel.takim56.Gallery186990_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        }
        catch (ClassNotFoundException e){
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery186990_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false ;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false ;
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared checker whether the parent screen can be reached for the "material"
        // style.
        return reachabilityChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true ;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * The item id is the adapter position set in PhotoViewHolder.onCreateContextMenu and the group
     * id picks the action: 1 wallpaper, 2 nothing, 3 share. Handled groups return true even when
     * the action is skipped; an item id of -1 or an unknown group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != -1) {
            switch (menuItem.getGroupId()) {
                case 1:
                    if (allowWallpaper) {
                        this.requestCode = 2;
                        this.selectedPosition = itemId;
                        // Storage permission is needed because the wallpaper route writes a copy
                        // into public Pictures.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the system advises a rationale, a dialog explains why first;
                            // the request is made only if the user presses OK.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int which) {
                                        // Only the positive button goes on to request the
                                        // permission. Any other button dismisses without asking.
                                        switch (which) {
                                            default:
                                                return;
                                            case DialogInterface.BUTTON_POSITIVE:
                                        }
                                        ActivityCompat.requestPermissions(Gallery186990.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                return true;
                            }
                            // Without a rationale the permission is requested at once; the answer
                            // arrives in onRequestPermissionsResult with code 2.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            return true;
                        }
                        // Permission is already held, so the wallpaper is set immediately.
                        setAsWallpaper(this.selectedPosition);
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (allowShare) {
                        Intent chooserIntent;
                        if (allowShare) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String path = photoPath(itemId);
                            if (path != "") {
                                Uri shareUri = Uri.parse("content://zalrolin.dantel.takim56.provider.FileAssetProvider/" + path);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                chooserIntent = null;
                            }
                        } else {
                            chooserIntent = null;
                        }
                        if (chooserIntent != null) {
                            startActivity(chooserIntent);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        if (this.themeId == -1) this.themeId = AppSettings.getThemeId(this);
        setToolbarTitle(R.string.Gallery186990_activity_title);
        this.recyclerView = findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            double width = display.getWidth();
            int height= display.getHeight();
            // Worked example at 1000x1800: itemSize=min(333.3,600)=333, columns=(int)(1000/333)=3,
            // and since 3 < 3.003 it rounds up to 4, so itemSize becomes 1000/4=250. At 1080x1920
            // the division is exact, giving 3 columns of 360. In landscape 1920x1080: 360, then 5
            // rounded up to 6, so 320 each.
            this.itemSize = (int)Math.min(width/3, height/3);
            this.columnCount= (int)(width/this.itemSize);
            if(this.columnCount<(double)display.getWidth()/this.itemSize)
                this.columnCount++;
            // Recomputed from the final column count so the columns fill the display width
            // exactly, up to integer rounding.
            this.itemSize=display.getWidth()/ this.columnCount;
            // Item views are sized from itemSize rather than content, so the list can skip
            // re-measuring when items change.
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutMode){
                case 1:
                    this.layoutManager= new GridLayoutManager(this, this.columnCount);
                    break;
                case 0:
                default:
                    this.layoutManager= new LinearLayoutManager(this);
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this, this.itemSize, this);
            if (this.layoutMode == 1)
                this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            this.recyclerView.setAdapter(this.adapter);
        }
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Loads the banner into the content ad container; onDelayedAdLoad repeats this later.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate.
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
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        if (code != 2) {
            super.onRequestPermissionsResult(code, permissions, grantResults);
            return;
        }
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            setAsWallpaper(this.selectedPosition);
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
     * Lists the photo-index array and fills each square cell from ImageCache by asset path; the
     * cell count is the length of that array.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        int photoIndexFilesRes = R.array.Gallery186990_photo_index_files;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(photoIndexFilesRes);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            PhotoViewHolder photoHolder = (PhotoViewHolder)viewHolder;
            if ((photoHolder == null) || (photoHolder.thumbnail == null)) return;
            BitmapDrawable drawable;
            // Uses the same asset folder as photoPath, but indexes the thumbnail file names.
            String path = "Gallery186990/gallery_899157_182190_186990/" + this.photoFiles[index];
            ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, path);
            // The view is tagged with the path it expects; a cached drawable is shown at once and
            // the tag cleared, while a null result leaves the view tagged with the path it is
            // still waiting for.
            photoHolder.thumbnail.setTag(path);
            drawable = this.imageCache.getBitmap(path, task);
            if (drawable != null) {
                photoHolder.thumbnail.setImageDrawable(drawable);
                photoHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated against the parent without attaching, as RecyclerView attaches the view
            // itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, this.thumbnailSize, this.clickListener);
        }

        /**
         * Holds the cell's thumbnail and routes clicks and long presses back to the activity by
         * adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int size, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // A long-press menu is offered only when at least one of its two actions is
                // allowed.
                if ((allowWallpaper) || (allowShare)) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces the thumbnail to a square of the computed edge length.
                    LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(size, size);
                    this.thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // The position can be -1 while the item is being removed; it is passed on
                    // unchanged.
                    int position = getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Group ids 1 and 3 and the position as item id are what onContextItemSelected
                // decodes.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (allowWallpaper) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (allowShare) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Listens for system wallpaper changes; only changes started here, marked by
     * isSettingWallpaper, produce the success toast, and the flag is then lowered so a later
     * change elsewhere stays silent.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (isSettingWallpaper) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                isSettingWallpaper = false;
            }
        }
    }
}
