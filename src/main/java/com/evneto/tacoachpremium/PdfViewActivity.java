/*
 * Shows a PDF page by page, with a page counter that appears briefly on each page change, and lets
 * the user share that PDF. The path comes from the HTML_FILE_INFO extra. If it equals HELP_FILE,
 * the bundled help PDF asset for the current app variant is shown. Otherwise the extra is treated
 * as a file path and loaded only if the file exists. shareButtonClicked relies on the same pdfPath
 * field. For the help case it first copies the asset into the external cache, because an asset has
 * no file to attach.
 */
package com.evneto.tacoachpremium;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.privotra.support.ZFileUtils;
import com.utils.AppSwitchUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PdfViewActivity extends BaseActivity {

    /**
     * Intent extra keys and asset file names used to start this screen. pdfPath is compared
     * against HELP_FILE to choose the asset branch.
     */
    public static final String EXTRA_IS_REMOTE_PDF = "EXTRA_IS_REMOTE_PDF";
    public static final String HTML_FILE_REPORT = "HtmlFileReport";
    public static final String HTML_FILE_INFO = "HtmlFileInfo";
    public static final String REPORT_NAME = "REPORT_NAME";
    public static final String INDEX = "index.html";
    public static final String PORTRAIT = "index-portrait.html";
    public static final String LANDSCAPE = "index-landscape.html";
    public static final String HELP_FILE = "hotshots_help.html";
    private WebView webView;
    private String url;
    private boolean isLoadingHTML = false;
    private boolean isRemotePdf = false;
    private String pdfPath;
    private boolean finishLoading;
    private TextView tvPageNumber;
    /**
     * Milliseconds the page counter stays visible after the last page change.
     */
    private final long showPageNumberTime = 1000;
    /**
     * Handler and Runnable pair that hides the page counter. It is created on the UI thread with
     * the activity, so the Runnable runs there.
     */
    private Handler hidePageNumberHandler=new Handler();
    private Runnable hidePageNumberRunnable=new Runnable() {
        @Override
        public void run() {
            tvPageNumber.setVisibility(View.GONE);
        }
    };
    private Button previousButton;
    private Button nextButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.pdf_view);
        getWindow().setBackgroundDrawable(null);
        finishLoading = false;
        pdfPath = getIntent().getStringExtra(HTML_FILE_REPORT);
        isRemotePdf = getIntent().getBooleanExtra(EXTRA_IS_REMOTE_PDF, false);
        // pdfPath ends up as the HTML_FILE_INFO value, because this assignment replaces the one
        // two lines above.
        pdfPath = getIntent().getStringExtra(HTML_FILE_INFO);
        url = "file:///android_asset/" + pdfPath;
        isLoadingHTML = true;
        webView = (WebView) findViewById(R.id.web_view);
        previousButton = (Button) findViewById(R.id.previous);
        nextButton = (Button) findViewById(R.id.next);
        PDFView pdfView  = (PDFView) findViewById(R.id.pdfview);
        tvPageNumber= (TextView) findViewById(R.id.tv_page_num);
        // The help name is matched exactly. Any other value is treated as a path on disk.
        if(pdfPath.equals(HELP_FILE)){
            // AppSwitchUtils picks which help asset belongs to the running app variant.
            // shareButtonClicked makes the same choice.
            pdfView.fromAsset(AppSwitchUtils.isTAHotShot(this) ? "HotShots_Help.pdf" : "Cardio_Help.pdf")
                    .swipeHorizontal(false).defaultPage(0)
                    .enableSwipe(true)
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                            tvPageNumber.setVisibility(View.VISIBLE);
                            // PDFView pages are zero-based, so page 0 of 12 shows as "1 of 12".
                            tvPageNumber.setText((page+1)+" of "+pageCount);
                            // Cancelling the pending hide first means quick page flips keep the
                            // counter up until one second after the last flip, instead of hiding
                            // it early.
                            hidePageNumberHandler.removeCallbacks(hidePageNumberRunnable);
                            hidePageNumberHandler.postDelayed(hidePageNumberRunnable,showPageNumberTime);
                        }
                    })
                    .load();
        }else {
            File file = new File(pdfPath);
            // A missing file leaves the PDF view empty, with no message.
            if (file.exists()) {
                pdfView.fromFile(file).swipeHorizontal(false).defaultPage(0)
                        .enableSwipe(true)
                        .onPageChange(new OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int page, int pageCount) {
                                tvPageNumber.setVisibility(View.VISIBLE);
                                tvPageNumber.setText((page+1)+" of "+pageCount);
                                hidePageNumberHandler.removeCallbacks(hidePageNumberRunnable);
                                hidePageNumberHandler.postDelayed(hidePageNumberRunnable,showPageNumberTime);
                            }
                        })
                        .load();
            }
        }
    }


    public void shareButtonClicked(View v){
        File file = new File(pdfPath);
        // The help PDF is an asset, so a copy of it in the external cache is shared.
        if (pdfPath.equals(HELP_FILE)) {
            String helpPdf = AppSwitchUtils.isTAHotShot(this) ? "HotShots_Help.pdf" : "Cardio_Help.pdf";
            file = new File(getExternalCacheDir(), helpPdf);
            try (InputStream in = getAssets().open(helpPdf)) {
                ZFileUtils.copyFile(in, file);
            } catch (IOException e) {
                // If the copy fails, nothing is shared.
                return;
            }
        }
        if(file.exists()) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            share.setType("application/pdf");
            startActivity(share);
        }
    }

    public void backButtonClicked(View v){
        onBackPressed();
    }

}
