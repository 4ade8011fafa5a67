/*
 * Runs DocumentDownloadUtils end to end against a local MockWebServer: a full PDF download into
 * the public Downloads folder, a download cut off mid-body, storage permission refusals on API 28,
 * and the DownloadManager branch on API 27. Some tests overwrite SDK_INT by reflection and
 * tearDown puts it back, because it is a static field shared by all tests. waitFor steps the main
 * looper and starts the FileDownloader service whenever the utility asks for it; results are read
 * from the latest dialog or toast.
 */
package com.jalririo.yingyudiandu.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.TestServer;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DocumentDownloadUtilsTest {
    /**
     * The body served for /files/unit1.pdf; the first test compares the saved file against it byte
     * for byte.
     */
    private static final byte[] PDF = "%PDF-1.4\n1 0 obj <<>> endobj\ntrailer <<>>\n%%EOF\n".getBytes();
    /**
     * The text the success dialog is expected to carry.
     */
    private static final String SAVED = "下载成功，请在“文件管理”查看!";

    private MockWebServer server;
    private Activity activity;
    private File downloads;
    /**
     * Captured before any test changes it, so tearDown can restore the real value for the next
     * test.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any other file breaks off halfway through its body.
                return request.getPath().equals("/files/unit1.pdf")
                        ? new MockResponse().setBody(new Buffer().write(PDF)).setHeader("Content-Type", "application/pdf")
                        : new MockResponse().setBody(new Buffer().write(new byte[200000]))
                        .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The folder downloads land in; the failure test expects it to be empty afterwards.
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    @After
    public void tearDown() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        server.shutdown();
    }

    /**
     * Runs the main looper, its clock moving on (FileDownloader posts its callbacks with a short delay),
     * and does the host's part: starts the FileDownloader service once the app asks for it.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 passes of 20 ms give about 5 s of looper time and 5 s of real sleep; the loop ends
        // quietly when they run out, so each caller asserts the outcome itself.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                // Flags 0 and start id 1, as for the first start of the service.
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep lets the downloader's background threads make progress, which
            // advancing the looper clock alone would not.
            Thread.sleep(20);
        }
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one was dismissed, so a non-null value means
        // a dialog is open now.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.buyactivity_sure_aler_tv1)).getText().toString();
    }

    @Test
    public void downloadsPdfIntoDownloadFolderThenFindsItThere() throws Exception {
        DocumentDownloadUtils utils = new DocumentDownloadUtils(activity);
        utils.downloadDocument(server.url("/files/unit1.pdf").toString(), "第一单元", "pdf");
        waitFor(() -> SAVED.equals(dialogText()));

        assertEquals(SAVED, dialogText());
        assertArrayEquals(PDF, Files.readAllBytes(new File(downloads, "第一单元.pdf").toPath()));
        // Recorded so that the repeat call below can be shown to send nothing.
        int requests = server.getRequestCount();

        // Already there: the saved dialog again, without a request.
        ShadowDialog.getLatestDialog().dismiss();
        // The dialog is checked at once, with no waiting, because the file already exists and no
        // download starts.
        utils.downloadDocument(server.url("/files/unit1.pdf").toString(), "第一单元", "pdf");
        assertEquals(SAVED, dialogText());
        assertEquals(requests, server.getRequestCount());
    }

    @Test
    public void failingOrEmptyUrlShowsErrorAndLeavesNoFile() throws Exception {
        DocumentDownloadUtils utils = new DocumentDownloadUtils(activity);
        // Any path other than unit1.pdf gets a body cut off partway, so this download fails.
        utils.downloadDocument(server.url("/files/unit2.pdf").toString(), "第二单元", "pdf");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("下载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(dialogText());
        String[] left = downloads.list();
        // list() gives null when the folder does not exist, which counts as empty: the partial
        // file must not be left behind.
        assertEquals(0, left == null ? 0 : left.length);

        // An empty URL is rejected before any request, with a toast shown at once.
        utils.downloadDocument("", "empty", "pdf");
        assertEquals("下载链接为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void belowApi30DeniedStorageStartsNoDownload() {
        // API 28 sends the utility through the runtime storage permission check.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        // With the rationale flag true the refusal counts as temporary: a failure toast and no
        // dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        new DocumentDownloadUtils(activity).downloadDocument(server.url("/a.pdf").toString(), "a", "pdf");
        assertEquals("权限申请失败！", ShadowToast.getTextOfLatestToast());
        assertNull(dialogText());

        // Denied for good: the dialog that leads to the app's settings page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // With the rationale flag false and the permission not granted, the refusal is treated as
        // permanent.
        new DocumentDownloadUtils(activity).downloadDocument(server.url("/a.pdf").toString(), "a", "pdf");
        assertTrue(dialogText().startsWith("需要存储权限"));
        ShadowDialog.getLatestDialog().findViewById(R.id.buyactivity_sure).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The dialog's confirm button opens this app's details page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Neither refusal sent a request or left a file.
        assertEquals(0, server.getRequestCount());
        assertFalse(new File(downloads, "a.pdf").exists());
    }

    @Test
    public void downloadManagerBranchPicksFreeName() throws Exception {
        // API 27 with the permission granted takes the branch that hands the download to the
        // system DownloadManager.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        downloads.mkdirs();
        // A file with the target name exists already, so the utility has to choose the next free
        // name, report(1).pdf.
        assertTrue(new File(downloads, "report.pdf").createNewFile());

        new DocumentDownloadUtils(activity).downloadDocument(server.url("/report.pdf").toString(), "report", "pdf");

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // ShadowDownloadManager keeps the enqueued requests; index 0 is the first, and here the
        // only, one.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals("report(1).pdf", request.getTitle().toString());
        assertTrue(request.getDestination().toString().endsWith("/report(1).pdf"));
    }
}
