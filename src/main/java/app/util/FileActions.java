/*
 * Static helpers for downloaded files: building a unique save name from a URL, MIME type and
 * content disposition, cleaning and shortening names, extracting extensions, renaming a record's
 * file through a dialog, sharing it, copying text to the clipboard, and offering a dialog for a
 * link found on the clipboard. buildFileNameWithMode picks a base name, cleans it with
 * sanitizeFileName (which calls truncateUtf8), then adds a numeric suffix until no file, temp
 * download file, download entry or stored record uses it. The rename dialog keeps its confirm
 * button disabled until the text differs from the current base name, then hands off to renameFile,
 * which updates the file, the record store, the adapter and the caller's path-keyed map.
 */
package app.util;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.supprot.design.widgit.vo.Record;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Pattern;

import hd.video.downloader.app.hdvideodownloaderapp.R;
import org.greenrobot.eventbus.EventBus;
import app.callback.FileCopyListener;
import app.util.ConnectionUtils;
import app.database.RecordDao;
import app.download.DownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import app.download.FileTypeClassifier;
import app.download.NetUtils;
import app.event.NamedFlag;
import app.model.ContentItem;
import app.res2.StringDecoder;

public class FileActions {

    /**
     * 复制内容
     */
    public static void copyToClipboard(Context context, String info, String value) {
        // An empty label or empty text returns without touching the clipboard.
        if (TextUtils.isEmpty(info) || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            // The service name is a decoded constant; any exception here, including a null
            // service, is caught and only printed.
            ClipboardManager manager = (ClipboardManager) context
                    .getSystemService(StringDecoder.decode("", ""));
            ClipData clip = ClipData.newPlainText(info, (value));
            manager.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行文件重命名，返回是否成功
     */
    private static boolean renameFile(TextInputLayout mInputLayout, EditText mEditText, Dialog dialog, Record record, String extension,
                                      String resetString, Context context, BaseAdapter adapter,
                                      HashMap<String, ContentItem> fileInfoList, final FileCopyListener listener) {
        // The typed name is trimmed and sanitized, then the original extension is put back, so the
        // extension cannot be changed here; " my clip " with ".mp4" becomes "my_clip.mp4", since
        // the inner space turns into an underscore.
        String fileName = mEditText.getText().toString().trim();
        fileName = sanitizeFileName(fileName);
        File newFile = new File(record.getFilePath(), fileName + extension);
        // The new name is refused if a file exists at that path, if the download helper has an
        // entry for that name, or if the record store already holds it; the input then shows
        // resetString as its error and false is returned.
        if (!newFile.exists() && !DownloadHelper.getInstance().hasEntryForUrl(newFile.getName()) && !RecordDao.getInstance().hasRecord(context, newFile.getName())) {
            File orgFile = new File(record.getFilePath(), record.getRawText());
            // renameTo signals failure by returning false rather than throwing; on failure the
            // dialog stays open and only an event is sent.
            boolean success = orgFile.renameTo(newFile);
            if (success) {
                dialog.dismiss();
                // The record's stored name is changed and persisted before the adapter refreshes,
                // so the list shows the new name.
                record.setRawText(fileName + extension);
                RecordDao.getInstance().updateTitle(context, record);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Only when the setting allows it, the old path goes to scanIfMedia and the new
                // path to scanMediaFile.
                if (AppSettings.getInstance(context).isAllowed()) {
                    AppUtils.scanIfMedia(context, orgFile.getAbsolutePath());
                    AppUtils.scanMediaFile(context, newFile.getAbsolutePath());
                }
                // The cached ContentItem moves from the old absolute-path key to the new one, so
                // later lookups by path still find it.
                ContentItem info = fileInfoList.get(orgFile.getAbsolutePath());
                if (info != null) {
                    fileInfoList.put(newFile.getAbsolutePath(), info);
                    fileInfoList.remove(orgFile.getAbsolutePath());
                }
                EventReporter.sendEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));

                // The listener, if given, gets the old and new File only after all bookkeeping is
                // done.
                if (listener != null) {
                    listener.onCopied(orgFile, newFile);
                }
            } else {
                EventReporter.sendEvent(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            }
            return success;
        } else {
            // 文件已存在，提示错误
            mInputLayout.setErrorEnabled(true);
            mInputLayout.setError(resetString);
            return false;
        }
    }

    public static String getExtension(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Remove anything after the last # to handle "abc.mp4#xyz.mp3" case
        int lastHash = str.lastIndexOf('#');
        // Index 0 is excluded, so a string that starts with '#' is not emptied here; the same
        // holds for '?' below.
        if (lastHash > 0) {
            str = str.substring(0, lastHash);
        }

        // Remove anything after the last ? to handle "abc.mp4?xyz=.mp3" case
        int lastQuestionMark = str.lastIndexOf('?');
        if (lastQuestionMark > 0) {
            str = str.substring(0, lastQuestionMark);
        }

        // Remove anything before the last / to remove paths like "abc.mp3/foo"
        int lastSlash = str.lastIndexOf('/');
        // A slash at index 0 also counts, so "/abc.mp3" becomes "abc.mp3".
        if (lastSlash >= 0) {
            str = str.substring(lastSlash + 1);
        }

        if (!str.isEmpty()) {
            // Now we're left with something like "abc.mp3" and all we need to do
            // is to extract whatever follows the last dot.
            if (Pattern.matches(StringDecoder.decode("", ""), str) || str.contains(StringDecoder.decode("", ""))) {
                int lastDot = str.lastIndexOf('.');
                if (lastDot >= 0) {
                    return str.substring(lastDot + 1);
                }
            }
        }
        return "";
    }

    /**
     * Both name builders are synchronized on the class, so two threads cannot run the uniqueness
     * loop at the same time.
     */
    public static synchronized String buildFileName(Context context, String originUrl, String md5Url, int fileType, String mimeType, String contentDisposition, String filename) {
        return buildFileNameWithMode(context, originUrl, md5Url, fileType, mimeType, contentDisposition, filename, false);
    }

    public static synchronized String buildFileNameWithMode(Context context, String originUrl, String md5Url, int fileType,
                                               String mimeType, String contentDisposition,
                                               String filename, boolean manualRename) {
        String fileName;
        // In the first three branches the name is a decoded prefix plus the current time in
        // milliseconds plus the type label, ignoring the URL; they apply when md5Url contains
        // either decoded marker or when ConnectionUtils.isInstalled returns true for it.
        if (!TextUtils.isEmpty(md5Url) && md5Url.contains(StringDecoder.decode("", ""))) {
            fileName = StringDecoder.decode("", "") + System.currentTimeMillis();
            fileName += FileTypeClassifier.getInstance().getTypeLabel(fileType, mimeType);
        } else if (!TextUtils.isEmpty(md5Url) && md5Url.contains(StringDecoder.decode("", ""))) {
            fileName = StringDecoder.decode("", "") + System.currentTimeMillis();
            fileName += FileTypeClassifier.getInstance().getTypeLabel(fileType, mimeType);
        } else if (!TextUtils.isEmpty(md5Url) && ConnectionUtils.isInstalled(context, md5Url)) {
            fileName = StringDecoder.decode("", "") + System.currentTimeMillis();
            fileName += FileTypeClassifier.getInstance().getTypeLabel(fileType, mimeType);
        } else if (manualRename) {
            if (TextUtils.isEmpty(filename)) {
                fileName = guessFileNameWithMime(originUrl, mimeType, contentDisposition);
                if (TextUtils.isEmpty(fileName)) {
                    fileName = Md5Util.md5(originUrl);
                    String fileType2 = FileTypeClassifier.getInstance().getTypeLabel(fileType, mimeType);
                    fileName = fileName + fileType2;
                }
            } else {
                fileName = filename;
                String fileType2 = FileTypeClassifier.getInstance().getTypeLabel(fileType, mimeType);
                fileName = fileName + fileType2;
            }
            fileName = sanitizeFileName(fileName);
        } else {
            // Automatic mode prefers the name guessed from the URL, the header and the MIME type.
            fileName = guessFileNameWithMime(originUrl, mimeType, contentDisposition);
            if (TextUtils.isEmpty(fileName)) {
                // With no guessed name, the sanitized caller name or the MD5 of originUrl is used,
                // and the type label is added to either.
                if (TextUtils.isEmpty(filename)) {
                    fileName = Md5Util.md5(originUrl);
                } else {
                    fileName = sanitizeFileName(filename);
                }
                String fileType2 = FileTypeClassifier.getInstance().getTypeLabel(fileType, mimeType);
                fileName = fileName + fileType2;
            } else if (!TextUtils.isEmpty(filename) && fileName.length() < 10) {
                fileName = sanitizeFileName(filename) + StringDecoder.decode("", "") + fileName;
            } else {
                fileName = sanitizeFileName(fileName);
            }
        }
        int len = fileName.length();
        // A name longer than 50 characters keeps its first 20 and last 10 characters around a
        // decoded joiner, so the tail that holds the extension survives; a 60-character name keeps
        // characters 0–19 and 50–59.
        if (len > 50) {
            fileName = fileName.substring(0, 20) + StringDecoder.decode("", "") + fileName.substring(len - 10, len);
        }
        if (!fileName.contains(StringDecoder.decode("", ""))) {
            fileName = fileName + FileTypeClassifier.getInstance().getTypeLabel(fileType, mimeType);
        }
        // The candidate lives in the save directory, and its FileDownloadUtils temp path is
        // checked as well, so a download still in progress counts as taken.
        File newFile = new File(FileHelper.getSavePath(context), fileName);
        File tmpFile = new File(FileDownloadUtils.getTempPath(newFile.getAbsolutePath()));
        // str1 is the tail from the last decoded marker on and str2 the head before it; suffixed
        // candidates are built as head, decoded joiner, index, tail, so the counter goes before
        // that tail.
        String str1 = newFile.getName().substring(newFile.getName().lastIndexOf(StringDecoder.decode("", "")), newFile.getName().length());
        String str2 = newFile.getName().substring(0, newFile.getName().lastIndexOf(StringDecoder.decode("", "")));
        // If the first name is free it is returned as is; otherwise indexes 1, 2, 3 and so on are
        // tried until a candidate is free on disk, in temp, in the download helper and in the
        // record store.
        int index = 1;
        while (newFile.exists()
                || tmpFile.exists()
                || DownloadHelper.getInstance().hasEntryForUrl(newFile.getName())
                || RecordDao.getInstance().hasRecord(context, newFile.getName())) {
            newFile = new File(FileHelper.getSavePath(context), str2 + StringDecoder.decode("", "") + index + str1);
            tmpFile = new File(FileDownloadUtils.getTempPath(newFile.getAbsolutePath()));
            // The test is repeated inside the loop so that the free candidate's name is stored in
            // fileName before the break.
            if (newFile.exists()
                    || tmpFile.exists()
                    || DownloadHelper.getInstance().hasEntryForUrl(newFile.getName())
                    || RecordDao.getInstance().hasRecord(context, newFile.getName())) {
                index++;
            } else {
                fileName = newFile.getName();
                break;
            }
        }
        return fileName;
    }

    public static String guessFileNameWithMime(String longUrl, String mimetype, String contentDisposition) {
        // URLUtil.guessFileName gives the starting name; the rest brings its extension in line
        // with the declared MIME type.
        String filename = URLUtil.guessFileName(longUrl, contentDisposition, mimetype);
        int lastDotIndex = filename.lastIndexOf('.');
        // This runs only for a non-empty mimetype and a last dot after index 1, so names such as
        // ".mp3" or "a.mp3" stay as guessed.
        if (mimetype != null && !mimetype.isEmpty() && lastDotIndex > 1 && lastDotIndex < filename.length()) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String nameWithoutExt = filename.substring(0, lastDotIndex);
            String ext = filename.substring(lastDotIndex + 1);
            String mimeTypeFromExt = mimeTypeMap.getMimeTypeFromExtension(ext);
            // If the current extension maps to the declared type, the name is rebuilt from base
            // and extension with a decoded joiner.
            if (mimetype.equals(mimeTypeFromExt)) {
                filename = nameWithoutExt + StringDecoder.decode("", "") + ext;
            } else {
                // Otherwise MimeTypeMap's extension for the declared type replaces the current
                // one, so "clip.bin" with "video/mp4" gets "mp4"; if the map knows no extension
                // for the type, the name is left alone.
                String extensionFromMime = mimeTypeMap.getExtensionFromMimeType(mimetype);
                if (extensionFromMime != null && !extensionFromMime.equals(ext)) {
                    filename = nameWithoutExt + StringDecoder.decode("", "") + extensionFromMime;
                }
            }
        }
        return filename;
    }

    /**
     * Set by the first call that gets through the load and returned on every call after, so a
     * later defValue has no effect.
     */
    private static String cachedPrefix;

    public static String getPrefix(Context context, String defValue) {
        String base = defValue;
        if (TextUtils.isEmpty(cachedPrefix)) {
            try {
                Properties properties = new Properties();
                try {
                    // The asset name is decoded; a missing or unreadable asset only prints the
                    // error and leaves the properties empty, so the prefix is defValue alone.
                    properties.load(context.getAssets().open(StringDecoder.decode("", "")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // When the decoded key is present its value is appended to defValue.
                cachedPrefix = base + (properties.containsKey(StringDecoder.decode("", ""))
                        ? properties.getProperty(StringDecoder.decode("", "")) : "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedPrefix;
    }

    private static boolean isSafeFileChar(char c) {
        // C0 control characters 0x00–0x1F are rejected; so are DEL, space, the characters Windows
        // forbids in names, and '$', '#', '&' and the single quote, while every other character
        // passes, including non-ASCII.
        if (c >= 0x0000 && c <= 0x001F) return false; // 控制字符
        switch (c) {
            case ' ':
            case '\\':
            case '/':
            case ':':
            case '*':
            case '?':
            case '"':
            case '<':
            case '>':
            case '|':
            case '\u007F':
            case '$':
            case '#':
            case '&':
            case '\'':
                return false;
            default:
                return true;
        }
    }

    public static String sanitizeFileName(String name) {
        // Null, empty, or either decoded value returns a decoded default instead of a cleaned
        // name.
        if (TextUtils.isEmpty(name) || StringDecoder.decode("", "").equals(name) || StringDecoder.decode("", "").equals(name)) {
            return StringDecoder.decode("", "");
        }
        StringBuilder sb = new StringBuilder(name.length()); // 预分配容量
        // Each unsafe character becomes one underscore, so the length in characters does not
        // change before truncation; "a/b c" becomes "a_b_c".
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (isSafeFileChar(c)) {
                sb.append(c);
            } else {
                sb.append('_');
            }
        }
        // The result is then held to at most 255 UTF-8 bytes.
        truncateUtf8(sb, 255);

        return sb.toString();
    }

    public static void shareRecord(Context context, Record record, String authority, String chooserTitle) {
        try {
            // The action and extra keys are decoded constants; the file travels as a Uri from
            // AppUtils.getFileUri with the given authority.
            Intent intent = new Intent(StringDecoder.decode("", ""));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File newFile = record.getFile(context);
            intent.putExtra(StringDecoder.decode("", ""), AppUtils.getFileUri(context, newFile, authority));
            // The MIME type comes from MimeTypeHelper using the file path and the record's
            // progress value.
            String mimeType = MimeTypeHelper.getInstance().getMimeType(context,
                    newFile.getPath(), record.getProgress());
            intent.setType(mimeType);
            // When isTitleLink is true the text extra is the raw text alone; otherwise the title
            // follows after a blank line.
            if (record.isTitleLink()) {
                intent.putExtra(StringDecoder.decode("", ""), record.getRawText());
            } else {
                intent.putExtra(StringDecoder.decode("", ""), record.getRawText() + "\n\n" + record.getTitle());
            }
            context.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNoticeDialog(final Context context) {
        try {
            final String clipboardText = NoticeHelper.getClipboardText(context);
            // No dialog is shown unless the clipboard holds non-empty text that
            // NoticeHelper.isValidUrl accepts.
            if (TextUtils.isEmpty(clipboardText)
                    || !NoticeHelper.isValidUrl(clipboardText)) {
                return;
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            View dialogView;
            // The layout variant depends on AppUtils.isServiceOn; both must have the view ids used
            // below.
            if (AppUtils.isServiceOn(context)) {
                dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_clipboard_link_service, null);
            } else {
                dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_clipboard_link, null);

            }
            TextView tv_notice = (TextView) dialogView.findViewById(R.id.tv_clipboard_link);
            tv_notice.setText(clipboardText);
            tv_notice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            builder.setView((dialogView));

            final Dialog dialog = builder.create();
            // The buttons live in the inflated view, so they can be wired after show; the window
            // size is applied after show as well.
            dialog.show();

            View QRCode = dialogView.findViewById(R.id.btn_open_link);
            QRCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The link is posted as a NamedFlag on the default EventBus, the dialog is
                    // cancelled, and events are reported, one more when isNewUser is set.
                    EventBus.getDefault().post(new NamedFlag(clipboardText, false));
                    dialog.cancel();
                    if (androidx.core.app.BaseSplashActivity.isNewUser) {
                        EventReporter.sendEventDirect(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                    }
                    EventReporter.sendEventDirect(context, StringDecoder.decode("", ""), StringDecoder.decode("", ""));
                }
            });

            View cancel = dialogView.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // The width is 86% of the shorter screen side, so it fits either orientation; a
            // 1080×2340 screen gives 928 px.
            int width = Math.min(AppUtils.getScreenWidth(context), AppUtils.getScreenHeight(context));
            params.width = (int) (width * 0.86);
            window.setBackgroundDrawableResource(R.drawable.dialog_background);
            window.setAttributes(params);

            // NetUtils.clearClipboard is called once the dialog is up.
            NetUtils.clearClipboard(context, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示文件重命名对话框
     */
    public static void showRenameDialog(final Context context, final Record record, String title,
                                        String resetString, final BaseAdapter adapter,
                                        final HashMap<String, ContentItem> fileInfoList) {
        // Same dialog with no listener to call after a rename.
        showRenameDialogWithListener(context, record, title, resetString, adapter, fileInfoList, null);
    }

    /**
     * 显示文件重命名对话框
     */
    public static void showRenameDialogWithListener(final Context context, final Record record, String title,
                                                    String resetString, final BaseAdapter adapter,
                                                    final HashMap<String, ContentItem> fileInfoList,
                                                    final FileCopyListener listener) {
        String fileName = record.getRawText();
        int extensionIndex = fileName.lastIndexOf('.');
        String extension = "";
        String actualFileName = "";

        // The extension, dot included, is split off only when the last dot is neither first nor
        // last; "clip.mp4" gives "clip" and ".mp4", while ".hidden", "name." or "noext" leave both
        // empty, so the field starts blank and the renamed file gets no extension.
        if (extensionIndex > 0 && extensionIndex + 1 < record.getRawText().length()) {
            extension = record.getRawText().substring(extensionIndex);
            actualFileName = record.getRawText().substring(0, extensionIndex);
        }
        final String originalBaseName = actualFileName;

        // The positive button gets no listener here; its click listener is set later.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(R.layout.dialog_rename)
                .setPositiveButton(title, null)
                .setNegativeButton(context.getString(R.string.cancel), null);

        // getButton and findViewById only work once the dialog's content exists, so buildDialog
        // must return a dialog that has already been created.
        AlertDialog dialog = DialogUtils.buildDialog(context, builder);
        TextInputLayout inputLayout = (TextInputLayout) dialog.findViewById(R.id.til_file_name);
        final EditText mEditText = (EditText) inputLayout.findViewById(R.id.et_file_name);

        mEditText.setText(actualFileName);
        AppUtils.focusAndShowKeyboard(context, mEditText);
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The button starts disabled because the field starts with the unchanged base name.
        positiveButton.setEnabled(false);

        final String finalExtension = extension;
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit clears the error left by a refused rename.
                inputLayout.setError(null);
                inputLayout.setErrorEnabled(false);
                String newName = editable.toString().trim();
                // The button is enabled only when the trimmed text is non-empty and differs from
                // the original base name.
                boolean existsInDownloadList = TextUtils.isEmpty(newName) || TextUtils.equals(newName, originalBaseName);
                positiveButton.setEnabled(!existsInDownloadList);
            }
        });

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (dialog.getWindow() != null) {
                        // While the field has focus the soft keyboard is asked to stay visible.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Focus is requested on show, which runs the focus listener above.
                mEditText.requestFocus();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the dialog hides the keyboard through the input method service, whose
                // name is decoded.
                InputMethodManager manager = (InputMethodManager) mEditText.getContext()
                        .getSystemService(StringDecoder.decode("", ""));
                manager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        });

        // This replaces AlertDialog's own click handling, so a click does not close the dialog by
        // itself; it closes only when renameFile succeeds, and a refused name leaves it open with
        // its error.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameFile(inputLayout, mEditText, dialog, record, finalExtension, resetString, context, adapter, fileInfoList, listener);
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 使用 renameFile 返回值来判断是否成功
                return actionId == EditorInfo.IME_ACTION_GO &&
                        renameFile(inputLayout, mEditText, dialog, record, finalExtension, resetString, context, adapter, fileInfoList, listener);
            }
        });
    }

    /**
     * 将拼接好的文件名按 UTF-8 字节长度截断到 maxBytes 以内
     * 保留前后各一半内容，中间插入标记
     */
    private static void truncateUtf8(StringBuilder fileName, int maxBytes) {
        String name = fileName.toString();
        byte[] utf8Bytes = name.getBytes(StandardCharsets.UTF_8);
        // A name already within maxBytes is left as it is.
        if (utf8Bytes.length <= maxBytes) {
            return; // 长度合法，无需截断
        }

        // 需要截断：保留前后各一半，中间插入标记
        int markerBytesLen = 3; // 为标记预留的字节数
        // Three bytes are kept free for the marker inserted at the end.
        int targetBytes = maxBytes - markerBytesLen;

        // 逐字符从中间缩减，直到字节长度 ≤ targetBytes
        while (true) {
            // The text is re-encoded on every pass, so the work grows with the excess length.
            byte[] currentBytes = fileName.toString().getBytes(StandardCharsets.UTF_8);
            if (currentBytes.length <= targetBytes) {
                break;
            }
            // 每次删除中间一个字符（优先从中间删，保留最多首尾）
            int removeIndex = fileName.length() / 2;
            // Removing from the middle keeps as much of both ends as possible; a 300-byte ASCII
            // name with maxBytes 255 loses 48 middle characters to reach 252 bytes.
            fileName.deleteCharAt(removeIndex);
        }

        // 把标记插入到剩余内容的正中间位置
        int insertPos = fileName.length() / 2;
        // The decoded marker goes at the middle of what is left, between the kept start and end.
        fileName.insert(insertPos, StringDecoder.decode("", ""));
    }

}
