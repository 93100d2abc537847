/*
 * Shows a swipeable full-screen viewer for a fixed set of photos stored as assets, whose file
 * names, titles and captions come from three parallel string arrays. The pager adapter builds one
 * viewer fragment per array index and keeps weak references to live pages, so the caption toggle
 * and the page-change callbacks can reach them. The shared captionsShown flag is saved across
 * recreation. The menus route to two flows that copy the current asset out: set-as-wallpaper
 * copies it into a public Pictures folder after a storage permission check and offers it through
 * an ATTACH_DATA chooser or WallpaperManager, while share copies it into app-private files and
 * exposes it through a provider URI. A wallpaper-changed receiver is registered in onCreate and
 * unregistered in onDestroy, and it confirms a pending wallpaper set with a toast.
 */
package com.mivorio.dev230101.app312269;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev230101.app312269.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery30498_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Request code for the storage permission; onRequestPermissionsResult matches it to resume the
	 * wallpaper flow once access is granted.
	 */
	private static final int WALLPAPER_PERMISSION_REQUEST = 2;

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery30498_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	PhotoViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	int lastIndex = -1;
	/**
	 * When true, onCreate jumps straight to the page given by the intent's "index_position" extra.
	 */
	private boolean applyIntentIndex = true;
    /**
     * Fixed when the activity is constructed; it gates both menus as well as setWallpaper and
     * setWallpaperViaChooser.
     */
    private boolean wallpaperEnabled = !MarketLauncher.isWallpaperRestricted();
    private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	/**
	 * Held in a final field so that onDestroy unregisters the same instance that onCreate
	 * registered.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager write and cleared on IOException or when the
	 * receiver fires, so the success toast appears only for changes this activity started.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Read by getItem for newly built pages and by refreshPage for live ones; onCreate resets it
	 * from saved state or from captionsEnabled.
	 */
	private boolean captionsShown = captionsEnabled;

	private PhotoInfoLoader photoInfoLoader = null;

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	private static ParentActivityHelper activityHelper = new ParentActivityHelper();

	@Override
	protected boolean isParentReachable()
	{
		return activityHelper.isReachable(this, "material");
	}
		
	@Override
	protected boolean isDetailActivity() { return true; }

	@Override
	protected boolean getHandleCustomWindowColor() { return false; }

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected int getDetailOverridesResId() {
		// Any other style id from the superclass is returned unchanged.
		int resId = super.getDetailOverridesResId();
		// Swap the unpinned detail styles for their pinned variants.
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
			resId = R.style.DetailOverrides_PinnedNoImage;
		return resId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery30498_activity_title);

		if (savedInstanceState != null) {
			// A saved bundle without the key falls back to showing captions.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsShown = captionsEnabled;
		}
		// Created before the adapter exists because getItem hands this loader to every fragment it
		// builds.
		photoInfoLoader = PhotoInfoLoader.create(this);
		
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);

        // Add a margin between the pages
        int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // marginPx is 16 dp scaled by display density, for example 32 px at density 2.0, so the
        // gap between pages looks the same on every screen.
        viewPager.setPageMargin(marginPx);

        viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		if (applyIntentIndex)  {
			final Bundle intentExtras = getIntent().getExtras();
			// A missing extras bundle or a missing key both yield -1, which leaves the pager on
			// its first page; a real index is applied without a scroll animation.
			final int intentIndex = intentExtras != null ? intentExtras.getInt("index_position", -1) : -1;
			if (intentIndex != -1) {
				viewPager.setCurrentItem(intentIndex, false);
			}
		}

		// The banner is loaded here and again in onDelayedAdLoad.
		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		BannerAdLoader.loadBanner(this, adLayout, AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		BannerAdLoader.loadBanner(this, adLayout, AdPlacement.CONTENT);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
		
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps each position to the last fragment instantiated there. The references are weak so
		 * destroyed pages can be collected, and entries are cleared rather than removed, so get()
		 * on a stored reference may return null.
		 */
		Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

        @Override
		public Fragment getItem(int position) {
			Resources resources = getResources();
			if (resources != null) {
				// The three arrays are read at the same index, so the title and caption arrays
				// must be at least as long as the file array that getCount uses; null is returned
				// only when resources or arrays are unavailable.
				String[] photoFiles = resources.getStringArray(R.array.Gallery30498_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery30498_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery30498_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null)
					return PhotoViewerFragment.newInstance("Gallery30498/gallery_0/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown, photoInfoLoader);
			}
			return null;
		}

        @SuppressWarnings("ConstantConditions")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass reuses a fragment the FragmentManager still holds or else calls
            // getItem; the cast relies on every page being a PhotoViewerFragment.
            Object pageFragmentObj = super.instantiateItem(container, position);
            if (pageFragmentObj != null) {
                PhotoViewerFragment pageFragment = (PhotoViewerFragment)pageFragmentObj;
                // Any older reference for this position is cleared before it is replaced with the
                // fragment now in use.
                final WeakReference<Fragment> entry = pageFragments.get(position);
                if (entry != null) {
                    entry.clear();
                }
                pageFragments.put(position, new WeakReference<Fragment>(pageFragment));
            }
            return pageFragmentObj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only the referent is dropped; the key stays in the map, so later lookups see an
            // empty reference.
            final WeakReference<Fragment> entry = pageFragments.get(position);
            if (entry != null) {
                entry.clear();
            }
        }

		@Override
		public int getCount() {
			// The page count comes from the file array alone.
			return getResources().getStringArray(R.array.Gallery30498_photo_files).length;
		}
	}
		
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Items are told apart by group id (1 wallpaper, 3 share), because every item is added
		// with Menu.NONE as its id.
		if (wallpaperEnabled)
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Page -1 goes straight to the superclass; group 2 is consumed without any action.
		switch (viewPager.getCurrentItem()) {
		case -1:
			return super.onContextItemSelected(item);
		default:
			switch (item.getGroupId()) {
			case 1:
				// Set as wallpaper.
                if (wallpaperEnabled) {
					checkPermissionThenSetWallpaper();
				}
				return true;
			case 2:
				return true;
			case 3:
				// Share.
                if (shareEnabled) {
                    Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                    }
                }
                return true;
			}
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
		}

        if (shareEnabled) {
			// Added with R.id.share so that the share case in onOptionsItemSelected handles it
			// like an inflated item.
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (item != null) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null)
			outState.putBoolean("CaptionState", captionsShown);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// As in onCreate, a missing key defaults to showing captions.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case R.id.set_as_wallpaper:
			checkPermissionThenSetWallpaper();
            return true;

		case R.id.captions:
			captionsShown = !captionsShown;
			// The current page animates its caption change through refreshPage, while the loop
			// below updates the other live pages without animation.
			final int currentPage = viewPager.getCurrentItem();
			refreshPage(currentPage, captionsShown, true);

			for (int i = 0; i < pagerAdapter.getCount(); ++i) {
				final WeakReference<Fragment> entry = pagerAdapter.pageFragments.get(i);
				PhotoViewerFragment fragment = (PhotoViewerFragment)(entry != null ? entry.get() : null);
				// Pages whose fragment is already gone are skipped; they pick up the new flag from
				// captionsShown when getItem rebuilds them.
				if ((i == currentPage) || (fragment == null))
					continue;
				fragment.setCaptionsVisible(captionsShown, false);
			}
			return true;

		case R.id.share:
            // createShareChooser returns null when the copy fails, so there is nothing to start.
            Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
            if (shareChooser != null)
                startActivity(shareChooser);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	// ---------------------------------------------------------------
	// ViewPager.OnPageChangeListener implementation
	// ---------------------------------------------------------------

	@Override
	public void onPageScrolled(int index, float positionOffset) {
		// Refresh the current and the next page while scrolling.
		refreshPage(index, captionsShown, false);
		refreshPage(index +1 , captionsShown, false);
	}

	private void refreshPage(int index, boolean captionsShown, boolean animateCaptions) {
		// The bounds check lets onPageScrolled pass index + 1 on the last page: with 10 photos and
		// index 9, the call for 10 returns at once.
		if (index < 0 || index >= pagerAdapter.getCount())
			return;

		// instantiateItem returns the existing fragment or builds one through getItem, and either
		// way it refreshes the weak-reference map.
		PhotoViewerFragment fragment =
				(PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
		if (fragment != null)
			fragment.setCaptionsVisible(captionsShown, animateCaptions);
	}

	@Override
	public void onPageSelected(int index) {
		viewPager.d = null;

		// The newly selected page shows the current caption state immediately, without animation.
		refreshPage(index, captionsShown, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// ---------------------------------------------------------------
	// Save image as wallpaper implementation
	// ---------------------------------------------------------------

	private void checkPermissionThenSetWallpaper() {
		// Stored in a field so that the rationale dialog's callback can pass it to
		// requestPermissions.
		permissionRequestCode = WALLPAPER_PERMISSION_REQUEST;

		// Check to see if we really need to ask the user for permission.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) { // OK
							// Request the necessary permissions.
							ActivityCompat.requestPermissions(Gallery30498_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					}
				});
			} else {
				// Request the necessary permissions.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_PERMISSION_REQUEST);
			}
		} else {
			setWallpaper(viewPager.getCurrentItem());
		}
	}

	private int permissionRequestCode;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case WALLPAPER_PERMISSION_REQUEST: { // Set as wallpaper.
				// An empty result array counts as denied. The current item is read at answer time,
				// so it is the page showing then, not when the request began.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(viewPager.getCurrentItem());
				}
			}
			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Both buttons share one listener, and the handler acts only on BUTTON_POSITIVE, so choosing
	 * negative just closes the dialog.
	 */
	private void showPermissionRationale(String rationale, final DialogInterface.OnClickListener okHandler) {
		new AlertDialog.Builder(this)
				.setMessage(rationale)
				.setPositiveButton(okHandler)
				.setNegativeButton(okHandler)
				.create()
				.show();
	}

	private String getPhotoAssetPath(int index) {
		String[] assets = getResources().getStringArray(R.array.Gallery30498_photo_files);
		final String ASSET_DIR = "Gallery30498/gallery_0/";

		// An empty result means there is no asset at this index. Callers compare it with "" by
		// identity, which holds because the empty result is the literal.
		if (index >= 0 && index < assets.length && !"".equals(assets[index]))
			return ASSET_DIR + assets[index];

		return "";
	}

	private Uri copyPhotoToPictures(int index, boolean saveAsWallpaper) {
		Uri returnUri = null;
		String sourceAssetPath = getPhotoAssetPath(index);
		if (sourceAssetPath != "") {
			Uri sourceUri = Uri.parse(sourceAssetPath);
			if (sourceUri != null) {
				String outputFilename = sourceUri.getLastPathSegment();
				String outputFilenameStub, outputFilenameExtension = outputFilename.substring(outputFilename.lastIndexOf("."));

				// In wallpaper mode the copy is named "wallpaper" plus the source extension, so
				// "a.png" becomes "wallpaper.png", or "wallpaper1.png" if that name is taken.
				if (saveAsWallpaper) {
					outputFilenameStub = "wallpaper";
					outputFilenameExtension = ".jpg";

					if (outputFilename != null && !"".equals(outputFilename)) {
						outputFilenameExtension = outputFilename.substring(outputFilename.lastIndexOf("."));
					}
				} else {
					outputFilenameStub = "image";
					outputFilenameExtension = ".jpg";

					if (outputFilename != null && !"".equals(outputFilename)) {
						outputFilenameStub = outputFilename;
						outputFilenameExtension = outputFilename.substring(outputFilename.lastIndexOf("."));
					}
				}

				File outputDirectory;
				// Both branches end in a "Bird Wallpapers" folder under the shared Pictures
				// directory, which is created if it does not exist.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					outputDirectory = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Bird Wallpapers");
				else
					outputDirectory = new File(Environment.getExternalStorageDirectory() +
							File.separator + "Pictures" + File.separator + "Bird Wallpapers");
				if (!outputDirectory.exists())
					outputDirectory.mkdirs();

				String outputAssetPath = outputDirectory.getAbsolutePath();
				if (outputAssetPath != null) {
					outputAssetPath = uniqueFileUrl(outputAssetPath, outputFilenameStub, outputFilenameExtension);
				}

				if (outputAssetPath != null) {
					returnUri = Uri.parse(outputAssetPath);
				}

				if (returnUri != null) {
					File outputFile = new File(returnUri.getPath());
					try {
						AssetFileDescriptor inputFd = getResources().getAssets().openFd(sourceAssetPath);
						copyStream(inputFd, outputFile);
						// The media scanner broadcast makes the new copy visible to gallery apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnUri));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return returnUri;
	}

	/**
	 * Copies through an 8 KB buffer until read reports end of stream. IOExceptions are logged and
	 * rethrown to copyPhotoToPictures, and both streams are closed in finally.
	 */
	private static void copyStream(AssetFileDescriptor inputFd, File outputFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];

			in = new BufferedInputStream(inputFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));

			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

		}
	}

	/**
	 * Looks up an existing MediaStore row for the exact file path and returns its content URI
	 * built from _ID. If no row exists, it inserts one when the file is present, and it returns
	 * null when the file is missing. The cursor is closed on both branches.
	 */
	private static Uri insertMediaStoreImage(Context context, File imageFile) {
		String imagePath = imageFile.getAbsolutePath();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA +"=? ",
				new String[]{imagePath}, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			if (cursor != null)
				cursor.close();
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, imagePath);

				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	private static String uniqueFileUrl(String path, String stub, String extension) {
		String filename = stub + extension;
		File file = new File(path, filename);
		int counter = 0;
		while (file.exists()) {
			counter++;
			filename = stub + counter + extension;
			file = new File(path, filename);
		}

		return "file://" + path + File.separator + filename;
	}

	private void setWallpaperViaChooser(int index) {
        if (!wallpaperEnabled)
            return;

		// The photo is copied to Pictures and registered in MediaStore so that the chooser
		// receives a content URI with read and write grants rather than a raw file path.
		String sourceAssetPath = getPhotoAssetPath(index);
		if (sourceAssetPath != "") {
			// wallpaperEnabled is always true at this point because of the early return, so the
			// copy takes the wallpaper file name.
			Uri sourceUri = copyPhotoToPictures(index, wallpaperEnabled);
			Uri imageUri = insertMediaStoreImage(this, new File(sourceUri.getPath()));
			if (imageUri != null) {
				// Set up an Intent chooser to allow the user to choose how to use
				// the copied photo.
				final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(imageUri, "image/*");
				intent.putExtra("mimeType", "image/*");

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

				// NEW_TASK is set on the chooser itself, not only on the wrapped intent.
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();
				try {
					startActivity(chooser);
				} catch (ActivityNotFoundException anfe) {
					// When no app accepts ATTACH_DATA, the fallback helper takes over if it has
					// one; otherwise the asset is streamed straight into WallpaperManager.
					if (WallpaperFallbackHelper.hasFallback()) {
						WallpaperFallbackHelper.showFallback(this);
						return;
					}
					try {
						// No activity to handle the intent, so try setting
						// the wallpaper image directly.
						if (sourceAssetPath != "") {
							try {
								// Raised before setStream so the wallpaper-changed broadcast that
								// follows is recognised by WallpaperSetReceiver.
								wallpaperPending = true;
								InputStream inputStream = getResources().getAssets().open(sourceAssetPath);
								WallpaperManager.getInstance(this).setStream(inputStream);
								inputStream.close();

								getActivityTitleForAnalytics();
							}
							catch (IOException e) {
								wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					} catch (NullPointerException npe) {
						// Nothing. Just avoid crashing.
					}
				}
			}
		}
	}
	
	private void setWallpaper(int itemIndex) {
        if (!wallpaperEnabled)
            return;

		// Newer platforms, or a forced setting, go through the chooser; older ones write the asset
		// directly as the wallpaper.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallbackHelper.forceAttachData()) {
			setWallpaperViaChooser(itemIndex);
		} else {
			String sourceAssetPath = getPhotoAssetPath(itemIndex);
			if (sourceAssetPath != "") {
				try {
					wallpaperPending = true;
					InputStream inputStream = getResources().getAssets().open(sourceAssetPath);
					WallpaperManager.getInstance(this).setStream(inputStream);
					inputStream.close();

					getActivityTitleForAnalytics();
				}
				catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Shows the success toast only when this activity set the wallpaper, then clears the flag so
	 * that later outside changes stay silent.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
		
	// ---------------------------------------------------------------
	// Sharing implementation
	// ---------------------------------------------------------------
	
	private Intent createShareIntent(int index) {
        if (!shareEnabled)
            return null;

		// Copies the asset into app-private files through a 1 KB buffer, then exposes it through
		// the file provider at authority package name + ".provider" with a read grant. Any
		// exception during the copy yields null.
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		String sourceAssetPath = getPhotoAssetPath(index);
		if (sourceAssetPath != "") {
			String extension = sourceAssetPath.substring(sourceAssetPath.lastIndexOf("."));
			// The millisecond timestamp gives each share its own file, for example "<millis>.jpg".
			String filename = System.currentTimeMillis() + extension;
			File shareFile = new File(getFilesDir(), filename);

			try {
				InputStream stream = getAssets().open(sourceAssetPath);
				int length = 0;
				byte[] buffer = new byte[1024];
				FileOutputStream out = new FileOutputStream(shareFile);

				while ((length = stream.read(buffer, 0, 1024))>0){
					out.write(buffer, 0, length);
				}

				out.close();
				stream.close();
				Uri shareUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider",
						shareFile);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(Intent.EXTRA_STREAM, shareUri);
				return intent;
			} catch (Exception e){
				return null;
			}
		}
		return null;
	}

    /**
     * Returns null when sharing is disabled or createShareIntent could not produce the copy.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            final Intent intent = createShareIntent(index);
            if (intent != null)
                return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }
}
