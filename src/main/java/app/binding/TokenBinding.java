/*
 * Binds the activity_token layout, a CoordinatorLayout root holding TextViews, Buttons,
 * LinearLayouts and an ImageView. Both inflate overloads build the tree from that resource and
 * call bind. bind resolves sixteen children by id and then builds the object; a missing child ends
 * in a NullPointerException naming it. One field, container, is not looked up at all: bind sets it
 * to the root, so container and rootView refer to the same view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.co.zenlato.android.R;

public final class TokenBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final TextView accessTokenInfo;

  @NonNull
  public final LinearLayout authorized;

  /**
   * This is the same object as rootView whenever the instance comes from bind.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final TextView explanation;

  @NonNull
  public final TextView idTokenInfo;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final TextView loadingDescription;

  @NonNull
  public final LinearLayout notAuthorized;

  @NonNull
  public final Button reauth;

  @NonNull
  public final Button refreshToken;

  @NonNull
  public final TextView refreshTokenInfo;

  @NonNull
  public final Button signOut;

  @NonNull
  public final LinearLayout userinfoCard;

  @NonNull
  public final TextView userinfoJson;

  @NonNull
  public final TextView userinfoName;

  @NonNull
  public final ImageView userinfoProfile;

  @NonNull
  public final Button viewProfile;

  /**
   * Takes eighteen views in the order bind passes them; the rootView and container arguments are
   * the same view when called from bind.
   */
  public TokenBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView accessTokenInfo,
      @NonNull LinearLayout authorized, @NonNull CoordinatorLayout container,
      @NonNull TextView explanation, @NonNull TextView idTokenInfo,
      @NonNull LinearLayout loadingContainer, @NonNull TextView loadingDescription,
      @NonNull LinearLayout notAuthorized, @NonNull Button reauth, @NonNull Button refreshToken,
      @NonNull TextView refreshTokenInfo, @NonNull Button signOut,
      @NonNull LinearLayout userinfoCard, @NonNull TextView userinfoJson,
      @NonNull TextView userinfoName, @NonNull ImageView userinfoProfile,
      @NonNull Button viewProfile) {
    this.rootView = rootView;
    this.accessTokenInfo = accessTokenInfo;
    this.authorized = authorized;
    this.container = container;
    this.explanation = explanation;
    this.idTokenInfo = idTokenInfo;
    this.loadingContainer = loadingContainer;
    this.loadingDescription = loadingDescription;
    this.notAuthorized = notAuthorized;
    this.reauth = reauth;
    this.refreshToken = refreshToken;
    this.refreshTokenInfo = refreshTokenInfo;
    this.signOut = signOut;
    this.userinfoCard = userinfoCard;
    this.userinfoJson = userinfoJson;
    this.userinfoName = userinfoName;
    this.userinfoProfile = userinfoProfile;
    this.viewProfile = viewProfile;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TokenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes get no LayoutParams, and the caller
    // must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TokenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_token, parent, false);
    if (attachToParent) {
      // Attachment happens before binding, so if bind throws, the inflated tree is already a child
      // of parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CoordinatorLayout holding all sixteen ids beneath it. Passing a child view
   * instead fails at the first id that is not under it.
   */
  @NonNull
  public static TokenBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; on the first missing one, id holds its resource id.
    int id;
    missingId: {
      // Lookups follow field order; the first absent id ends the block and is the one reported.
      id = R.id.access_token_info;
      TextView accessTokenInfo = ViewBindings.findChildViewById(rootView, id);
      if (accessTokenInfo == null) {
        break missingId;
      }

      id = R.id.authorized;
      LinearLayout authorized = ViewBindings.findChildViewById(rootView, id);
      if (authorized == null) {
        break missingId;
      }

      // The container is the root itself, so there is no lookup and no null check, and id keeps
      // R.id.authorized until the next assignment. The cast fails with ClassCastException if the
      // root is not a CoordinatorLayout.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.explanation;
      TextView explanation = ViewBindings.findChildViewById(rootView, id);
      if (explanation == null) {
        break missingId;
      }

      id = R.id.id_token_info;
      TextView idTokenInfo = ViewBindings.findChildViewById(rootView, id);
      if (idTokenInfo == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_description;
      TextView loadingDescription = ViewBindings.findChildViewById(rootView, id);
      if (loadingDescription == null) {
        break missingId;
      }

      id = R.id.not_authorized;
      LinearLayout notAuthorized = ViewBindings.findChildViewById(rootView, id);
      if (notAuthorized == null) {
        break missingId;
      }

      id = R.id.reauth;
      Button reauth = ViewBindings.findChildViewById(rootView, id);
      if (reauth == null) {
        break missingId;
      }

      id = R.id.refresh_token;
      Button refreshToken = ViewBindings.findChildViewById(rootView, id);
      if (refreshToken == null) {
        break missingId;
      }

      id = R.id.refresh_token_info;
      TextView refreshTokenInfo = ViewBindings.findChildViewById(rootView, id);
      if (refreshTokenInfo == null) {
        break missingId;
      }

      id = R.id.sign_out;
      Button signOut = ViewBindings.findChildViewById(rootView, id);
      if (signOut == null) {
        break missingId;
      }

      id = R.id.userinfo_card;
      LinearLayout userinfoCard = ViewBindings.findChildViewById(rootView, id);
      if (userinfoCard == null) {
        break missingId;
      }

      id = R.id.userinfo_json;
      TextView userinfoJson = ViewBindings.findChildViewById(rootView, id);
      if (userinfoJson == null) {
        break missingId;
      }

      id = R.id.userinfo_name;
      TextView userinfoName = ViewBindings.findChildViewById(rootView, id);
      if (userinfoName == null) {
        break missingId;
      }

      id = R.id.userinfo_profile;
      ImageView userinfoProfile = ViewBindings.findChildViewById(rootView, id);
      if (userinfoProfile == null) {
        break missingId;
      }

      id = R.id.view_profile;
      // This is the sixteenth and last lookup; passing it means every view argument below is
      // non-null.
      Button viewProfile = ViewBindings.findChildViewById(rootView, id);
      if (viewProfile == null) {
        break missingId;
      }

      // This cast repeats the one already made for container on the same object, so by this point
      // it cannot fail.
      return new TokenBinding((CoordinatorLayout) rootView, accessTokenInfo, authorized, container,
          explanation, idTokenInfo, loadingContainer, loadingDescription, notAuthorized, reauth,
          refreshToken, refreshTokenInfo, signOut, userinfoCard, userinfoJson, userinfoName,
          userinfoProfile, viewProfile);
    }
    // Example: if access_token_info and authorized are found but explanation is not, id was last
    // set to R.id.explanation. The message therefore names explanation rather than the container
    // step before it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
