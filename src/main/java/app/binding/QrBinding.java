/*
 * Binds the simple scan screen: a RelativeLayout root holding a barcode scanner view, a
 * direct-input button, a close image and two containers for direct input and the scan box. inflate
 * builds the layout and hands its root to bind. bind finds all five children in order and throws
 * with the first missing ID, or it fills the final fields through the constructor.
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

public final class QrBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * The same ID name is used in the QrBest layout, but the lookup is limited to this binding's own
   * root, so the two scanners never mix.
   */
  @NonNull
  public final DecoratedBarcodeView barcodeScannerView;

  /**
   * Typed as the Material component button; bind raises ClassCastException if the view under
   * btn_barcode_direct_input is of another class.
   */
  @NonNull
  public final MaterialButton btnBarcodeDirectInput;

  @NonNull
  public final ImageView ivBtnX;

  @NonNull
  public final RelativeLayout layoutDirectInput;

  @NonNull
  public final RelativeLayout layoutScanbox;

  /**
   * Stores the views without checking them; only bind makes sure they come from one inflated tree.
   */
  public QrBinding(@NonNull RelativeLayout rootView,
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
  public static QrBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; addView attaches instead, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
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

      // The root is cast only after all five children are found, so a root of another type fails
      // here with ClassCastException.
      return new QrBinding((RelativeLayout) rootView, barcodeScannerView, btnBarcodeDirectInput,
          ivBtnX, layoutDirectInput, layoutScanbox);
    }
    // Example: when btn_barcode_direct_input is present but iv_btn_x is not, id holds
    // R.id.iv_btn_x and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
