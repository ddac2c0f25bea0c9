/*
 * Gives typed references to the views of the view_intro layout, so callers reach them through
 * fields instead of id lookups. Both inflate overloads inflate the layout and pass its root to
 * bind. bind finds each required child by id and hands them, with the root, to the constructor. If
 * any child is absent, bind throws a NullPointerException that names the resource of the first one
 * not found.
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

public final class IntroBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final IntroImageView ivIntro;

  @NonNull
  public final ConstraintLayout layoutSplash;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageView splashLogo;

  @NonNull
  public final IntroTextureView ttvIntro;

  public IntroBinding(@NonNull ConstraintLayout rootView, @NonNull IntroImageView ivIntro,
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
  public static IntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, while a
    // non-null parent still supplies the root's layout parameters. When attaching is asked for, it
    // is done by hand below.
    View root = inflater.inflate(R.layout.view_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IntroBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; on the first missing one, id holds its resource id.
    int id;
    missingId: {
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

      // The cast needs the layout's root to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new IntroBinding((ConstraintLayout) rootView, ivIntro, layoutSplash, logo, splashLogo,
          ttvIntro);
    }
    // Example: with ivIntro found but layoutSplash missing, id still holds R.id.layoutSplash, so
    // the message ends with its full resource name in package:id/layoutSplash form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
