/*
 * Binds a single-row layout made of one TextView inside a ConstraintLayout root. It is obtained
 * either by inflating through this class or by calling bind on a view already inflated. bind
 * throws a NullPointerException naming the id if the TextView is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.Nullable;

import kr.co.zenlato.android.R;

public final class DevDialogItemBinding implements ViewBinding {
  /**
   * This field is named rootView rather than root, and it is what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView textViewRecyclerItem;

  public DevDialogItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textViewRecyclerItem) {
    this.rootView = rootView;
    this.textViewRecyclerItem = textViewRecyclerItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DevDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view. The view is added only when attachToParent is true.
    View root = inflater.inflate(R.layout.dev_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevDialogItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Only one child is required, so the failure message can only ever name
      // textViewRecyclerItem.
      id = R.id.textViewRecyclerItem;
      TextView textViewRecyclerItem = ViewBindings.findChildViewById(rootView, id);
      if (textViewRecyclerItem == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DevDialogItemBinding((ConstraintLayout) rootView, textViewRecyclerItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
