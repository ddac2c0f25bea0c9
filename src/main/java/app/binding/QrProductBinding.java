/*
 * Binds the activity_qr_product layout, whose ConstraintLayout root holds a DecoratedBarcodeView,
 * three ImageViews, two TextViews and one plain View. inflate creates the tree from the layout
 * resource and delegates to bind. bind resolves the seven children by id in field order, then
 * either builds the object from all of them or throws for the first one absent. Fields are final,
 * so each instance stays tied to the tree it was bound to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import kr.co.zenlato.android.R;

public final class QrProductBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final DecoratedBarcodeView barcodeScannerView;

  @NonNull
  public final ImageView iconQr;

  @NonNull
  public final ImageView ivBarcodeArea;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView tvBarcodeTitle;

  /**
   * Typed only as View, so any widget carrying this id satisfies the lookup.
   */
  @NonNull
  public final View view;

  public QrProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull DecoratedBarcodeView barcodeScannerView, @NonNull ImageView iconQr,
      @NonNull ImageView ivBarcodeArea, @NonNull ImageView ivClose, @NonNull TextView textView6,
      @NonNull TextView tvBarcodeTitle, @NonNull View view) {
    this.rootView = rootView;
    this.barcodeScannerView = barcodeScannerView;
    this.iconQr = iconQr;
    this.ivBarcodeArea = ivBarcodeArea;
    this.ivClose = ivClose;
    this.textView6 = textView6;
    this.tvBarcodeTitle = tvBarcodeTitle;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_qr_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrProductBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      id = R.id.barcodeScannerView;
      // findChildViewById is generic, so the expected type comes from this variable. A child with
      // this id but another class throws ClassCastException at this assignment, before the null
      // check runs.
      DecoratedBarcodeView barcodeScannerView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScannerView == null) {
        break missingId;
      }

      id = R.id.icon_qr;
      ImageView iconQr = ViewBindings.findChildViewById(rootView, id);
      if (iconQr == null) {
        break missingId;
      }

      id = R.id.iv_barcode_area;
      ImageView ivBarcodeArea = ViewBindings.findChildViewById(rootView, id);
      if (ivBarcodeArea == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.tv_barcode_title;
      TextView tvBarcodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodeTitle == null) {
        break missingId;
      }

      // Being the last lookup, this id is reported only when every other child was found.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // rootView is known to carry all seven children here; the cast still requires it to be a
      // ConstraintLayout.
      return new QrProductBinding((ConstraintLayout) rootView, barcodeScannerView, iconQr,
          ivBarcodeArea, ivClose, textView6, tvBarcodeTitle, view);
    }
    // Reached only through a break, with id naming the child that was not found. For example, a
    // missing iv_close after barcodeScannerView, icon_qr and iv_barcode_area are found leaves id
    // equal to R.id.iv_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
