/*
 * Binds the intro screen: a ConstraintLayout root with an intro image view, an intro texture view,
 * a nested splash container and two logo images. inflate builds the layout and passes its root to
 * bind. bind finds the five children in order and throws with the first ID it cannot find, or it
 * returns a binding whose final fields never change.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.co.zenlato.android.R;
import kr.co.zenlato.android.intro.IntroImageView;
import kr.co.zenlato.android.intro.IntroTextureView;

public final class ViewIntroAdBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as the app's own intro image class; the view under ivIntro must be of that class, or its
   * assignment in bind raises ClassCastException.
   */
  @NonNull
  public final IntroImageView ivIntro;

  /**
   * A ConstraintLayout nested under the ConstraintLayout root, bound as its own field apart from
   * the root.
   */
  @NonNull
  public final ConstraintLayout layoutSplash;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView splashLogo;

  /**
   * Typed as the app's own texture view class, with the same class requirement as ivIntro.
   */
  @NonNull
  public final IntroTextureView ttvIntro;

  /**
   * Assigns all six views with no check on where they came from.
   */
  public ViewIntroAdBinding(@NonNull ConstraintLayout rootView, @NonNull IntroImageView ivIntro,
      @NonNull ConstraintLayout layoutSplash, @NonNull ImageView logo,
      @NonNull ImageView splashLogo, @NonNull IntroTextureView ttvIntro) {
    this.rootView = rootView;
    this.ivIntro = ivIntro;
    this.layoutSplash = layoutSplash;
    this.logo = logo;
    this.splashLogo = splashLogo;
    this.ttvIntro = ttvIntro;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewIntroAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params are not built from any container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewIntroAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the root returned belongs to this layout;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_intro_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewIntroAdBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      // Checked first, so when several children are missing, ivIntro is the one reported.
      id = R.id.ivIntro;
      IntroImageView ivIntro = ViewBindings.findChildViewById(rootView, id);
      if (ivIntro == null) {
        break missingId;
      }

      id = R.id.layoutSplash;
      ConstraintLayout layoutSplash = ViewBindings.findChildViewById(rootView, id);
      if (layoutSplash == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.splash_logo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      id = R.id.ttvIntro;
      IntroTextureView ttvIntro = ViewBindings.findChildViewById(rootView, id);
      if (ttvIntro == null) {
        break missingId;
      }

      // The root is cast only after all five children are found, so a root that is not a
      // ConstraintLayout raises ClassCastException.
      return new ViewIntroAdBinding((ConstraintLayout) rootView, ivIntro, layoutSplash, logo,
          splashLogo, ttvIntro);
    }
    // Example: when ivIntro, layoutSplash and logo are found but splash_logo is not, id holds
    // R.id.splash_logo and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
