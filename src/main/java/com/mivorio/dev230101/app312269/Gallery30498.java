package com.mivorio.dev230101.app312269;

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
import android.provider.MediaStore.Images.Media;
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

/**
 * This class displays a gallery of photos in a grid
 */
public class Gallery30498 extends MivorioActivity implements IndexChangeListener {

    // Is the wallpaper feature enabled?
    private static boolean canSetWallpaper = !MarketLauncher.isWallpaperRestricted();
    // Is the share feature enabled?
    private static boolean canShare = true;

    // Parent checker shared between activity instances
    private static final MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    // Used to respond to the wallpaper change at runtime.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    // RecyclerView related variables

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    private int pendingPosition;
    private int columnWidth = 0;
    private int spanCount = 0;

    // Layout mode, 0=list, 1=grid
    private int layoutMode = 1;

    int themeId = -1;

    private int selectedIndex = -1;

    int permissionRequestCode;

    // Is a wallpaper set pending?
	private boolean wallpaperPending = false;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register a receiver to respond to the OS broadcast that the
        // wallpaper has changed.
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Theme id
        if (themeId == -1)
        	themeId = ThemeHelper.getThemeId(this);

        // Set activity title
        setToolbarTitle(R.string.Gallery30498_activity_title);

        // Set up the recycler view
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            // Compute thumbnail dimensions based on screen size
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Thumbnail edge is a third of the shorter screen side, so a portrait screen fits
            // about three columns across and a landscape screen more. Example: 1080x1920 gives
            // min(360, 640) = 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Manually find the span count to maximize column height while filling screen horizontally
            spanCount = display.getWidth() / columnWidth;

            // If the integer division dropped a remainder, one more column is added so the grid
            // fills the width with slightly narrower columns rather than leaving a gap. Example:
            // width 1000 and column 333 give 3 by integer division, but 1000/333.0 is about 3.003,
            // so spanCount becomes 4.
            if (spanCount < (double) display.getWidth() / columnWidth) {
                spanCount++;
            }
            // Column width is recomputed from the final span count so the columns together fill
            // the full width. Example: 1000 / 4 = 250.
            columnWidth = display.getWidth()/spanCount;

            // Changes in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                // Use a linear layout manager
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                    // Use a grid layout manager
                case 1:
                    layoutManager = new GridLayoutManager(this,spanCount);
                    break;
                default:

                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this,columnWidth, this);

            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4));
            }

            recyclerView.setAdapter(adapter);


        }

        // Load the banner ad from the ad source.
        BannerAdLoader.loadBanner(this,
                this.findViewById(R.id.contentAdLayout));

    }

    /**
     * Called when ads may be loaded after a delay.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Load the banner ad from the ad source.
        BannerAdLoader.loadBanner(this,
                this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
       super.onDestroy();

       unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Set the view for the display
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * @return The type of activity, for analytics.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * @return A short descriptive activity title, for analytics.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery30498_activity_title);
    }

    /**
     * Does this activity display a normal toolbar?
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Does this activity handle a custom window color if requested by theme settings?
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Is this activity a detail activity?
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * @return The names of the parent classes, if any.
     */
    @Override
    public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * @return True if the parent activity can be reached.
     */
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this,"material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
	public boolean onContextItemSelected(MenuItem item) {

        // The context menu stores the adapter position as the item id, so the id is the photo
        // index here. An id of -1 means the holder had no adapter position, and the item is passed
        // to the superclass.
        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        // The group ids match those added in PhotoViewHolder.onCreateContextMenu: 1 is set
        // wallpaper and 3 is share. Group 2 is accepted but does nothing.
        switch (item.getGroupId()) {
            case 1: {
                if (canSetWallpaper) {
                    // Code 2 is the value onRequestPermissionsResult checks. The position is kept
                    // in pendingPosition because the grant arrives later through that callback.
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    // Request the write permission and only set the wallpaper if granted.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // When a rationale is needed, a dialog is shown first, and the permission
                        // is requested only when the positive button is pressed. Any other button
                        // ends the request with nothing set.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String message = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery30498.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message)
                                    .setPositiveButton(onClickListener)
                                    .setNegativeButton(onClickListener);
                            builder.create().show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    } else {
                        setWallpaper(position);
                    }
                }
                break;
            }
            case 2: {
            }
            break;
            case 3: {
                if (canShare) {
                    // Share the photo through the asset content provider
                    Intent chooser = null;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String assetPath = getAssetPath(position);
                    // The string is compared by reference with "". Only the literal returned by
                    // getAssetPath when its array entry is empty matches, so a non-empty path
                    // always passes.
                    if (assetPath != "") {
                        // The share Uri is the provider authority followed by the asset path
                        // relative to the assets folder. The provider then serves the asset
                        // without copying it to storage.
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.mivorio.dev230101.app312269.provider.FileAssetProvider/"
                                        .concat(String.valueOf(assetPath))));
                        chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                    if (chooser != null) {
                        startActivity(chooser);
                    }
                }
            }
            break;
            default: {
                return super.onContextItemSelected(item);
            }

        }
		return true;
	}

	/**
	 * Copy the photo asset to the public pictures folder.
	 *
	 * @param index index of the photo.
	 * @param forWallpaper whether the copy is named as a wallpaper.
	 * @return File Uri of the copy, or null if none was made.
	 */

    private Uri copyImageToStorage(int index, boolean forWallpaper) {

        Uri result = null;

        String assetPath = getAssetPath(index);
        // Returns null when the asset path is the empty literal. attachAsWallpaper checks for this
        // before it calls here.
        if (assetPath == "") return null;

        Uri uri = Uri.parse(assetPath);

        if (uri == null) {
            return null;
        }

        String fileName = uri.getLastPathSegment();

        // This throws when the name has no '.', because lastIndexOf returns -1 and substring(-1)
        // is out of range. It also runs before the null check below, so a null last path segment
        // throws here.
        String fileType = fileName.substring(fileName.lastIndexOf("."));

        String defaultName = "image";
        if (forWallpaper) {
            defaultName = "wallpaper";
        }

        // A wallpaper copy is always named "wallpaper" and keeps the asset's extension. Other
        // copies keep the asset's own file name.
        if (forWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                fileType = fileName.substring(fileName.lastIndexOf("."));
                fileName = defaultName;
            } else {
                fileName = defaultName;
                fileType = ".jpg";
            }
        } else {
            if (fileName != null && !"".equals(fileName)) {
                // use file as-is
            } else {
                fileName = defaultName;
                fileType = ".jpg";
            }
        }

        // Get the stored picture directory as a File
        File dir = null;
        // Before API 8 the public pictures directory has no accessor, so the same folder is built
        // by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Bird Wallpapers");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Bird Wallpapers");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Find a filename
        String directoryPath = dir.getAbsolutePath();
        if (directoryPath != null) {

            String fullPath = uniqueFilePath(directoryPath, fileName, fileType);

            if (fullPath != null) {
                result = Uri.parse(fullPath);

                File file = null;
                if (result != null) {
                    file = new File(result.getPath());
                }

                if (file != null) {
                    AssetFileDescriptor iFile = null;
                    try {
                        // openFd only works on assets stored uncompressed in the package. A
                        // compressed asset throws IOException, which is logged, and the Uri is
                        // still returned even though no copy was made.
                        iFile = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(iFile, file);

                        // The scan broadcast asks the media scanner to index the new file so it
                        // can appear in MediaStore.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(scanFileIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }

        }

        // May be non-null even when the copy failed, since result is set before the copy is
        // attempted.
        return result;

    }

    /**
     * Get the asset path of the photo at the given index.
     *
     * @param index Index of the photo
     * @return Path to the asset, or an empty string
     */

    private String getAssetPath(int index) {

        String assetName = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery30498_photo_files);
        // Reads from Gallery30498_photo_files, whereas the adapter thumbnails use
        // Gallery30498_photo_index_files, so positions line up only while both arrays have the
        // same order and length. An index past the array end throws.
        if (!"".equals(photoFiles[index])) {
            assetName = "Gallery30498/gallery_0/" + photoFiles[index];
        }

        return assetName;
    }

    /**
     * Set picture as wallpaper.
     *
     * @param index Index of the wallpaper in the list.
     */
    private void setWallpaper(int index) {

        if (canSetWallpaper) {

            // Dispatch to the correct set wallpaper routine
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallbackHelper.forceAttachData()) {
                String assetPath = getAssetPath(index);
                if (assetPath == "") return;

                try {
                    // Mark pending so the change broadcast shows a confirmation
                    wallpaperPending = true;
                    // Load a stream for the data
                    InputStream inputStream = getResources().getAssets().open(assetPath);
                    WallpaperManager.getInstance(this).setStream(inputStream);
                    inputStream.close();
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }

            } else {
                // Otherwise use attach data on external storage.
                attachAsWallpaper(index);
            }
        }

    }

    /**
     * Use ATTACH_DATA to set wallpaper.
     *
     * @param index index of the wallpaper to attach.
     */
    private void attachAsWallpaper(int index) {

        if (canSetWallpaper) {
            String assetName = getAssetPath(index);
            if (assetName == "") return;

            // Use ATTACH DATA to get the wallpaper started
            Uri fileUri = copyImageToStorage(index,canSetWallpaper);

            // This throws NullPointerException if copyImageToStorage returned null.
            File copy = new File(fileUri.getPath());

            // Create a Uri for this kind of URL
            // In this case, the only kind of URL we can support is external
            // media
            Uri contentUri = findMediaUri(this, copy);

            if (contentUri == null) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Create chooser manually (for maximum compatibility)
            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // The chooser is started with NEW_TASK set.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException ex) {
                // Used when no app handles ATTACH_DATA: the helper's fallback if it has one,
                // otherwise a direct stream to WallpaperManager.
                if (WallpaperFallbackHelper.hasFallback()) {
                    WallpaperFallbackHelper.showFallback(this);
                } else {
                    // Fall back to setting the wallpaper directly
                    try {
                        try {
                            wallpaperPending = true;
                            InputStream inputStream = getResources().getAssets().open(assetName);
                            WallpaperManager.getInstance(this).setStream(inputStream);
                            inputStream.close();
                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (java.lang.NullPointerException ex2) {}
                }
            }
        }

    }

    /**
     * Shows a confirmation when the wallpaper changes while a set is pending.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This receiver is registered for every wallpaper change, so the toast appears only
            // when this activity started a set and has not yet seen the change. The flag is
            // cleared to show the toast only once.
            if (wallpaperPending) {
                wallpaperPending = false;
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
		   }
	   }
	}


    /**
     * Search the storage directory for a unique filename.
     *
     * @param directoryPath The absolute file path for output
     * @param fileName The base filename of the image
     * @param fileType The filename suffix to use
     * @return A file Uri string for the unique path
     */
    private static String uniqueFilePath(String directoryPath, String fileName, String fileType) {

        String name = fileName + fileType;
        File fullName = new File(directoryPath, name);

        // Append a counter until the name is free
        int count = 0;
        // Tries name, then name1, name2 and so on until a file is free. Example: with image.jpg
        // and image1.jpg present, the result is image2.jpg. This is not atomic against another
        // writer creating the same name.
        while (fullName.exists()) {
            count++;
            name = fileName + count + fileType;
            fullName = new File(directoryPath, name);
        }
        return "file://" + directoryPath + File.separator + name;
    }

    /**
     * Copy the asset to the given file.
     *
     * @param iFile Asset file descriptor.
     * @param oFile Output for data to be written into.
     */
    private static void copyAssetToFile(AssetFileDescriptor iFile, File oFile) throws IOException {

        // Open the IO streams and copy them
        InputStream input = null;
        OutputStream output = null;

        try {

            // The data is copied in 8 KB chunks. Only the bytes actually read are written, so a
            // short final read is handled.
            byte[] buffer = new byte[8192];
            int read;

            input = new BufferedInputStream(iFile.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(oFile));

            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The input is closed before the output. If input.close throws, output.close is
            // skipped and the output stream stays open.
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
     * Get URI to an image. This will work for any image on the external media, which
     * therefore excludes images on the resource.
     *
     * @param context App context
     * @param imagePath Path to the image
     * @return Media path to the image if successful, or null if not.
     */
    private static Uri findMediaUri(Context context, File imagePath) {
        String path = imagePath.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                Media.EXTERNAL_CONTENT_URI,
                new String[] {
                        Media._ID, }, Media.DATA+"=? ",
                        new String[] {
                        path
                        }, null);
        if ((cursor != null) && (cursor.moveToFirst())) {
            // The row id is read as an int and appended to EXTERNAL_CONTENT_URI to form the
            // content Uri of the existing row.
            final int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
            cursor.close();
            return Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        // Not in media storage, so try to make it mediaworthy
        if (imagePath.exists()) {
            ContentValues values = new ContentValues();
            values.put(Media.DATA, path);
            return context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /**
     * Called when the user makes a selection on the title bar.
     *
     * @param item The menu item that was selected.
     *
     * @return boolean Return false to allow normal menu processing to
     *         proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Open the detail activity for the photo at the given position.
     *
     * @param position ID (position) of the photo to open
    */
    @Override
    public final void onIndexChanged(int position) {
        try {
            // The detail class is loaded by name. If it is missing, the ClassNotFoundException is
            // swallowed and the click does nothing.
            final Class activityClass = Class.forName("com.mivorio.dev230101.app312269.Gallery30498" +
				"_Content");

            // Launch the specified class
            Intent activity = new Intent(this,activityClass);
            // CLEAR_TOP reuses an existing detail activity in the back stack instead of stacking a
            // new one.
            activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.putExtra("index_position",position);
            ActivityLauncher.launch(this,activity);

        } catch (ClassNotFoundException ex) {
        }
    }

    /**
     * The adapter to show the photo thumbnails.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        // Loader for photo thumbnails
        private PhotoInfoLoader imageLoader = null;

        // Thumbnail file names
        String[] photoFiles;
		int arrayResId = R.array.Gallery30498_photo_index_files;

        // Thumbnail parameters
        private int thumbnailSize;
        private IndexChangeListener clickListener;

        // Inflater for list entries
        private final LayoutInflater inflater;

        // Resource accessor
        Resources resources;

        /**
         * Create a PhotoAdapter, using a PhotoInfoLoader to load the thumbnails
         *
         * @param context Context used for the adapter, normally the creating Activity
         */
        public PhotoAdapter(Context context,int size,IndexChangeListener listener) {

            // Create the LayoutInflater
            inflater = LayoutInflater.from(context);

            // PhotoInfoLoader.getInstance returns a loader shared by the adapter and possibly
            // other callers.
            imageLoader = PhotoInfoLoader.getInstance(context);
            // Get the list from a resource
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);

            thumbnailSize = size;
            clickListener = listener;

        }

        /**
         * @return The number of photos in the index.
         */
        @Override
        public int getItemCount() {

            return photoFiles.length;
        }

        /**
         * Bind the thumbnail for the given position.
         *
         * @param position ID (position) of the photo in the list
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
            if (photoHolder != null && photoHolder.thumbnail != null) {
                // The thumbnail uses the same asset folder prefix as getAssetPath, with names from
                // this adapter's own array.
                final String thumbnailSource = "Gallery30498/gallery_0/" + photoFiles[position];
                final ThumbnailTask loader = new ThumbnailTask(photoHolder.thumbnail,
                        thumbnailSource);
                // The tag marks which source this view is waiting for. It is cleared once the
                // drawable is set directly, so a stale task can tell the view has been reused.
                photoHolder.thumbnail.setTag(thumbnailSource);

                // A non-null result means the drawable was ready at once. Otherwise the loader is
                // expected to fill the view through the given task.
                BitmapDrawable toDraw = imageLoader.getDrawable(thumbnailSource, loader);
                if (toDraw != null) {
                    photoHolder.thumbnail.setImageDrawable(toDraw);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Inflate a grid entry for a thumbnail.
         */
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(item,thumbnailSize,clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements android.view.View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private IndexChangeListener listener;

            public PhotoViewHolder(View itemView, int size,IndexChangeListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);

                // The context menu is attached only when at least one action is available, so an
                // empty menu is never shown.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is forced to a square of the computed column width, which
                    // fixes the cell size the grid lays out.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be -1 (NO_POSITION) during layout changes, and it is
                    // passed on unchecked.
                    int position = getAdapterPosition();
                    listener.onIndexChanged(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The item id carries the adapter position, and the group id selects the
                    // action in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here. Other codes go to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode,permissions,grantResults);
            return;
        }
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Go back through the normal set wallpaper function
            setWallpaper(pendingPosition);
        }
    }


}
