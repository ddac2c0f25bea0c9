/*
 * Binds the activity_tutorial layout, a LinearLayout root holding an ImageButton, an inner
 * LinearLayout and a ViewPager2. inflate builds the tree and calls bind, which finds the three
 * children by id and constructs the object, or throws a NullPointerException naming the first
 * missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import kr.co.zenlato.android.R;

public final class TutorialBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageButton btnStart;

  @NonNull
  public final LinearLayout layoutIndicator;

  @NonNull
  public final ViewPager2 vpTutorial;

  public TutorialBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnStart,
      @NonNull LinearLayout layoutIndicator, @NonNull ViewPager2 vpTutorial) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.layoutIndicator = layoutIndicator;
    this.vpTutorial = vpTutorial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout passed in as rootView, the top of the bound tree.
    return rootView;
  }

  @NonNull
  public static TutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here, so inflate returns the inflated root itself, which is
    // what bind needs.
    View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      id = R.id.btn_start;
      ImageButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.layout_indicator;
      LinearLayout layoutIndicator = ViewBindings.findChildViewById(rootView, id);
      if (layoutIndicator == null) {
        break missingId;
      }

      id = R.id.vp_tutorial;
      ViewPager2 vpTutorial = ViewBindings.findChildViewById(rootView, id);
      if (vpTutorial == null) {
        break missingId;
      }

      // Reached only after btn_start, layout_indicator and vp_tutorial are all found; the cast
      // still requires a LinearLayout root.
      return new TutorialBinding((LinearLayout) rootView, btnStart, layoutIndicator, vpTutorial);
    }
    // Example: a layout lacking vp_tutorial gets past the first two lookups and leaves id at
    // R.id.vp_tutorial, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
