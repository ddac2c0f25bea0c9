/*
 * Wraps the browser selector layout, whose root is a LinearLayout holding an icon and a label. The
 * inflate methods build the view tree and pass its root to bind. bind looks up the two children by
 * id and returns a binding that holds all three views as final fields. Callers that already have
 * an inflated view can skip inflate and call bind directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.Nullable;

import kr.co.zenlato.android.R;

public final class BrowserSelectorBinding implements ViewBinding {
  /**
   * getRoot returns this view. bind casts whatever view it receives to LinearLayout, so a layout
   * with another root type throws ClassCastException.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView browserIcon;

  @NonNull
  public final TextView browserLabel;

  public BrowserSelectorBinding(@NonNull LinearLayout root, @NonNull ImageView browserIcon,
      @NonNull TextView browserLabel) {
    this.root = root;
    this.browserIcon = browserIcon;
    this.browserLabel = browserLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BrowserSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BrowserSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The parent only supplies layout params, and the view is added
    // afterwards so that bind always gets the inflated root rather than the parent. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.browser_selector_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowserSelectorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Ids are checked in this order, so if both children are absent the error names
      // browser_icon.
      id = R.id.browser_icon;
      ImageView browserIcon = ViewBindings.findChildViewById(rootView, id);
      if (browserIcon == null) {
        break missingId;
      }

      id = R.id.browser_label;
      TextView browserLabel = ViewBindings.findChildViewById(rootView, id);
      if (browserLabel == null) {
        break missingId;
      }

      return new BrowserSelectorBinding((LinearLayout) rootView, browserIcon, browserLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
