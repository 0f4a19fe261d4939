/*
 * Shows one purchasable item passed in by the caller and lets the user fetch its file from
 * Firebase Storage by paying through Google Play billing, paying through PayPal, or watching an
 * interstitial ad. Every path ends in download, which resolves the storage URL, hands it to the
 * system DownloadManager, and follows progress in a polling thread and a completion receiver, both
 * keyed on the shared downloadID. Billing setup triggers payment_int, which fills the price fields
 * that the PayPal path later reads; Play purchases are consumed before the download starts. The ad
 * listener reads isview, type and ad_clicked, set by the button handlers, to decide whether to
 * open a viewer or download once the ad is done. The receiver and the PayPal service started in
 * onCreate are released in onDestroy.
 */
package vn.synevel.democode;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Main_DetailActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * adRequest feeds the banner loaded in onCreate; adRequest_full is rebuilt on each ads or
     * view-online click before the interstitial is loaded.
     */
    AdRequest adRequest,adRequest_full;
    InterstitialAd interstitialAd;
    com.google.android.gms.ads.AdView mAdView;
    PayPalConfiguration config;
    Main_ModelData main_modelData;
    AlertDialog dialog;
    BillingClient billingClient;
    TextView textView_source,textView_priceid;
    ProgressDialog progressDialog_process;
    ProgressDialog progressDialog_download;
    ProgressBar progressBar;
    /**
     * Id returned by DownloadManager.enqueue in download; the completion receiver and the polling
     * thread both filter on it, so only the most recently enqueued download is tracked.
     */
    long downloadID;
    SkuDetails skuDetails;
    /**
     * Created with the activity on the main thread, so runnables posted to it from the polling
     * thread run where views may be changed.
     */
    Handler myHandler = new Handler();
    /**
     * Client id placed into the PayPal configuration built in onCreate.
     */
    String PAYPAL_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";


    //================================================================================================================
    //============================== BroadcastReceiver ===============================================
    //================================================================================================================
    BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The finished download's id comes from the broadcast extra, with -1 used when the
            // extra is missing.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
            // Only the download started by download() is acted on; broadcasts for other ids are
            // ignored.
            if (downloadID == id){
                Cursor cursor = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).query(new DownloadManager.Query().setFilterById(id));
                // The status is read once; a cursor with no row, for example after the download
                // was removed, falls to the failure toast just like STATUS_FAILED.
                if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL)
                    Toast.makeText(Main_DetailActivity.this,"Transaction Done. Goto My Download to Open/Share file.", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(Main_DetailActivity.this,"Transaction failed.", Toast.LENGTH_LONG).show();
                cursor.close();
                // Closes the dialog opened in download; the polling thread's final posted runnable
                // dismisses the same dialog.
                progressDialog_download.dismiss();
            }
        }
    };

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the stop intent carries the same configuration
        // that was used to start the PayPal service.
        unregisterReceiver(onDownloadComplete);
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        stopService(intent);
    }

    /**
     * Picks the unit by 1024 thresholds with one decimal: 500 gives "500.0 Bytes", 1536 gives "1.5
     * KB" and 3145728 gives "3.0 MB". String.format uses the default locale, so the decimal
     * separator may be a comma.
     */
    String displaySize(Long size) {
        String string = "";
        double size_kb = size / 1024.0;
        if (size < 1024) {
            // The Long is unboxed and widened to float because %.1f accepts only floating-point
            // arguments; passing the Long itself would throw IllegalFormatConversionException.
            string = String.format("%.1f Bytes", Float.valueOf(size));
        } else if (size_kb < 1024.0) {
            string = String.format("%.1f KB", size_kb);
        } else {
            double size_mb = size_kb / 1024;
            string = String.format("%.1f MB", size_mb);
        }
        return string;
    }

    /**
     * Turns a BillingResult response code into the name of the matching BillingResponseCode
     * constant for the log line in payment_process; a code outside -2..8 yields an empty string,
     * and a null argument fails when the switch unboxes it.
     */
    String getStatusTrans(Integer integer) {
        String re="";
        switch (integer){
            case -2:
                re="FEATURE_NOT_SUPPORTED";
                break;
            case -1:
                re="SERVICE_DISCONNECTED";
                break;
            case 0:
                re="OK";
                break;
            case 1:
                re="USER_CANCELED";
                break;
            case 2:
                re="SERVICE_UNAVAILABLE";
                break;
            case 3:
                re="BILLING_UNAVAILABLE";
                break;
            case 4:
                re="ITEM_UNAVAILABLE";
                break;
            case 5:
                re="DEVELOPER_ERROR";
                break;
            case 6:
                re="ERROR";
                break;
            case 7:
                re="ITEM_ALREADY_OWNED";
                break;
            case 8:
                re="ITEM_NOT_OWNED";
                break;
        }

        return re;
    }

    // =========================================================================
    // ================================= Main onCreat =========================================
    //===========================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_detail);
        // Registered before any button can start a download, so the completion broadcast for
        // downloadID cannot arrive before the receiver exists.
        registerReceiver(onDownloadComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        //================================================================================================================
        //======================================== setting actionbar ==================================================
        //===============================================================================================================
        getSupportActionBar().setTitle(R.string.Purchase_other);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.colorPrimaryDark)));

        //======================== Add mob init==============================
        MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");
        // The banner loads as soon as the screen opens, independently of the interstitial used for
        // the ad path.
        mAdView = findViewById(R.id.adView_DetailMain);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //==================================================================
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Interstitial loading is started only by the ads and view-online buttons, so this
        // listener shows the ad the moment it loads and then continues to the content when the ad
        // closes, fails or is clicked.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // If the ad was clicked, onAdClicked has already started the content, so closing
                // only clears the flag; otherwise isview picks the viewer (true) or the download
                // (false).
                if (ad_clicked == true)
                    ad_clicked = false;
                else if (isview==true)
                    load_doc(type);
                else {
                    download(textView_source.getText().toString());
                }
                Log.e("test","onAdClosed");
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Dismissing the processing dialog and continuing anyway means a failed ad load
                // still gives the user the file or viewer.
                progressDialog_process.dismiss();
                if (isview==true)
                    load_doc(type);
                else {
                    download(textView_source.getText().toString());
                }
                Log.e("test","onAdFailedToLoad");
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // This overload only logs; the dismissal and continuation live in the int overload
                // above.
                Log.e("test","onAdFailedToLoad");
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("test","onAdLeftApplication");
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                Log.e("test","onAdOpened");
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                // The processing dialog shown by the button stays up until the ad has loaded and
                // is about to cover the screen.
                progressDialog_process.dismiss();
                interstitialAd.show();

                Log.e("test","onAdLoaded");
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                // The flag is set before the content starts so that the onAdClosed that follows
                // does not start it a second time.
                ad_clicked = true;
                if (isview==true)
                    load_doc(type);
                else {
                    download(textView_source.getText().toString());
                }
                Log.e("test","onAdClicked");
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                Log.e("test","onAdImpression");
                super.onAdImpression();
            }
        });



        // ------------------------------Paypal init ------------------------------------
        config = new PayPalConfiguration()
                .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
                .clientId(PAYPAL_CLIENT_ID);
        // -------------------------------------------Starting a PayPal Service -------------------------------------
        Intent intent = new Intent(this,PayPalService.class);
        // The service is started with this configuration here and stopped with the same
        // configuration in onDestroy.
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION,config);
        startService(intent);
        // ---------------------------------------------------------------------------------------------------------


        //============================== Declare and get intent information =====================
        main_modelData = (Main_ModelData) getIntent().getSerializableExtra("1");
        textView_source = findViewById(R.id.main_detail_textView_Source);
        // The price view first shows the model's price text, which is matched as a SKU id in
        // payment_int and then replaced with the store's formatted price.
        textView_priceid = findViewById(R.id.main_detail_textView_Price);
        TextView textView_software = findViewById(R.id.main_detail_textView_sofware);
        TextView textView_des = findViewById(R.id.main_detail_textView_des);
        TextView textView_size = findViewById(R.id.main_detail_textView_size);
        progressBar = findViewById(R.id.main_detail_progress_main);
        Button bt_download = findViewById(R.id.main_detail_button_Download);
        Button bt_online = findViewById(R.id.button_ViewOnline);

        //====================================Billing initialization and Use Payment =========================================================
        billingClient = BillingClient.newBuilder(this)
                .setListener(new PurchasesUpdatedListener(){
                    // The later setListener(this) in this chain replaces this empty listener, so
                    // purchase updates reach this activity's onPurchasesUpdated.
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {

                    }
                })
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // Connection is asynchronous; prices are only requested after setup succeeds, so the price
        // fields keep their defaults until then.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup enables the download button and loads the prices through
                // payment_int.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    bt_download.setEnabled(true);
                    payment_int();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection disables the download button; nothing in this class
                // reconnects.
                bt_download.setEnabled(false);
            }
        });

        // Stays empty when no model was passed, and load_doc opens no video for an empty id.
        String youtube="";
        if (main_modelData!=null){
            textView_source.setText(main_modelData.getTxt_source());
            textView_priceid.setText(main_modelData.getTxt_price());
            textView_software.setText(main_modelData.getTxt_software());
            textView_des.setText(main_modelData.getTxt_des());
            youtube = main_modelData.getTxt_youtube_address();
        }else {
            Log.d("XXXX","main_modelData null");
        }


        // ====================================== get file size ===============================================
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();
        // The storage object is the model's source name under DEMOCODE/; download builds the same
        // path from the source text view.
        StorageReference fileRef = storageRef.child("DEMOCODE/"+main_modelData.getTxt_source());
// Get file's metadata.
        fileRef.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(@NonNull StorageMetadata storageMetadata) {
                // The byte count goes through displaySize before being shown.
                textView_size.setText(displaySize(storageMetadata.getSizeBytes()));
                Log.i("tag", "size of file in bytes: " + storageMetadata.getSizeBytes());
            }
        }).addOnFailureListener(new OnFailureListener() {
            // A failed metadata lookup leaves the size view as the layout set it.
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });

        // Copied into a field because load_doc, called from the ad listener and the view-online
        // button, reads it later.
        finalTxt_youtube = youtube;

        // =-==================================================================================
        bt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog with three payment choices is built on every click; it is kept in
                // the dialog field so each choice's handler can close it.
                AlertDialog.Builder builder = new AlertDialog.Builder(Main_DetailActivity.this);
                // Get the layout inflater
                 LayoutInflater inflater = getLayoutInflater();
                View view = inflater.inflate(R.layout.payment_layout,null);

                //========= button ChPlay =============
                Button bt_chplay = view.findViewById(R.id.payment_method_button_chplay);
                bt_chplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Play path: payment_process opens the purchase sheet, and the download
                        // only starts later, from onPurchasesUpdated once the purchase has been
                        // consumed.
                        payment_process();
                        dialog.dismiss();
                    }
                });

                //================== Button paypal ================
                Button bt_paypal = view.findViewById(R.id.payment_method_button_paypal);
                bt_paypal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // PayPal path: the download starts in onActivityResult after a confirmed
                        // payment.
                        processPaypalPayment();
                        dialog.dismiss();
                    }
                });

                Button bt_ads = view.findViewById(R.id.payment_method_button_ads);
                bt_ads.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type is the last four characters of the source name, e.g.
                        // "guide.pdf" gives ".pdf"; the name must have at least four characters
                        // for substring to succeed.
                        type = textView_source.getText().toString().substring(textView_source.getText().toString().length()-4);
                        Log.e("debug",type);
                        // False makes the ad listener download the file rather than open a viewer
                        // once the ad is done.
                        isview = false;
                        progressDialog_process = new ProgressDialog(Main_DetailActivity.this);
                        progressDialog_process.setMessage("processing...");
                        progressDialog_process.show();
                        adRequest_full = new AdRequest.Builder().build();
                        // The processing dialog stays up until onAdLoaded or the int
                        // onAdFailedToLoad dismisses it.
                        interstitialAd.loadAd(adRequest_full);
                        dialog.dismiss();
                    }
                });
                // Inflate and set the layout for the dialog
                // Pass null as the parent view because its going in the dialog layout
                builder.setView(view);
                // Stored in the field before show so the three choice handlers above can dismiss
                // it.
                dialog = builder.create();
                dialog.show();
            }
        });



        //================ View online ads=======================
        bt_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True makes the ad listener call load_doc instead of download.
                isview=true;
                type = textView_source.getText().toString().substring(textView_source.getText().toString().length()-4);
                Log.e("debug",type);
                // Only PDFs are placed behind an interstitial; MP3s and other types open directly
                // through load_doc.
                if (type.equals(".pdf")){
                    progressDialog_process = new ProgressDialog(Main_DetailActivity.this);
                    progressDialog_process.setMessage("processing...");
                    progressDialog_process.show();
                    adRequest_full = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest_full);
                }else {
                    load_doc(type);
                }
            }
        });
    }

    //=================================load doc type default===============================================
    void load_doc(String TYPE) {
        // Dispatches on the four-character suffix: ".pdf" opens the PDF viewer and ".mp3" the
        // music player, both with the source name as "filepath"; any other type opens the video
        // screen with the stored video id.
        if (TYPE.equals(".pdf")) {
            Intent intent = new Intent(Main_DetailActivity.this, Activity_PdfView.class);
            intent.putExtra("filepath", textView_source.getText().toString());
            startActivity(intent);
        } else if (TYPE.equals(".mp3")) {
            Intent intent = new Intent(Main_DetailActivity.this, Activity_PlayMusic.class);
            intent.putExtra("filepath", textView_source.getText().toString());
            startActivity(intent);
        } else {
            // With no video id stored, a type other than PDF or MP3 opens nothing.
            if (!finalTxt_youtube.equals("")){
                Intent intent = new Intent(Main_DetailActivity.this, Activity_VideoView.class);
                intent.putExtra("yutube_id", finalTxt_youtube);
                startActivity(intent);
            }

        }
    }

    //==================================== On result handle paypal==================================================
    private static final int PAYPAL_REQUEST_CODE = 777;
    PaymentConfirmation confirmation = null;
    /**
     * price_amount and price_unit hold the matched SKU's store price and currency; price_paypal
     * holds the number parsed from its description and is the amount charged through PayPal.
     */
    Double price_amount=0.0;
    Double price_paypal=0.0;
    String price_unit="";
    String price_name="";
    /**
     * The four-character file suffix set by the ads and view-online buttons and passed to load_doc
     * by the ad listener.
     */
    String type ="";
    /**
     * Chooses between viewing (true) and downloading (false) when the ad listener continues.
     */
    Boolean isview = false;
    /**
     * Set by onAdClicked and cleared by onAdClosed so the content starts only once per ad.
     */
    Boolean ad_clicked = false;
    String finalTxt_youtube="";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only results from the PayPal screen started in processPaypalPayment are handled; other
        // request codes are ignored.
        if (requestCode == PAYPAL_REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK){
                confirmation = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirmation!=null){
                    try {
                        // The confirmation's "response" object carries the payment id and state,
                        // while the payment's own JSON carries the amount and currency_code shown
                        // in the toast.
                        JSONObject jsonObject = confirmation.toJSONObject().getJSONObject("response");
                        JSONObject payment = confirmation.getPayment().toJSONObject();
                        String info = "Payment Infomation : \n"+"ID="+jsonObject.getString("id")+"\n"+
                                "State="+jsonObject.getString("state")+"\n\n"+
                                "Amount="+payment.getString("amount")+"\n"+
                                "Currency code="+payment.getString("currency_code");
                        Toast.makeText(this,info,Toast.LENGTH_LONG).show();
                        Log.d("My info",info);
                    }catch (JSONException e){
                        e.printStackTrace();
                        Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                    // Placed after the try/catch, so a JSON error shows its message but the file
                    // is still downloaded whenever a confirmation exists.
                    download(textView_source.getText().toString());
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED)
                Log.d("Log","Paypal cancel");
            else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID)
                Toast.makeText(this,"Paypal Invalid, Code="+resultCode,Toast.LENGTH_LONG).show();

        }
    }


    //==========================PAYPAL Process ================================
    private void processPaypalPayment() {
        // The amount goes through String.valueOf so BigDecimal gets the decimal text, e.g. 2.5
        // becomes "2.5" exactly; the currency is fixed to USD, and until payment_int has matched
        // the SKU the amount stays 0.0.
        PayPalPayment payPalPayment = new PayPalPayment(new BigDecimal(String.valueOf(price_paypal)), "USD"
                ,price_name,PayPalPayment.PAYMENT_INTENT_SALE);
        // Asks the PayPal screen to let the user pick a shipping address stored in their PayPal
        // account.
        payPalPayment.enablePayPalShippingAddressesRetrieval(true);
        Intent intent = new Intent(this,PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION,config);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT,payPalPayment);

        // The outcome arrives in onActivityResult under PAYPAL_REQUEST_CODE.
        startActivityForResult(intent,PAYPAL_REQUEST_CODE);
    }

    //====================================== Ch Play, inapp payment variable==============================
    void payment_int(){


        // The six in-app SKU ids queried; the model's price text must equal one of them for any
        // price to be filled in.
        List<String> skuList = new ArrayList<>();
        skuList.add("fee_level_1");
        skuList.add("fee_level_2");
        skuList.add("fee_level_3");
        skuList.add("fee_level_4");
        skuList.add("fee_level_5");
        skuList.add("fee_level_6");
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP).build();

        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // A null or empty result shows a toast and returns, leaving the price fields and
                // the price view unchanged.
                if (list == null){
                    Toast.makeText(Main_DetailActivity.this,"List null",Toast.LENGTH_SHORT).show();
                    Log.d("AppInBill","List null");
                    return;
                }
                else if (list.isEmpty() == true){
                    Toast.makeText(Main_DetailActivity.this,"List empty",Toast.LENGTH_SHORT).show();
                    Log.d("AppInBill","List empty");
                    return;
                }
                else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list.isEmpty()==false){
                    Log.d("AppInBill","List Ok, Count ="+list.size());

                        for (SkuDetails details:list){
                            if (details.getSku().equals(main_modelData.getTxt_price())){
                                textView_priceid.setText( details.getPrice());
                                // Micros are millionths of the currency unit, e.g. 1990000 becomes
                                // 1.99.
                                price_amount = (details.getOriginalPriceAmountMicros()/1000000.0);
                                price_unit=details.getPriceCurrencyCode();
                                price_name = details.getTitle();
                                // The SKU description must hold a plain number such as "2.5"; it
                                // becomes the PayPal charge.
                                price_paypal = Double.parseDouble(details.getDescription());
                                // Stops at the first SKU whose id matches the model.
                                break;
                            }
                        }

                }
            }
        });
    }

    /**
     * Queries the same SKUs afresh and opens the Play purchase sheet for the one matching the
     * model's price text.
     */
    void payment_process(){

        List<String> skuList = new ArrayList<>();
        skuList.add("fee_level_1");
        skuList.add("fee_level_2");
        skuList.add("fee_level_3");
        skuList.add("fee_level_4");
        skuList.add("fee_level_5");
        skuList.add("fee_level_6");
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP).build();

        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (list == null){
                    Toast.makeText(Main_DetailActivity.this,"AppInBill : List null",Toast.LENGTH_SHORT).show();
                    Log.d("AppInBill","List null");
                    return;
                }
                else if (list.isEmpty() == true){
                    Toast.makeText(Main_DetailActivity.this,"List empty",Toast.LENGTH_SHORT).show();
                    Log.d("AppInBill","List empty");
                    return;
                }
                else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list.isEmpty()==false){
                    Log.d("AppInBill","List Ok, Count ="+list.size());

                    for (SkuDetails details:list){
                        if (details.getSku().equals(main_modelData.getTxt_price())){

                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(details)
                                    .build();

                            // Returns right away with whether the sheet could be opened; the
                            // purchase itself is reported to onPurchasesUpdated.
                            BillingResult billingResult_1 = billingClient.launchBillingFlow(Main_DetailActivity.this,flowParams);
                            Log.d("AppInBill","Result code = "+getStatusTrans(billingResult_1.getResponseCode()));
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves like the back button.
        onBackPressed();
        return true;
    }

    //================================================================================================================
    //=================================================  function ====================================================
    //===============================================================================================================
    void download(String linkdown)  {

        // The progress bar is shown before the URL lookup and hidden again on lookup failure, on
        // enqueue failure, or after the polling loop ends.
        progressBar.setVisibility(View.VISIBLE);
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();
        // Same storage path that onCreate uses for the size lookup.
        final StorageReference fileRef = storageRef.child("DEMOCODE/"+linkdown);
        ProgressDialog progressDialog = new ProgressDialog(Main_DetailActivity.this);


        // The URL lookup is asynchronous; the success callback builds and enqueues the system
        // download.
        fileRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {

                final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The notification stays visible after the download finishes, so the user can open
                // the file from it.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                // The file lands in this app's external Download folder under the last segment of
                // the storage path.
                request.setDestinationInExternalFilesDir(Main_DetailActivity.this, Environment.DIRECTORY_DOWNLOADS,
                        fileRef.getName());
                // The dialog is created before enqueue so that both the receiver and the polling
                // thread have it to dismiss; if enqueue throws, the message is shown and the
                // progress UI is cleared.
                try {
                    progressDialog_download = new ProgressDialog(Main_DetailActivity.this);
                    progressDialog_download.setCancelable(false);
                    progressDialog_download.setMessage("Sending production...");
                    progressDialog_download.show();
                    // Setting downloadID here lets the receiver and the polling thread recognise
                    // this download.
                    downloadID = downloadManager.enqueue(request);
                }catch (Exception e){
                    e.printStackTrace();
                    progressDialog_download.dismiss();
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(Main_DetailActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                    return;
                }

                // =============== execute pgbar download ==========================================================

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                        // The loop re-queries the download row on each pass until it succeeds,
                        // fails, or its row disappears.
                        boolean running = true;
                        while (running){
                            DownloadManager.Query query = new DownloadManager.Query();
                            query.setFilterById(downloadID);
                            Cursor cursor = downloadManager.query(query);
                            // Empty once the download is removed, for example cancelled from the notification.
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                break;
                            }
                            // The total column can be -1 while the size is still unknown, which
                            // the progress formula below guards against.
                            final int bytes_download = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            final int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                            if (status == DownloadManager.STATUS_SUCCESSFUL){
                                //title of downloaded file
                                String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                                Log.d("Transaction Done!","title path ="+title);
                                // Success or failure ends the loop, but one last progress update
                                // is still posted in this pass.
                                running = false;
                            }
                            if (status == DownloadManager.STATUS_FAILED)
                                running = false;
                            // Negative counts are replaced, bytes by 0 and total by 1, so an
                            // unknown size gives 0%; 512000 of 2048000 bytes gives 25.0.
                            final double dl_progress = ((bytes_download<0? 0.0:bytes_download*1.0) / (bytes_total<0? 1.0:bytes_total*1.0))*100;

                            // View changes go through the main-thread handler because this loop
                            // runs on its own thread.
                            myHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // "#.#" keeps at most one decimal, so 25.0 prints as "25" and
                                    // 33.333 as "33.3".
                                    DecimalFormat df = new DecimalFormat("#.#");
                                    progressBar.setProgress((int) dl_progress);
                                    progressDialog_download.setMessage("Transaction...\n"+ df.format(dl_progress)+" % complete");
                                }
                            });
                            // Each pass opens a new cursor, so each is closed before the next
                            // query.
                            cursor.close();
                        }
                        //============== If download over ===========================================
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs once after the loop, whichever condition ended it.
                                progressBar.setVisibility(View.INVISIBLE);
                                progressDialog_download.dismiss();
                            }
                        });
                    }
                }).start();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The progress bar is hidden and the lookup error is shown; no download or dialog
                // has been created at this point.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(Main_DetailActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {

            }
        });
    }


    //================================================================================================================
    //=================================== onPurchasesUpdated in app =================================================
    //===============================================================================================================
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A null list, as given for example on cancel or error, only logs; the response code
        // itself is never checked.
        if (list == null){
            Log.d("PurchaseInApp","onPurchasesUpdated");
        }else {
            if (list.isEmpty()==false){
                for (Purchase purchase:list){
                    // Each purchase is consumed by its token, which lets the same SKU be bought
                    // again.
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, @Nullable String s) {
                            // Starts a download whenever the consume call answers, whatever its
                            // result code; two purchases in one update start two downloads.
                            download(textView_source.getText().toString());
                        }
                    });
                }

            }
        }
    }
}
