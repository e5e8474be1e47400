/*
 * Serves sticker packs to other apps through a ContentProvider, reading pack metadata from a JSON
 * file at a fixed external-storage path. onCreate registers URI patterns: codes 1 to 3 answer
 * query with metadata or sticker rows, and codes 4 and 5 answer openAssetFile with a sticker or
 * tray icon file. The metadata file is parsed again on every query and file open.
 * identifierToFolder, which maps each pack identifier to the name used as its folder, is filled
 * when initUriMatcher runs. A file is opened only when a pack lists its name and its path stays
 * under that pack's folder.
 */
package calsatia.sticker.pack.forwhatsapp.sticker.creator.maker;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.myWhatsAppUtil.MyAssetFileDescriptor;

import unnamed.StickerPackLoader;

public class StickerContentProvider extends ContentProvider {
	/**
	 * Static and filled in initUriMatcher. Codes 4 and 5 exist only for the packs and files listed
	 * when it ran, so a file added later does not match.
	 */
	public static UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	public static Uri metadataUri = null;
	public List<StickerPack> stickerPacks;
	/**
	 * Maps pack identifier to pack name; the name is the folder under storageRoot that holds the
	 * pack's files.
	 */
	public static HashMap<String, String> identifierToFolder;
	public static String metadataFileName = "stickers_creator_packs_info_whatsapp.json";
	public static String storageRoot = "/storage/emulated/0/";

	public static String authority = "calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.stickercontentprovider";

	@Override
	public boolean onCreate() {
		initUriMatcher();
		return true;
	}

	public void initUriMatcher() {
		metadataUri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
				.authority("calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.stickercontentprovider")
				.appendPath("metadata").build();
		// This check runs before any URI is registered, so a wrong authority makes provider
		// creation fail with IllegalStateException.
		if (!authority.startsWith(getContext().getPackageName())) {
			throw new IllegalStateException("your authority (" + authority + ") for the content provider should start with your package name: " + getContext().getPackageName());
		}
		try {
			// Match Content provider
			//CONTENT PROVIDER FOR METADATA-->GET PACKAGE INFORMATION
			MATCHER.addURI(authority, "metadata", 1);
			MATCHER.addURI(authority, "metadata/*", 2);
			//CONTENT PROVIDER FOR STICKERS IN A STICKER PACK
			MATCHER.addURI(authority, "stickers/*", 3);

			// If the metadata file can't be read, this throws before the sticker files are
			// registered; the queries above read the file again each time.
			loadPackFolders();

			//CONTENT PROVIDER TO GET STICKER URI
			for (StickerPack sticker_pack : getStickerPacks()) {
				// Code 5 is the tray icon, served as image/png, and code 4 below is each sticker,
				// served as image/webp. Example: pack 7 with tray.png registers
				// stickers_asset/7/tray.png.
				MATCHER.addURI(authority, "stickers_asset/" + sticker_pack.identifier + "/" + sticker_pack.trayIconFile, 5);
				for (Sticker sticker : sticker_pack.getStickers()) {
					MATCHER.addURI(authority, "stickers_asset/" + sticker_pack.identifier + "/" + sticker.fileName, 4);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void loadPackFolders() throws FileNotFoundException {
		identifierToFolder = new HashMap<>();
		// Any failure here, from a missing file to bad JSON, is rethrown as FileNotFoundException,
		// which initUriMatcher catches.
		try (JsonReader contents = new JsonReader(new InputStreamReader(new FileInputStream(storageRoot + metadataFileName)))) {
			for (StickerPack stickerPack : new StickerPackLoader().readStickerPacks(contents)) {
				identifierToFolder.put(stickerPack.identifier, stickerPack.name);

			}
		} catch (Exception e) {
			throw new FileNotFoundException("AHIA");
		}

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Example: a URI ending in metadata/7 matches code 2 and returns the single pack with
		// identifier 7, or an empty cursor if no pack has it.
		final int code = MATCHER.match(uri);
		Log.d("query", "code " + code + " " + uri.toString());
		if (code == 1) {
			return queryMetadata(uri);
		} else if (code == 2) {
			return queryPackMetadata(uri);
		} else if (code == 3) {
			return queryStickers(uri);
		} else {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	//this is the assetfiledescriptor where the apps searches for the stickers and image files
	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) {
		// Any other URI, including the metadata paths, gets null rather than an exception.
		int match = MATCHER.match(uri);
		if (match == 4 || match == 5) {
			return openStickerAsset(uri);
		} else
			return null;
	}

	@Override
	public String getType(Uri uri) {
		String type;
		switch (MATCHER.match(uri)) {
			//METADATA
			case 1:
				type = "vnd.android.cursor.dir/vnd.calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.stickercontentprovider.metadata";
				break;
			//SINGLE OR NO PACKAGE NAME
			case 2:
				type = "vnd.android.cursor.item/vnd.calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.stickercontentprovider.metadata";
				break;
			case 3:
				type = "vnd.android.cursor.dir/vnd.calsatia.sticker.pack.forwhatsapp.sticker.creator.maker.stickercontentprovider.stickers";
				break;
			case 4:
				type = "image/webp";
				break;
			case 5:
				type = "image/png";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return type;
	}

	/**
	 * Synchronized so concurrent provider calls do not overlap the parse. A read failure is only
	 * logged, so stickerPacks keeps its previous list, which is null before the first good parse.
	 */
	private synchronized void loadStickerPacks(Context context) {
		try (InputStream contentsInputStream = new FileInputStream(storageRoot + metadataFileName)) {

			stickerPacks = new StickerPackLoader().parseStickerPacks(contentsInputStream);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-reads the file on every call, so edits to the metadata show up in the next query.
	 */
	public List<StickerPack> getStickerPacks() {
		loadStickerPacks(getContext());
		Log.w("msg", "stickerPackList" + stickerPacks);
		return stickerPacks;
	}

	private Cursor queryMetadata(Uri uri) {
		return buildMetadataCursor(uri, getStickerPacks());
	}

	private Cursor queryPackMetadata(Uri uri) {
		final String identifier = uri.getLastPathSegment();
		for (StickerPack stickerPack : getStickerPacks()) {
			if (identifier.equals(stickerPack.identifier)) {
				return buildMetadataCursor(uri, Collections.singletonList(stickerPack));
			}
		}
		return buildMetadataCursor(uri, new ArrayList<StickerPack>());
	}

	private Cursor buildMetadataCursor(Uri uri, List<StickerPack> stickerPackList) {
		// There are ten columns in a fixed order. Each builder.add below must follow that order,
		// because RowBuilder fills the columns left to right.
		MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
				"android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"});
		for (StickerPack stickerPack : stickerPackList) {
			MatrixCursor.RowBuilder builder = cursor.newRow();
			builder.add(stickerPack.identifier);
			builder.add(stickerPack.name);
			builder.add(stickerPack.publisher);
			builder.add(stickerPack.trayIconFile);
			builder.add(stickerPack.playStoreLink);
			builder.add(stickerPack.iosAppStoreLink);
			builder.add(stickerPack.publisherEmail);
			builder.add(stickerPack.publisherWebsite);
			builder.add(stickerPack.privacyPolicyWebsite);
			builder.add(stickerPack.licenseAgreementWebsite);
		}
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	private Cursor queryStickers(Uri uri) {
		final String identifier = uri.getLastPathSegment();
		// Returns one row per sticker, with its emojis joined by commas, so ["a","b"] becomes
		// "a,b". An unknown identifier yields an empty cursor.
		MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
		for (StickerPack stickerPack : getStickerPacks()) {
			if (identifier.equals(stickerPack.identifier)) {
				for (Sticker sticker : stickerPack.getStickers()) {
					cursor.addRow(new Object[]{sticker.fileName, TextUtils.join(",", sticker.emojis)});
				}
			}
		}
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	private AssetFileDescriptor openStickerAsset(Uri uri) {

		AssetManager am = getContext().getAssets();
		List<String> pathsegments = uri.getPathSegments();


		// For stickers_asset/7/one.webp, the last segment gives one.webp and the one before it
		// gives 7.
		String fileName = pathsegments.get(pathsegments.size() - 1);
		Log.w("msg", "fileName==" + fileName);
		String identifier = pathsegments.get(pathsegments.size() - 2);

		if (TextUtils.isEmpty(identifier)) {
			throw new IllegalArgumentException("identifier is empty, uri: " + uri);
		}
		if (TextUtils.isEmpty(fileName)) {
			throw new IllegalArgumentException("file name is empty, uri: " + uri);
		}
		//making sure the file that is trying to be fetched is in the list of stickers. We won't fetch an arbitrary file
		for (StickerPack sticker_pack : getStickerPacks()) {

			if (identifier.equals(sticker_pack.identifier)) {
				if (fileName.equals(sticker_pack.trayIconFile)) {

					return openFileDescriptor(uri, am, fileName, identifier);


				} else {
					for (Sticker sticker : sticker_pack.getStickers()) {
						if (fileName.equals(sticker.fileName)) {

							return openFileDescriptor(uri, am, fileName, identifier);
						}

					}

				}

			}


		}


		// Reached when no pack lists this identifier and file name pair, so nothing is opened.
		return null;
	}

	private AssetFileDescriptor openFileDescriptor(Uri uri, AssetManager am, String fileName, String identifier) {

		// The folder is storageRoot plus the pack name recorded in identifierToFolder, and the
		// file name is appended after a slash.
		String folderPath = storageRoot + identifierToFolder.get(identifier);
		String path = folderPath + "/" + fileName;

		Log.w("msg", "path=" + path);
		Log.d("assetDescriptor", path);
		File file = new File(path);
		File folder = new File(folderPath);
		try {
			// Refuses a folder name or file name that leaves storageRoot or the pack folder once
			// ".." and links are resolved.
			if (!isWithin(new File(storageRoot), folder) || !isWithin(folder, file)) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		Log.w("msg", "file=" + file.exists());
		AssetFileDescriptor afd = null;

		try {
			// Opens a read-only descriptor over the whole file, from offset 0 to its length. A
			// missing file is logged and null is returned.
			afd = new MyAssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, file.length());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return afd;
	}

	/**
	 * Compares canonical paths after adding a trailing separator to the base. A path such as
	 * root/a/../../x therefore resolves outside and fails, and a sibling such as
	 * /storage/emulated/01 does not pass as a prefix of /storage/emulated/0.
	 */
	private static boolean isWithin(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// delete, insert and update all throw UnsupportedOperationException, so callers can only
		// read.
		throw new UnsupportedOperationException("Deleting ContentProvider");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Not supported");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported");
	}

}
