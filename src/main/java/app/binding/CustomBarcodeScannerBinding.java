/*
 * Binds the barcode scanner layout, which is always inflated straight into a parent the caller
 * supplies. The parent then serves as the binding's root, and bind finds the preview surface and
 * the viewfinder beneath it. Unlike the other bindings, inflate creates no separate root view and
 * nothing is cast to a layout type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.ViewfinderView;

import kr.co.zenlato.android.R;
import kr.co.zenlato.android.barcode.CustomBarcodePreview;

public final class CustomBarcodeScannerBinding implements ViewBinding {
  @NonNull
  public final View root;

  @NonNull
  public final CustomBarcodePreview barcodePreview;

  @NonNull
  public final ViewfinderView viewfinderView;

  public CustomBarcodeScannerBinding(@NonNull View root,
      @NonNull CustomBarcodePreview barcodePreview,
      @NonNull ViewfinderView viewfinderView) {
    this.root = root;
    this.barcodePreview = barcodePreview;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static CustomBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This explicit check makes a null parent fail with a NullPointerException named "parent"
    // before any inflation starts.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. bind therefore searches
    // parent, and parent becomes the binding's root.
    inflater.inflate(R.layout.custom_barcode_scanner, parent);
    return bind(parent);
  }

  @NonNull
  public static CustomBarcodeScannerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.zxing_barcode_surface;
      CustomBarcodePreview barcodePreview = ViewBindings.findChildViewById(rootView, id);
      if (barcodePreview == null) {
        break missingId;
      }

      id = R.id.zxing_viewfinder_view;
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      // rootView is stored as a plain View, so any container that holds both ids can be bound.
      return new CustomBarcodeScannerBinding(rootView, barcodePreview, viewfinderView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
