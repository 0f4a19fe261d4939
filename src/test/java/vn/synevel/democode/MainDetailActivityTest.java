/*
 * Robolectric tests of Main_DetailActivity, which shows one Main_ModelData and charges for it by
 * Google Play, PayPal or an ad. It then downloads the file through DownloadManager into the app's
 * Downloads folder. open starts the activity with an item for the given source and YouTube id, and
 * pay opens the payment dialog and taps one of its buttons. enqueued, end and download step the
 * main looper and play the download service's part by setting the request status and broadcasting
 * completion. The tests cover the shown size and price, each payment outcome, download success,
 * failure and cancel, a missing Storage file, and which viewer View Online opens.
 */
package vn.synevel.democode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainDetailActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Main_DetailActivity detail;

    @Before
    public void setUp() throws Exception {
        // Three sources are set up, one per viewer type checked at the end. Missing.pdf is not
        // among them, so Storage lookups for it fail.
        TestData.use(folder, "Guide.pdf", "Song.mp3", "Demo.zip");
    }

    private void open(String source, String youtube) {
        // Every item built here has the price key fee_level_1 and the menu Android. Only the
        // source and YouTube id vary between tests, and date and size start empty for the screen
        // to fill.
        Main_ModelData item = new Main_ModelData("Studio", youtube, "fee_level_1", "Sign-in walkthrough", source, "pdf", "", "", "Android");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main_DetailActivity.class).putExtra("1", item);
        // setup runs create, start and resume, and the looper is then idled so async Storage and
        // billing replies arrive.
        detail = Robolectric.buildActivity(Main_DetailActivity.class, intent).setup().get();
        TestData.idle();
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private void pay(int button) {
        detail.findViewById(R.id.main_detail_button_Download).performClick();
        // The payment dialog is the latest one shown after the Download button is pressed. The
        // button id picks the payment method.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private DownloadManager downloads() {
        return (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Runs the main thread's tasks one by one until the app enqueues its download (its progress
     * thread keeps posting, so the looper is never idle while it runs).
     */
    private DownloadManager.Request enqueued() {
        // Capped at 100 tasks so the loop ends even if no request is ever made; the test then
        // finds no request at index 0.
        for (int i = 0; i < 100 && shadowOf(downloads()).getRequestCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return shadowOf(downloads()).getRequest(0);
    }

    /** Ends the enqueued download with the status, as the download service would. */
    private void end(DownloadManager.Request request, int status) {
        // Sets the status the app reads when it queries the download, then broadcasts
        // ACTION_DOWNLOAD_COMPLETE with id 0, the id these tests expect for the first request.
        shadowOf(request).setStatus(status);
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
    }

    private DownloadManager.Request download() {
        DownloadManager.Request request = enqueued();
        request.setTitle("done");
        end(request, DownloadManager.STATUS_SUCCESSFUL);
        TestData.idle();
        return request;
    }

    /** Runs the main thread's tasks until the progress thread hides the bar, for up to 5 s. */
    private boolean progressEnded() {
        ProgressBar bar = detail.findViewById(R.id.main_detail_progress_main);
        // A wall-clock limit of 5000 ms is used instead of a task count, because the progress
        // thread keeps posting until it sees the download end.
        for (long end = System.currentTimeMillis() + 5000; bar.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The progress counts as ended only when both the inline bar and the download dialog are
        // hidden.
        return bar.getVisibility() != View.VISIBLE && !detail.progressDialog_download.isShowing();
    }

    @Test
    public void detailShowsTheItemWithSizeAndPrice() {
        open("Guide.pdf", "");

        assertEquals("Guide.pdf", text(R.id.main_detail_textView_Source));
        assertEquals("Studio", text(R.id.main_detail_textView_sofware));
        assertEquals("Sign-in walkthrough", text(R.id.main_detail_textView_des));
        // 1.5 KB comes from the Storage metadata of Guide.pdf, and fee_level_1 is shown as its
        // price, $0.99.
        assertEquals("1.5 KB", text(R.id.main_detail_textView_size));
        assertEquals("$0.99", text(R.id.main_detail_textView_Price));
    }

    @Test
    public void missingStorageFileLeavesTheSizeEmpty() {
        open("Missing.pdf", "");

        // With no Storage object the size stays an empty string, while the price still loads.
        assertEquals("", text(R.id.main_detail_textView_size));
        assertEquals("$0.99", text(R.id.main_detail_textView_Price));
    }

    @Test
    public void googlePlayAnswersUnpaid() {
        open("Guide.pdf", "");
        pay(R.id.payment_method_button_chplay);
        TestData.idle();

        // The Play billing answer here is not a purchase, so nothing is enqueued.
        assertEquals(0, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void purchaseIsConsumedAndDownloaded() throws Exception {
        open("Guide.pdf", "");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        // Calls the billing callback directly with an OK result and one purchase, as if Play had
        // completed the flow.
        detail.onPurchasesUpdated(ok, List.of(new Purchase("{'purchaseToken':'token-1'}", "")));

        // The enqueued URI's path ends with DEMOCODE/ followed by the source.
        assertTrue(shadowOf(download()).getUri().getPath().endsWith("/DEMOCODE/Guide.pdf"));
        assertEquals(1, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void payPalStartsThePaymentWithTheSkuPrice() throws Exception {
        open("Guide.pdf", "");
        pay(R.id.payment_method_button_paypal);
        TestData.idle();

        Intent payment = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The payment's amount and short description come from the price key's details: 0.99 and
        // "Fee level 1".
        JSONObject json = ((PayPalPayment) payment.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT)).toJSONObject();
        assertEquals("0.99", json.getString("amount"));
        assertEquals("Fee level 1", json.getString("short_description"));
    }

    @Test
    public void payPalCancelOnlyLogsAndInvalidToasts() {
        open("Guide.pdf", "");
        pay(R.id.payment_method_button_paypal);
        TestData.idle();
        ShadowActivity shadow = shadowOf(detail);
        Intent payment = shadow.getNextStartedActivityForResult().intent;

        // A user cancel produces no toast and no download. Only the invalid-extras result, code 2,
        // is reported.
        shadow.receiveResult(payment, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(downloads()).getRequestCount());

        shadow.receiveResult(payment, PaymentActivity.RESULT_EXTRAS_INVALID, null);
        assertEquals("Paypal Invalid, Code=2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adThenDownloadIntoTheDownloadsFolder() {
        open("Guide.pdf", "");
        pay(R.id.payment_method_button_ads);

        DownloadManager.Request request = download();
        assertTrue(shadowOf(request).getUri().toString().matches("http://127\\.0\\.0\\.1:\\d+/DEMOCODE/Guide\\.pdf"));
        File target = new File(detail.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Guide.pdf");
        // The target is the app's external Downloads folder, with the source as the file name.
        assertEquals(target.getPath(), shadowOf(request).getDestination().getPath());
        assertEquals("Transaction Done. Goto My Download to Open/Share file.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadEndsTheProgressAndSaysSo() {
        open("Guide.pdf", "");
        pay(R.id.payment_method_button_ads);
        // After a failed status, the progress ends and a "Transaction failed." toast follows.
        end(enqueued(), DownloadManager.STATUS_FAILED);
        assertTrue(progressEnded());
        TestData.idle();
        assertEquals("Transaction failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledDownloadEndsTheProgress() {
        open("Guide.pdf", "");
        pay(R.id.payment_method_button_ads);
        enqueued();
        // Removing the request stands for a cancel. The progress thread has to notice the missing
        // download and stop.
        downloads().remove(0);
        assertTrue(progressEnded());
    }

    @Test
    public void paidDownloadOfAMissingFileSaysWhy() throws Exception {
        open("Missing.pdf", "");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();

        detail.onPurchasesUpdated(ok, List.of(new Purchase("{'purchaseToken':'token-1'}", "")));
        TestData.idle();

        // The bar ends INVISIBLE, and the toast carries the Storage error message, including the
        // path.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.main_detail_progress_main).getVisibility());
        assertEquals("Object does not exist at location: DEMOCODE/Missing.pdf", ShadowToast.getTextOfLatestToast());
    }

    private String viewOnline(String source, String youtube) {
        open(source, youtube);
        detail.findViewById(R.id.button_ViewOnline).performClick();
        TestData.idle();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        // Returns the short class name and extras of the started viewer, or null when no activity
        // was started.
        return viewer == null ? null : viewer.getComponent().getShortClassName() + " " + viewer.getExtras();
    }

    @Test
    public void viewOnlineOpensTheViewerOfTheType() {
        // The viewer follows the file: .pdf opens the PDF view and .mp3 opens the player. For
        // other files a YouTube id opens the video view, and with no id nothing starts.
        assertEquals(".Activity_PdfView Bundle[{filepath=Guide.pdf}]", viewOnline("Guide.pdf", ""));
        assertEquals(".Activity_PlayMusic Bundle[{filepath=Song.mp3}]", viewOnline("Song.mp3", ""));
        assertEquals(".Activity_VideoView Bundle[{yutube_id=vid123}]", viewOnline("Demo.zip", "vid123"));
        assertNull(viewOnline("Demo.zip", ""));
    }
}
