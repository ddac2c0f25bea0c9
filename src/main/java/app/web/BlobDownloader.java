/*
 * Moves a blob URL, which only the page can read, into a file on the device in two halves. A
 * static method builds the script that the web view evaluates. A JavaScript interface method is
 * then called back by that script with the blob read as base64. The script embeds every value
 * through JSONObject.quote, so each one arrives as a string literal. It calls back only on status
 * 200, so a failed read produces no call and no toast. Saving strips any data URL header, picks a
 * file name, decodes, writes, and reports the outcome with a toast on the main thread.
 */
package app.web;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import logging.Logger;

/**
 * blob: downloads. A blob URL only lives in the page, so getBase64StringFromBlobUrl gives the
 * script that reads it there as a data URL and hands it to the "FileDownloader" interface,
 * which saves the decoded bytes under the public Downloads folder.
 */
public class BlobDownloader {

    private final Context context;

    public BlobDownloader(Context context) {
        this.context = context;
    }

    /**
     * The script for evaluateJavascript. fileName may be the raw result of a JS call ("null",
     * or a quoted string); without a name the file is named by time and mime type.
     */
    public static String getBase64StringFromBlobUrl(String blobUrl, String mimeType, String fileName) {
        // The blob is read asynchronously in the page. The callback comes later on the JavaScript
        // bridge thread, not on the thread that built this script.
        return "javascript: (function() {"
                + " var xhr = new XMLHttpRequest();"
                + " xhr.open('GET', " + JSONObject.quote(blobUrl) + ", true);"
                + " xhr.responseType = 'blob';"
                + " xhr.onload = function(e) {"
                + "  if (this.status == 200) {"
                + "   var reader = new FileReader();"
                + "   reader.onloadend = function() {"
                + "    FileDownloader.getBase64FromBlobData(reader.result, " + JSONObject.quote(mimeType == null ? "" : mimeType)
                + ", " + JSONObject.quote(unquote(fileName)) + ");"
                + "   };"
                + "   reader.readAsDataURL(this.response);"
                + "  }"
                + " };"
                + " xhr.send();"
                + "})();";
    }

    /**
     * Turns the raw result of a JavaScript call into a plain name. null, "null" and "undefined"
     * become "", and one pair of surrounding double quotes is stripped. Example: "\"a.pdf\""
     * becomes a.pdf. Escapes inside the quotes are left as they are.
     */
    private static String unquote(String value) {
        if (value == null || "null".equals(value) || "undefined".equals(value)) {
            return "";
        }
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    /**
     * Called by the page with the blob read as a data URL ("data:<mime>;base64,<data>") or as
     * plain base64. Returns the path of the saved file, or "" when it could not be saved.
     */
    @JavascriptInterface
    public String getBase64FromBlobData(String base64Data, String mimeType, String fileName) {
        String data = base64Data == null ? "" : base64Data;
        // Only the part after the first comma is decoded. Example: data:<mime>;base64,<data> keeps
        // <data>. Input without the data: prefix is decoded as it stands.
        if (data.startsWith("data:") && data.contains(",")) {
            data = data.substring(data.indexOf(',') + 1);
        }
        if (TextUtils.isEmpty(fileName)) {
            // The extension comes from the mime type. An unknown, empty or null type gives no
            // extension, so the name is just download_ followed by the current milliseconds.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            fileName = "download_" + System.currentTimeMillis() + (TextUtils.isEmpty(extension) ? "" : "." + extension);
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // getName keeps only the last path segment. Example: a name such as a/b.txt is written as
        // b.txt directly in Downloads.
        File file = new File(dir, new File(fileName).getName());
        try {
            // Bad base64 throws IllegalArgumentException, which is caught below like a write
            // error. Decoding happens before the folder is created.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // mkdirs returns false when the folder already exists. The result is not needed,
            // because opening the stream below throws an IOException if the folder is still
            // missing.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        } catch (IOException | IllegalArgumentException e) {
            Logger.e("###ab1233 blob download failed " + e);
            showToast("파일을 다운로드할 수 없습니다.");
            return "";
        }
        Logger.debug("###ab1233 blob saved " + file.getAbsolutePath());
        showToast("파일을 다운로드했습니다.");
        return file.getAbsolutePath();
    }

    /**
     * Interface methods run on the bridge's thread, and toasts need a looper, so the toast is
     * posted to the main looper.
     */
    private void showToast(String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
