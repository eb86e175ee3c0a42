/*
 * Shows the photos bundled as app assets in a grid of square thumbnails, opens a detail screen
 * when one is tapped, and offers set-as-wallpaper and share from a long-press menu. The menu
 * encodes the action as the group id and the adapter position as the item id;
 * onContextItemSelected uses the position to look up the full asset path. Setting a wallpaper may
 * first need a storage permission, so the position and request code are kept in fields until
 * onRequestPermissionsResult resumes the flow. applyWallpaper either streams the asset to
 * WallpaperManager or copies it to the public Pictures folder, registers it with MediaStore and
 * opens a "set as" chooser. The wallpaperPending flag is shared with the broadcast receiver
 * registered in onCreate, which shows a success toast once when the wallpaper changes.
 */
package zalrolin.dantel.takim56;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.support.v7.app.AlertDialog;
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

public class Gallery186991 extends AndromoActivity implements ItemClickListener {
	
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	
	private int selectedIndex = -1;
	
	GalleryAdapter adapter;
	
	private int thumbnailSize = 0;
	private int columnCount = 0;
	
	/**
	 * Set to true just before a wallpaper is applied and cleared on an IOException or by
	 * WallpaperReceiver. A wallpaper change while it is false shows no toast.
	 */
	private boolean wallpaperPending = false;
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	/**
	 * Read by the rationale dialog's OK button so the permission request carries the same code, 2,
	 * that onRequestPermissionsResult handles.
	 */
	int pendingRequestCode; // Used to pass requestCode from onRequestPermissionsResult
	private int pendingItemId; // Used to pass position/id of item context-menu selected on
	
	int themeId = -1;
	
	// 0 = linear, 1 = grid
	private int layoutType = 1;
	
	/**
	 * Static so that the static nested PhotoHolder can read these flags when deciding which menu
	 * entries to add.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
	
	private static ParentChecker parentChecker = new ParentChecker();
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery186991_activity_title);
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
	
	private Uri exportPhoto(int itemid, boolean asWallpaper) {
		String path = getPhotoPath(itemid);
		Uri copiedDestinationUri = null;
		File destination = null;
		
		if (path != "") {
			Uri srcuri = Uri.parse(path);
			
			if (srcuri != null) {
				String filename = srcuri.getLastPathSegment();
				String fileext = filename.substring(filename.lastIndexOf("."));
				
				// For a wallpaper the base name is replaced and the extension kept, so "rose.png"
				// becomes "wallpaper.png". If that name is taken, uniqueFileUri turns it into
				// "wallpaper1.png", "wallpaper2.png" and so on.
				if (asWallpaper) {
					if ( (null==filename) || ("".equals(filename)) ) {
						filename = "wallpaper";
						fileext = ".jpg";
					} else {
						fileext = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				} else {
					if ( (null==filename) || ("".equals(filename)) ) {
						filename = "image";
						fileext = ".jpg";
					}
				}
				
				File exportPath;
				
				// getExternalStoragePublicDirectory exists only from API 8 (Froyo), so older
				// devices build the same Pictures path by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					exportPath = new File(
						Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES),
							File.separator + "Dantel \u00d6rnekleri Yeni Modeller");
				} else {
					exportPath = new File(
						Environment.getExternalStorageDirectory()
							+ File.separator
							+ "Pictures"
							+ File.separator
							+ "Dantel \u00d6rnekleri Yeni Modeller");
				}
				
				if (!exportPath.exists()) {
					exportPath.mkdirs();
				}
				
				String destinationPath = exportPath.getAbsolutePath();
				
				if (destinationPath != null) {
					destinationPath = uniqueFileUri(destinationPath, filename, fileext);
				}
				
				if (destinationPath != null) {
					copiedDestinationUri = Uri.parse(destinationPath);
					
					if (copiedDestinationUri != null) {
						destination = new File(copiedDestinationUri.getPath());
					}
				}
				
				if (destination != null) {
					AssetFileDescriptor fd = null;
					
					try {
						// openFd works only for assets stored uncompressed in the package. For a
						// compressed asset it throws, which lands in the IOException handler
						// below.
						fd = getResources().getAssets().openFd(path);
				
						copyAsset(fd, destination);
				
						// Without the scan broadcast, the copied image would not show up in
						// MediaStore queries or in gallery apps.
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedDestinationUri);
						sendBroadcast(scanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						destination.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
					
				}
			}
		}
		
		return copiedDestinationUri;
	}
	
	private static String uniqueFileUri(String path, String fileName, String extension) {
		int dupeCount = 0;
		
		File destPath = new File(path);
		File destFile = new File(destPath, fileName + extension);
		
		while (destFile.exists()) {
			dupeCount++;
			destFile = new File(destPath, fileName + dupeCount + extension);
		}
		
		return "file://" + path + File.separator + destFile.getName();
	}
	
	/**
	 * Streams the asset through an 8 KB buffer into the destination file, overwriting it if it
	 * exists. Both streams are closed in finally, and any IOException is logged and rethrown to
	 * the caller.
	 */
	private static void copyAsset(AssetFileDescriptor fd, File destination) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(fd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));
			
			for (int bytesRead = 0; (bytesRead = in.read(buffer)) != -1;) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (IOException ie) {
			ie.printStackTrace();
			throw ie;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException iee) {
				iee.printStackTrace();
				throw iee;
			}
		}
	}
	
	/**
	 * Construct asset access path for specified illustration by resolving the value from an array bundled via resources.
	 */
	private String getPhotoPath(int itemid) {
		// itemid indexes this resource array directly, so an out-of-range position throws. It is
		// the same index the thumbnail grid uses, so the two arrays must list the photos in the
		// same order.
		String[] illustrationAssets = getResources().getStringArray(R.array.Gallery186991_photo_files);
		String path = "";
		
		// An empty entry yields "", which callers treat as "no photo" and skip.
		if (!"".equals(illustrationAssets[itemid])) {
			path = "Gallery186991/gallery_899157_182190_186991/" + illustrationAssets[itemid];
		}
		
		return path;
	}
	
	/**
	 * Attempt to open the specified illustration in an image viewer and call its 'set-as' intent from there.
	 */
	private void applyWallpaper(int itemid) {
		if (!wallpaperEnabled) {
			return;
		}
		
		// Below API 9 (Gingerbread), and unless WallpaperHelper asks for a chooser, the asset
		// stream goes straight to WallpaperManager without being exported. All other cases use the
		// export and "set as" chooser path.
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
				&& (!WallpaperHelper.prefersChooser())) {
			String path = getPhotoPath(itemid);
			
			if (path != "") {
				try {
					// The flag is raised before setStream so that the ACTION_WALLPAPER_CHANGED
					// broadcast this triggers finds it set and shows the success toast.
					wallpaperPending = true;
					InputStream imageStream = getResources().getAssets().open(path);
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
					try {
						wallpaperManager.setStream(imageStream);
					} finally {
						imageStream.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException ioem) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			if (wallpaperEnabled) {
				
				Intent setAsIntent = null;
				
				String path = getPhotoPath(itemid);
				
				if (path != "") {
					// wallpaperEnabled is true in this branch, so the copy is saved under the
					// "wallpaper" base name.
					Uri exportedImageUri = exportPhoto(itemid, wallpaperEnabled);
					
					File exportedImage = new File(exportedImageUri.getPath());
					String exportPath = exportedImage.getAbsolutePath();
					
					ContentResolver contentResolver = getContentResolver();
					Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					
					// Looks for an existing MediaStore row whose DATA column matches the exported
					// file's absolute path. A match is reused instead of inserting a duplicate
					// row.
					Cursor cursor = contentResolver.query(baseUri,
							new String[] {MediaStore.Images.ImageColumns._ID},
							MediaStore.Images.ImageColumns.DATA + "=? ",
							new String[] {exportPath}, null);

					Uri attachmentUri = null;
					
					if ( (cursor != null) && (cursor.moveToFirst()) ) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						
						// Existing copy of this image is already in the MediaProvider store
						attachmentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
						
					} else if (exportedImage.exists()) {
						
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.ImageColumns.DATA, exportPath);
						
						
						// Image did not exist in MediaProvider, but has now been inserted
						attachmentUri = contentResolver.insert(baseUri, values);
					}
					if (cursor != null) {
						cursor.close();
					}
					
					if (attachmentUri != null) {
						// ACTION_ATTACH_DATA with an image type is the intent that wallpaper and
						// contact apps answer with "set as". The grant flags let the chosen app
						// open the content Uri.
						setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setAsIntent.setDataAndType(attachmentUri, "image/*");
						setAsIntent.putExtra("mimeType", "image/*");
						setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						
						Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						getActivityTitleForAnalytics();
						
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException anfe) {
							
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.showFallback(this);
								return;
							} else {
								
								try {
									if (path != "") {
										try {
											wallpaperPending = true;
											InputStream imageStream = getResources().getAssets().open(path);
											WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
											try {
												wallpaperManager.setStream(imageStream);
											} finally {
												imageStream.close();
											}
											getActivityTitleForAnalytics();
										} catch (IOException ioem) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException npe) {
									// Silently bail out
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Loads the detail activity by class name and passes the tapped position as "index_position".
	 * If the class cannot be found, the tap does nothing.
	 */
	@Override
	public final void onItemClick(int position) {
		try {
			Class<?> detailViewClass = Class.forName("zalrolin.dantel.takim56.Gallery186991_Content");

			Intent i = new Intent(this, detailViewClass);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", position);

			ActivityLauncher.start(this, i);
		} catch (ClassNotFoundException cnfe) {
		}
	}
	
	/**
	 * Group ids match those added in PhotoHolder.onCreateContextMenu: 1 is wallpaper and 3 is
	 * share. The item id is the adapter position, and -1 (no position) falls through to the
	 * superclass. When wallpaper is disabled, case 1 has no break and falls into case 2, so the
	 * event is consumed with no action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		
		if (itemid != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// Kept in fields because the permission result arrives later in a separate
					// callback that has no access to this MenuItem.
					pendingRequestCode = 2;
					pendingItemId = itemid;
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						
						// If the user has denied the permission before, a dialog explains why it
						// is needed. The request is sent only if they press OK; Cancel does
						// nothing.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							
							String fileSavePermissionRequest = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery186991.this,
												new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
												pendingRequestCode);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
									default:
										break;
									}
								}
							};
							
							new AlertDialog.Builder(this)
							.setMessage(fileSavePermissionRequest)
							.setPositiveButton(android.R.string.ok, dialogListener)
							.setNegativeButton(android.R.string.cancel, dialogListener)
							.create()
							.show();
							
							return true;
						} else {
							// Permission has NOT been requested, so now request it
							ActivityCompat.requestPermissions(this,
									new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
							
							return true;
						}
					} else {
						// Permission has already been granted
						applyWallpaper(pendingItemId);
						return true;
					}
				}
			case 2:
				
				return true;
			case 3:
				if (shareEnabled) {
					Intent shareIntent = null;
					if (shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						// The MIME type is fixed to image/jpeg whatever the asset's extension.
						shareIntent.setType("image/jpeg");
						
						// Obtain path for export
						String path = getPhotoPath(itemid);
						
						// Attach current page illustration
						if (path != "") {
							// The asset path is appended to a content Uri under the app's asset
							// provider authority. The receiving app therefore reads the image
							// through that provider, and no file is copied to storage.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://zalrolin.dantel.takim56.provider.FileAssetProvider/" + path));

							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));

						} else {
							shareIntent = null;
						}
					}
					
					if (shareIntent != null) {
						startActivity(shareIntent);
						return true;
					}
				}
				return true;
			}
		}
		
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Add receiver for [WALLPAPER_CHANGED] intent
		
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity instance.
		registerReceiver(wallpaperReceiver, intentFilter);
		
		if (themeId == -1) {
			themeId = AppSettings.getThemeId(this);
		}
		
		setToolbarTitle(R.string.Gallery186991_activity_title);
		recyclerView = findViewById(R.id.recycler);
		
		if (this.recyclerView != null) {
	        // Thumbnails start at a third of the shorter screen side, and the column count is
	        // rounded up so the tiles then fill the width exactly. On a 1920×1080 landscape
	        // screen: min(640, 360) = 360, and 1920/360 = 5.33 columns, rounded up to 6. The
	        // thumbnail size then becomes 1920/6 = 320. On a 1080×1920 portrait screen: 360 gives
	        // exactly 3 columns of 360.
	        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
	        double columns = (double) display.getWidth() / thumbnailSize;
	        columnCount = display.getWidth() / thumbnailSize;
	        if (columnCount < columns) {
	        	columnCount++;
	        }
	        thumbnailSize = display.getWidth() / columnCount;

	        this.recyclerView.setHasFixedSize(true);
	        
	        // layoutType is initialised to 1, so the grid manager is used unless the field is
	        // changed.
	        switch (layoutType) {
	            case 0:
	            	layoutManager = new LinearLayoutManager(this);
	            	break;
	            case 1:
	            	layoutManager = new GridLayoutManager(this, columnCount);
	            	break;
	            default:
	            	layoutManager = new LinearLayoutManager(this);
	            	break;
	        }

	        this.recyclerView.setLayoutManager(this.layoutManager);

	        this.adapter = new GalleryAdapter(this, thumbnailSize, this);
	        if (layoutType == 1) {
	        	// Spacing between tiles is added only for the grid layout.
	        	this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
	        }
	        this.recyclerView.setAdapter(this.adapter);
		}
		
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Retries the ad load into the same container when the base class signals a delayed ad
		// load.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Remove added receiver(s)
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
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Request code 2 is the wallpaper permission request made from the context menu. An empty
		// result array means the request was cancelled, and nothing happens then or when the
		// permission is denied.
		switch (requestCode) {
		case 2:

			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pendingItemId);
				}
			}

			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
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
	 * Handles the WallpaperChanged broadcast: users are notified that their
	 * wallpaper has been assigned.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Only a change this activity started shows the toast. The flag is cleared after it,
			// so one request gives one toast.
			if (wallpaperPending) {
				
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Static, so it holds no reference to the activity beyond the context and listener passed in.
	 * The item count comes from the thumbnail file array, not the full-size photo array that
	 * getPhotoPath reads.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter {
		private ImageCache imageCache = null;
		int fileListResId = R.array.Gallery186991_photo_index_files;
		String[] photoFiles;
		Resources resources;
		private final LayoutInflater inflater;
		
		private int thumbnailSize;
		
		private ItemClickListener clickListener;

		public GalleryAdapter(Context context, int thumbSize, ItemClickListener listener) {
			this.inflater = LayoutInflater.from(context);
			this.imageCache  = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(this.fileListResId);
			this.thumbnailSize = thumbSize;
			this.clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			String assetFileName = "";
			PhotoHolder ph = (PhotoHolder)holder;
			
			if (ph != null) {
				if (ph.thumbnail != null) {
					// The view is tagged with the requested asset path before the cache lookup. On
					// a cache hit the drawable is set at once and the tag cleared. On a miss the
					// tag stays, and the ImageLoadTask given to the cache holds this view and
					// path.
					assetFileName = "Gallery186991/gallery_899157_182190_186991/" + photoFiles[position];
					ImageLoadTask task = new ImageLoadTask(ph.thumbnail, assetFileName);
	
					ph.thumbnail.setTag(assetFileName);
					BitmapDrawable bd = imageCache.getBitmap(assetFileName, task);
	
					if (bd != null) {
						ph.thumbnail.setImageDrawable(bd);
						ph.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoHolder(view, thumbnailSize, clickListener);
		}

		/**
		 * Static, so it reads the activity's static share and wallpaper flags directly and reports
		 * taps through the listener passed to it.
		 */
		public static final class PhotoHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {
			ImageView thumbnail = null;
			
			private ItemClickListener clickListener;
			
			public PhotoHolder(View view, int thumbSize, ItemClickListener listener) {
				super(view);
				clickListener = listener;
				
				view.setOnClickListener(this);
				
				// The long-press menu is attached only when at least one of its entries would
				// appear.
				if ( (wallpaperEnabled) || (shareEnabled) ) {
					view.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = view.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					// The thumbnail is forced to a square of the size worked out in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}
			
			@Override
			public final void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition can return -1 while the list is being laid out, and that
					// value is passed on unchanged.
					int itemPosition = this.getAdapterPosition();
					clickListener.onItemClick(itemPosition);
				}
			}
			
			@Override
			public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo cmi) {
				// The adapter position becomes each entry's item id, and the group id (1 or 3)
				// selects the action in onContextItemSelected.
				int itemPosition = this.getAdapterPosition();
				
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (wallpaperEnabled) {
					contextMenu.add(
							1,
							itemPosition,
							0,
							R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					contextMenu.add(
							3,
							itemPosition,
							0,
							R.string.photo_context_menu_share);
				}
			}
		}
	}
}
