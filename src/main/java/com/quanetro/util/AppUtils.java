/*
 * Static helpers shared across the app. Most of them reach the context, current activity, asset
 * manager or strings through the AppObjectStore singleton. Errors are handled by
 * showExceptionAndRestart, which alerts the user and relaunches the app, so a failure deep in a
 * helper ends in a restart. sortByKey and findByKey work as a pair: the binary search assumes an
 * array already sorted ascending by the same integer key. The hashing helpers chain SHA-256 into
 * RIPEMD-160 and Base64, and getDexChecksum applies this to the installed package's classes.dex.
 */
package com.quanetro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.widget.Button;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.quanetro.contentUtil.Product;
import com.quanetro.spintiresmods.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.util.encoders.Base64;

public class AppUtils {

    /**
     * Posts the alert to the UI thread when there is an activity, then relaunches the app in every
     * case. The relaunch starts the package's launch intent from the application context.
     */
    public static void showExceptionAndRestart() {

        // Shown on the UI thread, since the start-up worker thread reaches this too.
        Activity activity = AppObjectStore.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Alert.showAlert(
                            com.quanetro.spintiresmods.R.string.mi_message_alert_title,
                            com.quanetro.spintiresmods.R.string.mi_message_exceptionUserMessage
                    );
                }
            });
        }

        Context context = AppObjectStore.getInstance().getContext();
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the application
        // context rather than from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(i);
    }

    /**
     * The "UserDefault" preferences file, from which NetworkReachability reads the network34GAlert
     * flag.
     */
    public static SharedPreferences getUserDefaults() {
        return AppObjectStore.getInstance().getContext().getSharedPreferences(
                "UserDefault", Context.MODE_PRIVATE);
    }

    public static void trackProductView(String pageTitle, Product product) {
        // Only logs; execution carries on to the next line either way.
        if (AppObjectStore.getInstance().getAppStrings() == null)
            Log.e("tw:Util", "AppObjectStore.getApp() is null");

        String origin = AppObjectStore.getInstance().getAppStrings().getAppName();

        String contentStr = pageTitle;
        // The page title travels as AppTracker's opKey, and the product's opKey joined to the app
        // name with a dot becomes the item name.
        AppTracker.getInstance().trackProduct(product.getCategory(), contentStr, product.getOpKey() + "." + origin);
    }

    /**
     * Reads the FLAG_DEBUGGABLE bit of the running app. The result decides whether analytics
     * events are sent and which host replaces [HOST] in URLs.
     */
    public static boolean isDebuggable() {
        android.content.Context context = AppObjectStore.getInstance().getContext();
        return ((context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * Reads the private ProgramInfo.plist copy written by AppInstallerImpl.installUnconditionally.
     * It returns true only when the IABSwitch value's string form is exactly "Y". A missing
     * activity, file or key, or a non-dictionary root, throws inside the try and ends in false.
     */
    public static boolean isIabSwitchOn() {

        Activity act = AppObjectStore.getInstance().getCurrentActivity();
        NSDictionary rootDict = null;
        try (InputStream in = act.openFileInput("ProgramInfo.plist")) {
            rootDict = (NSDictionary) PropertyListParser.parse(in);

            NSObject obj = rootDict.objectForKey("IABSwitch");
            boolean iabSwitch = "Y".equals(obj.toString());
            return iabSwitch;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The name must contain a '/': with none, pos is -1 and substring(0, -1) throws. For
     * "img/bg.png", the "img" folder is listed and searched for the exact entry "bg.png".
     */
    public static boolean fileExistsInAssets(String filename) {
        int pos = filename.lastIndexOf('/');
        String path = filename.substring(0, pos);
        String file = filename.substring(pos + 1);
        List<String> assets = listAssets(path);
        return assets.contains(file);
    }

    /**
     * Returns an empty list when listing fails. On success, the list from Arrays.asList is
     * fixed-size.
     */
    public static List<String> listAssets(String path) {
        List<String> assets = new ArrayList<String>();
        try {
            AssetManager mgr = AppObjectStore.getInstance().getAssetManager();
            assets = Arrays.asList(mgr.list(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assets;
    }

    /**
     * Sorts a plist array into ascending order using bubble sort algorithm
     * @param list The plist array to sort
     * @param keyName The plist name for the key to use in sorting
     * @return a sorted plist array in ascending order
     */

    public static NSArray sortByKey(NSArray list, String keyName) {

        // Sorts in place and returns the same list. Only neighbours that are both NSDictionary are
        // compared, and other items stay put. Equal keys are never swapped. A key that does not
        // parse as an int throws NumberFormatException to the caller.
        int n = list.count();

        // A plain bubble sort: pass p compares neighbours up to index n-1-p. For keys [3,1,2],
        // pass 0 swaps 3 with 1 and then 3 with 2, giving [1,2,3], and later passes make no swaps.
        for(int pass=0; pass < n; pass++) {
            for(int i=1; i < (n - pass); i++) {

                NSObject [] itemObjects = new NSObject [3];

                itemObjects[0] = list.objectAtIndex(i - 1);
                itemObjects[1] = list.objectAtIndex(i);
                if(itemObjects[0].getClass().equals(NSDictionary.class) && itemObjects[1].getClass().equals(NSDictionary.class)) {

                    NSDictionary values [] = new NSDictionary[2];
                    values[0] = (NSDictionary)itemObjects[0];
                    values[1] = (NSDictionary)itemObjects[1];

                    int [] key = new int[2];
                    // If a dictionary lacks keyName, get returns null and the toString call
                    // throws.
                    key[0] = Integer.parseInt(values[0].get(keyName).toString());
                    key[1] = Integer.parseInt(values[1].get(keyName).toString());

                    // swap neighbours that are out of order
                    if(key[0] > key[1]) {
                        NSObject temp = list.objectAtIndex(i -1);

                        list.setValue(i -1, list.objectAtIndex(i));
                        list.setValue(i, temp);
                    }
                }
            }
        }
        return list;
    }
    /**
     *
     * @param key The key of the Data dictionary to find in Data list
     * @param list A sorted plist array
     * @param keyName The plist name to use when forming the value of the plist key
     * @return The dictionary object with the key specified or an empty plist
     * dictionary when a search is unsuccessful
     */
    public static NSDictionary findByKey(int key, NSArray list, String keyName) {
        // Binary search over an array sorted ascending by keyName, for example the output of
        // sortByKey. Integer.MAX_VALUE in mid marks "not found". For keys [10,20,30], key 20 stops
        // at mid 1 and returns that entry. Key 25 moves lo to 2, then hi to 1, so the search ends
        // with no match and returns the empty dictionary. Any exception, such as a non-dictionary
        // entry or a non-integer key, logs, triggers a restart and also returns the empty
        // dictionary.
        NSDictionary item = new NSDictionary();
        int n = 0;

        try {
            // An empty array gives hi = -1, so the loop never runs and the method falls through to
            // the not-found path.
            n = list.count() - 1;

            int lo = 0;
            int hi = n;
            int mid = Integer.MAX_VALUE;

            while(lo <= hi) {
                mid = (hi + lo) / 2;

                // Each probed entry must be a dictionary whose keyName value parses as an int.
                // Otherwise the catch below is reached.
                int cur = Integer.parseInt(((NSDictionary) list.objectAtIndex(mid)).get(keyName).toString());
                if(cur < key) {
                    // Key might be in upper half
                    lo = mid + 1;
                } else if(cur > key) {
                    // Key might be in the lower half
                    hi = mid - 1;
                } else if(cur == key) {
                    // array[mid] equals key
                    break;
                }
            }
            // The search ended without a match
            if(lo > hi)
                mid = Integer.MAX_VALUE;

            if(mid != Integer.MAX_VALUE)
                return (NSDictionary)list.objectAtIndex(mid);
            else {
                Log.e("tw:Util", "Cannot find local dictionary with key=" + key);
            }

            return item;

        } catch (Exception e) {
            Log.e("tw:Util", "Exception for category key=" + key, e);

            AppUtils.showExceptionAndRestart();
            return item;
        }
    }

    //Loading button background from assets
    public static void setButtonBackground(Activity pActivity, Button addBtn, String bg){
        // The asset stream is closed automatically. On failure the button keeps its previous
        // background and text colour, and only a log entry is written.
        try (InputStream ims = pActivity.getAssets().open(bg)) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(pActivity.getResources(), ims);
            drawable.setCornerRadius(10.0F); //Rounded corner
            addBtn.setBackground(drawable);
            addBtn.setTextColor(Color.WHITE);
        } catch (IOException e) {
            Log.e("tw:Util", "Failed to load " + bg + " to button");
            e.printStackTrace();
        }
    }

    /**
     * Each placeholder is detected in the original string but replaced in the running result, and
     * String.replace swaps every occurrence. For example, "[HOST]/list?lang=[LANG]" with language
     * "en" in a release build becomes the release host followed by "/list?lang=en". Debuggable
     * builds get the local host instead.
     */
    public static String resolveUrlPlaceholders(String urlString) {

        String result = urlString;
        if(urlString.contains("[HOST]")) {
            if (isDebuggable()) {
                result = urlString.replace("[HOST]", "http://192.168.1.121");
            } else {
                result = urlString.replace("[HOST]", "http://mods-server.example");
            }
        }
        if (urlString.contains("[MODS_DOWNLOAD_LOCALIZED_LABEL]")) {
            result = result.replace("[MODS_DOWNLOAD_LOCALIZED_LABEL]",
                    AppObjectStore.getInstance().getString(R.string.mi_mods_download_localized_label));
        }
        if(urlString.contains("[LANG]")) {
            result = result.replace("[LANG]", LanguageManager.getInstance().getLanguage());
        }

        return result;
    }

    public static void openUrl(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Activity activity = AppObjectStore.getInstance().getCurrentActivity();
        // The intent is started on AppObjectStore's current activity, so a current activity must
        // be set.
        activity.startActivity(intent);
    }

    /**
     * Builds the subject as "<feedback button text>: <app title>". The body comes from the
     * feedback_message resource, and the recipients come from AppStrings.
     */
    public static void sendFeedback() {
        AppStrings appStrings = AppObjectStore.getInstance().getAppStrings();
        Activity activity = AppObjectStore.getInstance().getCurrentActivity();

        String subjectPrefix = activity.getString(com.quanetro.spintiresmods.R.string.tabbar_feedback_button_text);
        String subject = subjectPrefix + ": " + appStrings.getAppTitle();
        String text = activity.getString(com.quanetro.spintiresmods.R.string.feedback_message);
        sendEmail(appStrings.getFeedbackAddresses(), subject, text);
    }

    public static void sendEmail(String[] addresses, String subject, String text) {

        Activity activity = AppObjectStore.getInstance().getCurrentActivity();

        Intent sendEmailIntent = new Intent(Intent.ACTION_SENDTO);
        sendEmailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
        sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendEmailIntent.putExtra(Intent.EXTRA_TEXT, text);

        // Checking resolveActivity first means that a device with no email app shows an alert
        // instead of failing on startActivity.
        if(sendEmailIntent.resolveActivity(activity.getPackageManager()) != null)
            activity.startActivity(sendEmailIntent);
        else
            Alert.showAlert(com.quanetro.spintiresmods.R.string.mi_message_alert_title,
                    com.quanetro.spintiresmods.R.string.micu_mod_product_detailView_mod_missing_email_client);
    }

    public static byte[] buildKeyFromResources(Activity context, int keyRes1, int keyRes2) {
        String key1 = context.getString(keyRes1);
        String key2 = context.getString(keyRes2);

        List<String> keyItems = new ArrayList<String>();
        keyItems.add(key1);
        keyItems.add(key2);

        return buildKey(keyItems);
    }

    /**
     * Interleaves up to 16 strings into a 16-byte key. Each item is cut to its first 16 UTF-8
     * bytes, and key byte i comes from item i % count at position i. With two items A and B, the
     * key is A0 B1 A2 B3 … B15. The list needs between 1 and 16 entries: 0 makes the modulo throw,
     * and more than 16 overruns keyItemBytes. Short items are replaced inside the caller's list,
     * so the list must be mutable.
     */
    public static byte[] buildKey(List<String> keyItems) {
        byte[] theKey = new byte[16];
        byte[][] keyItemBytes = new byte[16][16];
        try {
            for(int i=0; i<keyItems.size(); i++) {
                if(keyItems.get(i).length() < 16) {
                    // Appending the fixed filler string guarantees at least 16 characters, so the
                    // copy below always has 16 real bytes and no zero padding.
                    keyItems.set(i, keyItems.get(i) + "01234567890123456");
                }
                keyItemBytes[i] = Arrays.copyOf(keyItems.get(i).getBytes("UTF-8"), 16);
            }
            for(int i=0; i<16; i++) {
                theKey [i] = keyItemBytes [i % keyItems.size()][i];
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return theKey;
    }

    public static String hashSecretString(String secretString) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Null is hashed as the empty string. getBytes() uses the platform's default charset.
        String str = secretString == null ? "" : secretString;
        byte[] secretBytes = str.getBytes();
        return hashSecretBytes(secretBytes);
    }

    /**
     * Hashes with SHA-256 and then hashes those 32 bytes with RIPEMD-160. The 20-byte result
     * Base64-encodes to 28 characters, ending in one '=' pad.
     */
    public static String hashSecretBytes(byte[] secretBytes) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        byte[] digest;
        String algorithm = "SHA-256";
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(secretBytes);
        digest = md.digest();

        // Digest the SHA-256 result again into 20 bytes, then encode it
        RIPEMD160Digest shortDigest = new RIPEMD160Digest();
        shortDigest.update(digest, 0, digest.length);

        byte[] shortHash = new byte[20];
        shortDigest.doFinal(shortHash, 0);

        String ret = new String(Base64.encode(shortHash), "UTF-8");
        return ret;

    }

    /**
     * Same chain as hashSecretBytes, but the input is read in 1024-byte chunks until end of
     * stream. The stream is not closed here, so the caller keeps ownership of it.
     */
    public static String hashSecretStream(InputStream secretStream) throws IOException, NoSuchAlgorithmException {
        Log.d("tw:Util","hashSecret(InputStream)");

        byte[] digest;
        String algorithm = "SHA-256";
        MessageDigest md = MessageDigest.getInstance(algorithm);
        byte[] bbuf = new byte[1024];
        int len;
        while ((len = secretStream.read(bbuf)) != -1) {
            md.update(bbuf, 0, len);
        }
        digest = md.digest();

        // Digest the SHA-256 result again into 20 bytes, then encode it
        RIPEMD160Digest shortDigest = new RIPEMD160Digest();
        shortDigest.update(digest, 0, digest.length);

        byte[] shortHash = new byte[20];
        shortDigest.doFinal(shortHash, 0);

        String ret = new String(Base64.encode(shortHash), "UTF-8");
        return ret;
    }

    /**
     * Opens the installed package file as a zip archive and hashes its classes.dex entry. It
     * returns "" when the entry is absent, and also after any failure, which additionally triggers
     * a restart. The finally block closes the archive on every path, which also closes the entry
     * stream.
     */
    public static String getDexChecksum(Activity act){

        String packageCodePath = act.getApplicationInfo().sourceDir;
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(packageCodePath);
            ZipEntry ze = jarFile.getEntry("classes.dex");
            if (ze != null) {
                return hashSecretStream(jarFile.getInputStream(ze));
            }
        } catch (Exception e) {
            AppUtils.showExceptionAndRestart();
        } finally {
            try {
                if(jarFile != null)
                    jarFile.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

}
