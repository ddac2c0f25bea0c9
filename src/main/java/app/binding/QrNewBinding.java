/*
 * Binds the activity_qr_new layout, whose RelativeLayout root holds a DecoratedBarcodeView, a
 * MaterialButton, an ImageView, two RelativeLayouts and an LGWebview. Callers get an instance from
 * inflate, which builds the tree and delegates to bind, or from bind alone when the tree already
 * exists. bind checks the six children in a fixed order and constructs the object only once every
 * one is found, so an instance from bind never holds a null field.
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

public final class QrNewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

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
  public final LGWebview webviewQr;

  public QrNewBinding(@NonNull RelativeLayout rootView,
      @NonNull DecoratedBarcodeView barcodeScannerView,
      @NonNull MaterialButton btnBarcodeDirectInput, @NonNull ImageView ivBtnX,
      @NonNull RelativeLayout layoutDirectInput, @NonNull RelativeLayout layoutScanbox,
      @NonNull LGWebview webviewQr) {
    this.rootView = rootView;
    this.barcodeScannerView = barcodeScannerView;
    this.btnBarcodeDirectInput = btnBarcodeDirectInput;
    this.ivBtnX = ivBtnX;
    this.layoutDirectInput = layoutDirectInput;
    this.layoutScanbox = layoutScanbox;
    this.webviewQr = webviewQr;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater builds no LayoutParams from the layout_ attributes on the
   * layout's root, and the caller must add the returned root to a container itself.
   */
  @NonNull
  public static QrNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_qr_new, parent, false);
    // A true flag requires a non-null parent, since parent.addView would otherwise throw
    // NullPointerException. Attaching happens before bind, so the view is already inside parent
    // even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the six ids; rootView itself must be a RelativeLayout for
   * the final cast.
   */
  @NonNull
  public static QrNewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      id = R.id.barcodeScannerView;
      DecoratedBarcodeView barcodeScannerView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScannerView == null) {
        break missingId;
      }

      id = R.id.btn_barcode_direct_input;
      MaterialButton btnBarcodeDirectInput = ViewBindings.findChildViewById(rootView, id);
      if (btnBarcodeDirectInput == null) {
        break missingId;
      }

      id = R.id.iv_btn_x;
      ImageView ivBtnX = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnX == null) {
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

      id = R.id.webview_qr;
      LGWebview webviewQr = ViewBindings.findChildViewById(rootView, id);
      if (webviewQr == null) {
        break missingId;
      }

      return new QrNewBinding((RelativeLayout) rootView, barcodeScannerView, btnBarcodeDirectInput,
          ivBtnX, layoutDirectInput, layoutScanbox, webviewQr);
    }
    // getResourceName converts the int id to its package:type/entry name, giving a readable
    // message instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
