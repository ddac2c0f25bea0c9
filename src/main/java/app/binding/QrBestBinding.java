/*
 * Builds the barcode scanning screen that sits under a ConstraintLayout root and binds its
 * nineteen children. Besides the scanner view they include the close, title and area images, the
 * event, location, home, popular and wish list sections, and the location and point texts. inflate
 * builds the layout and passes its root to bind. bind resolves the children one at a time in a
 * fixed order, stops at the first absent ID and throws with its resource name, and otherwise
 * passes all views to the constructor. The resulting fields are final and never reassigned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import kr.co.zenlato.android.R;

public final class QrBestBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, which is what getRoot returns and what bind casts the given root
   * to.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The scanner view from the barcode scanning library; it is found by ID like every other child
   * and is not set up here.
   */
  @NonNull
  public final DecoratedBarcodeView barcodeScannerView;

  @NonNull
  public final ImageView ivBarcodeArea;

  @NonNull
  public final ImageView ivBarcodeTitle;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivEventIcon;

  @NonNull
  public final ImageView ivLocationIcon;

  @NonNull
  public final LinearLayout llEvent;

  @NonNull
  public final LinearLayout llHomeIconLayout;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final LinearLayout llNoLocationIconLayout;

  @NonNull
  public final LinearLayout llPopularList;

  @NonNull
  public final LinearLayout llWishList;

  /**
   * The only RelativeLayout among the children; every other container in this layout is bound as a
   * LinearLayout.
   */
  @NonNull
  public final RelativeLayout rlLocationLayout;

  @NonNull
  public final TextView tvBarcodeLocation;

  @NonNull
  public final TextView tvBarcodeLocationSubTitle;

  @NonNull
  public final TextView tvBarcodeLocationTitle;

  @NonNull
  public final TextView tvBarcodePoint;

  @NonNull
  public final TextView tvLocation;

  /**
   * Typed only as View, so any view class under view_line satisfies bind with no cast failure.
   */
  @NonNull
  public final View viewLine;

  /**
   * Takes the twenty views in the same order bind finds them and checks none of them.
   */
  public QrBestBinding(@NonNull ConstraintLayout rootView,
      @NonNull DecoratedBarcodeView barcodeScannerView, @NonNull ImageView ivBarcodeArea,
      @NonNull ImageView ivBarcodeTitle, @NonNull ImageView ivClose,
      @NonNull ImageView ivEventIcon, @NonNull ImageView ivLocationIcon,
      @NonNull LinearLayout llEvent, @NonNull LinearLayout llHomeIconLayout,
      @NonNull LinearLayout llLocation, @NonNull LinearLayout llNoLocationIconLayout,
      @NonNull LinearLayout llPopularList, @NonNull LinearLayout llWishList,
      @NonNull RelativeLayout rlLocationLayout, @NonNull TextView tvBarcodeLocation,
      @NonNull TextView tvBarcodeLocationSubTitle, @NonNull TextView tvBarcodeLocationTitle,
      @NonNull TextView tvBarcodePoint, @NonNull TextView tvLocation, @NonNull View viewLine) {
    this.rootView = rootView;
    this.barcodeScannerView = barcodeScannerView;
    this.ivBarcodeArea = ivBarcodeArea;
    this.ivBarcodeTitle = ivBarcodeTitle;
    this.ivClose = ivClose;
    this.ivEventIcon = ivEventIcon;
    this.ivLocationIcon = ivLocationIcon;
    this.llEvent = llEvent;
    this.llHomeIconLayout = llHomeIconLayout;
    this.llLocation = llLocation;
    this.llNoLocationIconLayout = llNoLocationIconLayout;
    this.llPopularList = llPopularList;
    this.llWishList = llWishList;
    this.rlLocationLayout = rlLocationLayout;
    this.tvBarcodeLocation = tvBarcodeLocation;
    this.tvBarcodeLocationSubTitle = tvBarcodeLocationSubTitle;
    this.tvBarcodeLocationTitle = tvBarcodeLocationTitle;
    this.tvBarcodePoint = tvBarcodePoint;
    this.tvLocation = tvLocation;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrBestBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater has no container to build the root's layout params from, and
    // the screen is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrBestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the inflater returns the screen's root and not the
    // parent; attaching is done by addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_qr_best, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root added by the line above stays in parent.
    return bind(root);
  }

  @NonNull
  public static QrBestBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      // QrBinding looks up the same barcodeScannerView ID; the search covers only the tree under
      // the rootView passed in, so each screen finds its own scanner.
      id = R.id.barcodeScannerView;
      DecoratedBarcodeView barcodeScannerView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeScannerView == null) {
        break missingId;
      }

      id = R.id.iv_barcode_area;
      ImageView ivBarcodeArea = ViewBindings.findChildViewById(rootView, id);
      if (ivBarcodeArea == null) {
        break missingId;
      }

      id = R.id.iv_barcode_title;
      ImageView ivBarcodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivBarcodeTitle == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_event_icon;
      ImageView ivEventIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEventIcon == null) {
        break missingId;
      }

      id = R.id.iv_location_icon;
      ImageView ivLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLocationIcon == null) {
        break missingId;
      }

      id = R.id.ll_event;
      LinearLayout llEvent = ViewBindings.findChildViewById(rootView, id);
      if (llEvent == null) {
        break missingId;
      }

      id = R.id.ll_home_icon_layout;
      LinearLayout llHomeIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (llHomeIconLayout == null) {
        break missingId;
      }

      id = R.id.ll_location;
      LinearLayout llLocation = ViewBindings.findChildViewById(rootView, id);
      if (llLocation == null) {
        break missingId;
      }

      // Both this section and llHomeIconLayout are required; bind fails when either one is absent,
      // even if the screen shows only one of them at a time.
      id = R.id.ll_no_location_icon_layout;
      LinearLayout llNoLocationIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (llNoLocationIconLayout == null) {
        break missingId;
      }

      id = R.id.ll_popular_list;
      LinearLayout llPopularList = ViewBindings.findChildViewById(rootView, id);
      if (llPopularList == null) {
        break missingId;
      }

      id = R.id.ll_wish_list;
      LinearLayout llWishList = ViewBindings.findChildViewById(rootView, id);
      if (llWishList == null) {
        break missingId;
      }

      id = R.id.rl_location_layout;
      RelativeLayout rlLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlLocationLayout == null) {
        break missingId;
      }

      id = R.id.tv_barcode_location;
      TextView tvBarcodeLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodeLocation == null) {
        break missingId;
      }

      id = R.id.tv_barcode_location_sub_title;
      TextView tvBarcodeLocationSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodeLocationSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_barcode_location_title;
      TextView tvBarcodeLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodeLocationTitle == null) {
        break missingId;
      }

      id = R.id.tv_barcode_point;
      TextView tvBarcodePoint = ViewBindings.findChildViewById(rootView, id);
      if (tvBarcodePoint == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      // Checked last, so it is named in the message only when every other child was found.
      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes after all nineteen lookups, so a root of another type
      // raises ClassCastException and not the missing-ID error.
      return new QrBestBinding((ConstraintLayout) rootView, barcodeScannerView, ivBarcodeArea,
          ivBarcodeTitle, ivClose, ivEventIcon, ivLocationIcon, llEvent, llHomeIconLayout,
          llLocation, llNoLocationIconLayout, llPopularList, llWishList, rlLocationLayout,
          tvBarcodeLocation, tvBarcodeLocationSubTitle, tvBarcodeLocationTitle, tvBarcodePoint,
          tvLocation, viewLine);
    }
    // Example: when both ll_event and view_line are missing, the break happens at ll_event,
    // because it is checked earlier, so only ll_event appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
