/*
 * Binds the activity_qr_scan layout, whose ConstraintLayout root holds a DecoratedBarcodeView, a
 * MaterialButton, an ImageView, two RelativeLayouts, a TextView and an LGWebview. Both inflate
 * overloads create that tree and pass its root to bind. bind resolves the seven children by id and
 * builds the object only when all of them are present. Callers that already hold the inflated tree
 * can call bind directly with its root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import kr.co.zenlato.android.R;
import kr.co.zenlato.android.web.LGWebview;

public final class QrScanBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DecoratedBarcodeView barcodeScannerView;

  @NonNull
  public final MaterialButton btnBarcodeDirectInput;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout layoutDirectInput;

  @NonNull
  public final RelativeLayout layoutScanbox;

  @NonNull
  public final TextView tvExplain;

  @NonNull
  public final LGWebview webviewQr;

  /**
   * Takes the views as given without checking them; bind supplies them already checked for null.
   */
  public QrScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull DecoratedBarcodeView barcodeScannerView,
      @NonNull MaterialButton btnBarcodeDirectInput, @NonNull ImageView ivClose,
      @NonNull RelativeLayout layoutDirectInput, @NonNull RelativeLayout layoutScanbox,
      @NonNull TextView tvExplain, @NonNull LGWebview webviewQr) {
    this.rootView = rootView;
    this.barcodeScannerView = barcodeScannerView;
    this.btnBarcodeDirectInput = btnBarcodeDirectInput;
    this.ivClose = ivClose;
    this.layoutDirectInput = layoutDirectInput;
    this.layoutScanbox = layoutScanbox;
    this.tvExplain = tvExplain;
    this.webviewQr = webviewQr;
  }

  /**
   * Returns the ConstraintLayout stored by the constructor, the same root that bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The third argument stays false whatever attachToParent says. With true, LayoutInflater would
    // return parent instead of the layout root, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.activity_qr_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrScanBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      id = R.id.barcodeScannerView;
      // findChildViewById searches below rootView, not rootView itself, so each id must sit on a
      // descendant.
      DecoratedBarcodeView barcodeScannerView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScannerView == null) {
        break missingId;
      }

      id = R.id.btn_barcode_direct_input;
      MaterialButton btnBarcodeDirectInput = ViewBindings.findChildViewById(rootView, id);
      if (btnBarcodeDirectInput == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layout_direct_input;
      RelativeLayout layoutDirectInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutDirectInput == null) {
        break missingId;
      }

      id = R.id.layout_scanbox;
      RelativeLayout layoutScanbox = ViewBindings.findChildViewById(rootView, id);
      if (layoutScanbox == null) {
        break missingId;
      }

      id = R.id.tv_explain;
      TextView tvExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvExplain == null) {
        break missingId;
      }

      // This is the last lookup; if it succeeds, every field is known to be non-null.
      id = R.id.webview_qr;
      LGWebview webviewQr = ViewBindings.findChildViewById(rootView, id);
      if (webviewQr == null) {
        break missingId;
      }

      return new QrScanBinding((ConstraintLayout) rootView, barcodeScannerView,
          btnBarcodeDirectInput, ivClose, layoutDirectInput, layoutScanbox, tvExplain, webviewQr);
    }
    // Example: if tv_explain is absent while the five earlier lookups succeed, id equals
    // R.id.tv_explain and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
