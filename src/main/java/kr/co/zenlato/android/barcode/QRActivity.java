/*
 * Runs a ZXing embedded scan screen whose layout and buttons depend on the integer "showButton"
 * extra. onCreate sets one of several layouts, then finds the shared barcodeScannerView, gives it
 * the CameraSettings, wraps it in a CaptureManager and registers a continuous decode callback. The
 * first decoded result goes back as a RESULT_OK intent with BARCODE and CALLBACK extras. The store
 * layout's buttons instead load pages in MainActivity.instance through goToWebView, and lifecycle
 * calls forward to the CaptureManager.
 */
package kr.co.zenlato.android.barcode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

import kr.co.zenlato.android.App;
import kr.co.zenlato.android.MainActivity;
import kr.co.zenlato.android.R;
import kr.co.zenlato.android.web.LGWebview;

import com.google.zxing.ResultPoint;

import app.binding.QrBestBinding;
import app.binding.QrProductBinding;
import app.binding.QrScanBinding;

import logging.Logger;

import account.AppUtils;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraParametersCallback;
import com.journeyapps.barcodescanner.camera.CameraSettings;

/**
 * Scan screen whose layout is picked by the "showButton" extra. A scanned code is returned to the
 * caller with the page's callback (MainActivity.qrCallback) echoed back as "CALLBACK".
 */
public class QRActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set once in onCreate, preferring MainActivity.instance.qrCallback when that activity exists
     * and falling back to the intent's CALLBACK extra; it may be null if neither supplies one.
     */
    public String callback;
    public MaterialButton directInputButton;
    public View directInputLayout;
    /**
     * Only assigned for flags 2 and 3; onBackPressed relies on it being null for every other
     * layout.
     */
    public LGWebview webView;
    public QrBestBinding storeLayoutBinding;
    public QrProductBinding closeLayoutBinding;
    public QrScanBinding webLayoutBinding;
    public DecoratedBarcodeView barcodeView;
    public CaptureManager captureManager;

    public CameraSettings cameraSettings = new CameraSettings();
    public static final String BARCODE_GUIDE_URL = App.URL_ROOT + "/my-page/popup/product-photo-guide?tabFlag=barcode";
    public static final String QR_GUIDE_URL = App.URL_ROOT + "/my-page/popup/product-photo-guide?tabFlag=qr";
    /**
     * Guards the decode callback, which keeps firing under continuous decoding, so only the first
     * result is returned.
     */
    public boolean resultSent = false;
    /**
     * True once the flag-4 guide page has been opened; onBackPressed clears it and hides that
     * page.
     */
    public boolean webOpened = false;
    /**
     * Set by the home icon just before goToWebView, which consumes it to append the status=lg
     * query and then resets it.
     */
    public boolean lgStatusRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to 0, which falls through to the plain activity_qr layout with
        // the direct-input area hidden.
        int flag = getIntent().getIntExtra("showButton", 0);
        Logger.e("###ab1233 flag = " + flag);

        // 0 일반, 2 바코드 가이드, 3 QR 가이드, 5 BEST 화면, 6 닫기 Button

        if (flag == 1) {


            // Flag 1 uses the receipt layout, where the direct-input button ends the scan with a
            // DIRECT_INPUT=1 result instead of a barcode.
            setContentView(R.layout.activity_receipt);

            directInputButton = findViewById(R.id.btn_barcode_direct_input);

            directInputButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent result = new Intent();
                    result.putExtra("DIRECT_INPUT", "1");
                    setResult(RESULT_OK, result);
                    finish();
                    overridePendingTransition(0, 0);
                }
            });

            findViewById(R.id.iv_btn_x).setOnClickListener(this);

            directInputLayout = findViewById(R.id.layout_direct_input);

            directInputLayout.setVisibility(View.VISIBLE);
        } else {

            // Flags 2 and 3 share the same wiring and differ only in layout, button label and
            // which guide URL the button opens in the initially hidden web view.
            if(flag == 2 || flag == 3) {

                if (flag == 2) {
                    setContentView(R.layout.activity_barcode_new);

                    directInputButton = findViewById(R.id.btn_barcode_direct_input);
                    directInputButton.setText("바코드 부착 위치");
                } else {
                    setContentView(R.layout.activity_qr_new);

                    directInputButton = findViewById(R.id.btn_barcode_direct_input);
                    directInputButton.setText("QR코드 부착 위치");
                }

                webView = findViewById(R.id.webview_qr);
                webView.setupWebView();
                webView.setVisibility(View.GONE);

                directInputButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String webUrl = flag == 2 ? BARCODE_GUIDE_URL : QR_GUIDE_URL;
                        webView.setVisibility(View.VISIBLE);
                        Logger.e("###ab1233 webUrl = " + webUrl);
                        webView.loadUrl(webUrl);
                    }
                });

                findViewById(R.id.iv_btn_x).setOnClickListener(this);

                directInputLayout = findViewById(R.id.layout_direct_input);

                directInputLayout.setVisibility(View.VISIBLE);
            } else {

                // Flags 4, 5 and 6 inflate view-binding layouts through their setup methods; any
                // other value uses activity_qr.
                if(flag == 4) {

                    setupWebLayout();
                } else if(flag == 5) {

                    setupStoreLayout();
                } else if(flag == 6) {

                    setupCloseLayout();
                } else {

                    setContentView(R.layout.activity_qr);

                    findViewById(R.id.iv_btn_x).setOnClickListener(this);

                    directInputLayout = findViewById(R.id.layout_direct_input);

                    // Only 0, negatives and values above 6 reach this point; values above 6 show
                    // the direct-input area and the rest hide it.
                    if (flag > 0) {
                        directInputLayout.setVisibility(View.VISIBLE);
                    } else {
                        directInputLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Runs after every branch, so each layout chosen above must contain a DecoratedBarcodeView
        // with id barcodeScannerView.
        barcodeView = findViewById(R.id.barcodeScannerView);

        barcodeView.getBarcodeView().setCameraSettings(cameraSettings);

        // The manager reads scan options from the launching intent and any saved state; the
        // lifecycle methods below forward to it, so it has to exist before onResume.
        captureManager = new CaptureManager(this, barcodeView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();

        callback = MainActivity.instance != null ? MainActivity.instance.qrCallback : getIntent().getStringExtra("CALLBACK");

        // For the QR guide screen the zoom is changed once, posted so it runs after this setup,
        // and skipped with a log if the camera instance is not available yet.
        if(flag == 3) {
            barcodeView.postDelayed(new Runnable(){
                public void run() {
                    CameraInstance cameraInstance = barcodeView.getBarcodeView().getCameraInstance();

                    if(cameraInstance != null) {
                        cameraInstance.changeCameraParameters(new CameraParametersCallback(){
                            public Camera.Parameters changeCameraParameters(Camera.Parameters parameters) {
                                // Zoom ratios are in hundredths (100 = 1×) and ascending; the loop
                                // takes the index just before the first ratio above 130 found at
                                // index 2 or later. With 100, 120, 140 it sets index 1 (1.2×);
                                // with 100, 150, 200 it also sets index 1 (1.5×); with no such
                                // ratio the current zoom stays.
                                if(parameters.isZoomSupported()) {
                                    int maxZoom = parameters.getZoom();
                                    List<Integer> zoomRatios = parameters.getZoomRatios();

                                    for (int i = 0; i < zoomRatios.size(); i++) {
                                        if(zoomRatios.get(i) > 130) {

                                            if(i > 1) {
                                                maxZoom = i - 1;
                                                break;
                                            }
                                        }
                                    }

                                    parameters.setZoom(maxZoom);
                                }
                                return parameters;
                            }
                        });
                    } else {
                        Logger.e("###ab1233 camera is null");
                    }
                }
            }, 0);
        }

        barcodeView.decodeContinuous(new BarcodeCallback() {

            @Override
            public void barcodeResult(final BarcodeResult result) {
                try {

                    // resultSent is only set after finish(), which does not stop further
                    // callbacks, so this check keeps a later decode from calling setResult and
                    // finish again.
                    if(!resultSent) {
                        String barcode = result.toString();

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("CALLBACK", callback);
                        returnIntent.putExtra("BARCODE", barcode);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                        overridePendingTransition(0, 0);
                        resultSent = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }

        });
    }

    /**
     * Flag-4 layout: close just finishes, and the button shows the in-layout web view with the QR
     * guide and records webOpened for the back handler.
     */
    public final void setupWebLayout() {

        webLayoutBinding = QrScanBinding.inflate(getLayoutInflater());
        setContentView(webLayoutBinding.getRoot());

        webLayoutBinding.webviewQr.setupWebView();

        webLayoutBinding.ivClose.setOnClickListener(view -> {
            overridePendingTransition(0, 0);
            finish();
        });

        webLayoutBinding.btnBarcodeDirectInput.setOnClickListener(view -> {
            webOpened = true;
            webLayoutBinding.webviewQr.setVisibility(View.VISIBLE);

            webLayoutBinding.webviewQr.loadUrl(QR_GUIDE_URL);
        });
    }

    public final void setupCloseLayout() {

        closeLayoutBinding = QrProductBinding.inflate(getLayoutInflater());
        setContentView(closeLayoutBinding.getRoot());

        AppUtils.setTransparentStatusBar(this);

        closeLayoutBinding.ivClose.setOnClickListener(view -> {

            overridePendingTransition(0, 0);
            finish();
        });
    }

    /**
     * Flag-5 store screen: shows the shop name and, when logged in, the point balance; each
     * navigation row hands a URL to goToWebView, which finishes this activity.
     */
    public final void setupStoreLayout() {

        storeLayoutBinding = QrBestBinding.inflate(getLayoutInflater());
        setContentView(storeLayoutBinding.getRoot());

        AppUtils.setTransparentStatusBar(this);

        storeLayoutBinding.tvBarcodeLocation.setText(App.shopName);
        if(AppUtils.getLoginStatus() == AppUtils.LoginStatus.Login) {

            if(App.point != null) {
                storeLayoutBinding.tvBarcodePoint.setText(App.point + "P");
            } else {
                storeLayoutBinding.tvBarcodePoint.setText("");
            }
        } else {
            // When not logged in the point field becomes a login link, using the store-specific
            // login page when a storeId is known.
            storeLayoutBinding.tvBarcodePoint.setOnClickListener(view -> {

                if(App.storeId == null) {
                    MainActivity.instance.loadUrlDirect(App.URL_LOGIN_PAGE);
                } else {
                    MainActivity.instance.loadUrlDirect(App.URL_LOGIN_PAGE_BEST + App.storeId);
                }

                overridePendingTransition(0, 0);
                finish();
            });
        }

        storeLayoutBinding.llWishList.setOnClickListener(view -> {

            goToWebView(App.URL_QR_BEST_WISH);
        });

        storeLayoutBinding.llPopularList.setOnClickListener(view -> {

            goToWebView(App.URL_QR_BEST_RECOMMEND);
        });

        // A storeMapYn of Y in any case shows the location block and hides the no-location icon,
        // any other value the reverse; null leaves the layout as inflated.
        if(App.storeMapYn != null) {

            storeLayoutBinding.llNoLocationIconLayout.setVisibility(App.storeMapYn.equalsIgnoreCase("Y") ? View.GONE : View.VISIBLE);
            storeLayoutBinding.rlLocationLayout.setVisibility(App.storeMapYn.equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);

        }

        storeLayoutBinding.llLocation.setOnClickListener(view -> {

            goToWebView(App.URL_QR_BEST_MAP);
        });

        storeLayoutBinding.llNoLocationIconLayout.setOnClickListener(view -> {

            goToWebView(App.URL_QR_BEST_EVENT);
        });

        storeLayoutBinding.llEvent.setOnClickListener(view -> {

            goToWebView(App.URL_QR_BEST_EVENT);
        });

        storeLayoutBinding.llHomeIconLayout.setOnClickListener(view -> {

            lgStatusRequested = true;
            goToWebView(App.URL_QR_BEST_MAIN);
        });

        storeLayoutBinding.ivClose.setOnClickListener(view -> {

            overridePendingTransition(0, 0);
            finish();
        });
    }

    /**
     * Loads url plus App.storeId in MainActivity.instance and finishes; without a storeId it
     * ignores url and loads the site root. For a url U and storeId 12 the result is U12, or
     * U12?status=lg right after the home icon.
     */
    private void goToWebView(String url) {

        Logger.e("###ab1233 goToWebView = " + url);
        String webUrl;
        if(App.storeId == null) {
            MainActivity.instance.loadUrlDirect(App.URL_ROOT);
            finish();
        } else {
            if(!lgStatusRequested) {
                webUrl = url + App.storeId;
            } else {
                lgStatusRequested = false;
                webUrl = url + App.storeId + "?status=lg";
            }
            MainActivity.instance.loadUrlDirect(webUrl);
            finish();
        }
    }

    /**
     * Handles only the X button wired in the activity_qr, receipt and guide layouts; the binding
     * layouts close through their own listeners.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.iv_btn_x) {
            try {
                finish();
                overridePendingTransition(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwarding to the CaptureManager starts and stops the camera preview with the screen; any
     * failure is only printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            captureManager.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            captureManager.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            captureManager.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    /**
     * Back first closes an open guide page instead of leaving: the flag 2/3 web view if visible,
     * then the flag-4 one; only when neither applies does the activity close.
     */
    @Override
    public void onBackPressed() {

        if(webView != null) {

            if(webView.getVisibility() == View.VISIBLE) {

                webView.setVisibility(View.GONE);

                return;
            }
        }

        // Only setupWebLayout sets webOpened, so webLayoutBinding is non-null here; the flag is
        // cleared even if the page is already hidden, so the next press closes the screen.
        if(webOpened) {

            webOpened = false;

            if(webLayoutBinding.webviewQr.getVisibility() == View.VISIBLE) {

                webLayoutBinding.webviewQr.setVisibility(View.GONE);

                return;
            }
        }

        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
}
