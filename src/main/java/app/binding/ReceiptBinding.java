/*
 * Binds the activity_receipt layout, whose RelativeLayout root holds a DecoratedBarcodeView, a
 * MaterialButton, an ImageView and two RelativeLayouts. inflate produces the view tree and hands
 * its root to bind. bind locates the five children by id and passes them, with the root, to the
 * constructor. Any absent child stops bind with a NullPointerException instead of an instance.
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

public final class ReceiptBinding implements ViewBinding {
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

  /**
   * Fields are assigned once here and never changed, so they always point at the views given at
   * construction.
   */
  public ReceiptBinding(@NonNull RelativeLayout rootView,
      @NonNull DecoratedBarcodeView barcodeScannerView,
      @NonNull MaterialButton btnBarcodeDirectInput, @NonNull ImageView ivBtnX,
      @NonNull RelativeLayout layoutDirectInput, @NonNull RelativeLayout layoutScanbox) {
    this.rootView = rootView;
    this.barcodeScannerView = barcodeScannerView;
    this.btnBarcodeDirectInput = btnBarcodeDirectInput;
    this.ivBtnX = ivBtnX;
    this.layoutDirectInput = layoutDirectInput;
    this.layoutScanbox = layoutScanbox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; the caller must add it to a hierarchy for it to be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below, so with two children absent, say iv_btn_x and layout_scanbox,
   * the exception reports iv_btn_x.
   */
  @NonNull
  public static ReceiptBinding bind(@NonNull View rootView) {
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

      // The cast throws ClassCastException if the root is not a RelativeLayout, even when every
      // child was found.
      return new ReceiptBinding((RelativeLayout) rootView, barcodeScannerView,
          btnBarcodeDirectInput, ivBtnX, layoutDirectInput, layoutScanbox);
    }
    // id is always assigned before any break, so it holds a real resource id here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
