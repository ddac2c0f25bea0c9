/*
 * Binds the barcode screen's layout to typed fields: a DecoratedBarcodeView, a MaterialButton, an
 * ImageView, two RelativeLayout areas and an LGWebview, all under a RelativeLayout root. inflate
 * produces the tree and passes it to bind. bind requires all six children and throws
 * NullPointerException naming the first missing ID. Nothing here starts scanning or loads the web
 * view; the holder only exposes references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import kr.co.zenlato.android.R;
import kr.co.zenlato.android.web.LGWebview;

public final class ActivityBarcodeNewBinding implements ViewBinding {
    @NonNull
    public final DecoratedBarcodeView barcodeScannerView;
    @NonNull
    public final MaterialButton btnBarcodeDirectInput;
    @NonNull
    public final ImageView ivBtnX;
    @NonNull
    public final RelativeLayout layoutDirectInput;
    @NonNull
    public final RelativeLayout layoutScanbox;
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final LGWebview webviewQr;

    /**
     * Assigns the references without checks, so a caller that builds the object without bind must
     * make sure each argument is non-null.
     */
    public ActivityBarcodeNewBinding(@NonNull RelativeLayout rootView, @NonNull DecoratedBarcodeView barcodeScannerView, @NonNull MaterialButton btnBarcodeDirectInput, @NonNull ImageView ivBtnX, @NonNull RelativeLayout layoutDirectInput, @NonNull RelativeLayout layoutScanbox, @NonNull LGWebview webviewQr) {
        this.rootView = rootView;
        this.barcodeScannerView = barcodeScannerView;
        this.btnBarcodeDirectInput = btnBarcodeDirectInput;
        this.ivBtnX = ivBtnX;
        this.layoutDirectInput = layoutDirectInput;
        this.layoutScanbox = layoutScanbox;
        this.webviewQr = webviewQr;
    }

    @Override // ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityBarcodeNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBarcodeNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A given parent only shapes the root's layout params here; attaching is left to the check
        // that follows.
        View root = inflater.inflate(R.layout.activity_barcode_new, parent, false);
        // A true attachToParent with a null parent fails in addView with NullPointerException.
        // Because attaching comes before bind, a later bind failure leaves the view already in the
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBarcodeNewBinding bind(@NonNull View rootView) {
        // Lookups run in field order, and the return is reached only when every one is non-null.
        // The first null ends the chain and leaves id at that view's ID.
        int id = R.id.barcodeScannerView;
        DecoratedBarcodeView barcodeScannerView = ViewBindings.findChildViewById(rootView, id);
        if (barcodeScannerView != null) {
            id = R.id.btn_barcode_direct_input;
            MaterialButton btnBarcodeDirectInput = ViewBindings.findChildViewById(rootView, id);
            if (btnBarcodeDirectInput != null) {
                id = R.id.iv_btn_x;
                ImageView ivBtnX = ViewBindings.findChildViewById(rootView, id);
                if (ivBtnX != null) {
                    id = R.id.layout_direct_input;
                    RelativeLayout layoutDirectInput = ViewBindings.findChildViewById(rootView, id);
                    if (layoutDirectInput != null) {
                        id = R.id.layout_scanbox;
                        RelativeLayout layoutScanbox = ViewBindings.findChildViewById(rootView, id);
                        if (layoutScanbox != null) {
                            id = R.id.webview_qr;
                            // The assignment requires the view at webview_qr to be an LGWebview. Any
                            // other class throws ClassCastException.
                            LGWebview webviewQr = ViewBindings.findChildViewById(rootView, id);
                            if (webviewQr != null) {
                                // The cast requires the bound root to be a RelativeLayout; any
                                // other root class throws ClassCastException.
                                return new ActivityBarcodeNewBinding((RelativeLayout) rootView, barcodeScannerView, btnBarcodeDirectInput, ivBtnX, layoutDirectInput, layoutScanbox, webviewQr);
                            }
                        }
                    }
                }
            }
        }
        // Example: if layout_scanbox is absent, the chain stops with id set to
        // R.id.layout_scanbox, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
