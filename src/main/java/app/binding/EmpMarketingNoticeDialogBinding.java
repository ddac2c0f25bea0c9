/*
 * Binds a notice dialog layout whose ConstraintLayout root holds a WebView, title and content
 * texts, negative and positive button texts, a close-popup ImageButton, a LinearLayout and a plain
 * view. inflate builds the tree and hands its root to bind. bind resolves the eight children by id
 * in sequence and returns the binding only when all are present; otherwise it throws a
 * NullPointerException naming the first absent id. The WebView is only located here, not
 * configured, so its settings and any page loading happen in callers.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.Nullable;

import kr.co.zenlato.android.R;

public final class EmpMarketingNoticeDialogBinding implements ViewBinding {
  /**
   * This field is named root here, while some sibling bindings use rootView; getRoot returns it
   * either way.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageButton btnClosePopup;

  @NonNull
  public final TextView btnNegative;

  @NonNull
  public final TextView btnPositive;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View view;

  /**
   * Typed as WebView, so a view of another class under webview_popup throws ClassCastException on
   * assignment in bind.
   */
  @NonNull
  public final WebView webviewPopup;

  public EmpMarketingNoticeDialogBinding(@NonNull ConstraintLayout root,
      @NonNull ImageButton btnClosePopup, @NonNull TextView btnNegative,
      @NonNull TextView btnPositive, @NonNull LinearLayout linearLayout,
      @NonNull TextView tvContent, @NonNull TextView tvTitle, @NonNull View view,
      @NonNull WebView webviewPopup) {
    this.root = root;
    this.btnClosePopup = btnClosePopup;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.linearLayout = linearLayout;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.view = view;
    this.webviewPopup = webviewPopup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmpMarketingNoticeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmpMarketingNoticeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. When attachToParent is true, addView does that
    // job and needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_emp_marketing_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmpMarketingNoticeDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The close button is checked first. If it and tvTitle are both missing, only
      // btn_close_popup's resource name appears in the error.
      id = R.id.btnClosePopup;
      ImageButton btnClosePopup = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePopup == null) {
        break missingId;
      }

      id = R.id.btnNegative;
      TextView btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      TextView btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view;
      // Declared as a plain View, so only the absence of this id, never its widget type, can fail
      // this lookup.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.webview_popup;
      WebView webviewPopup = ViewBindings.findChildViewById(rootView, id);
      if (webviewPopup == null) {
        break missingId;
      }

      // The cast expects the layout root to be a ConstraintLayout; a different root type throws
      // ClassCastException.
      return new EmpMarketingNoticeDialogBinding((ConstraintLayout) rootView, btnClosePopup,
          btnNegative, btnPositive, linearLayout, tvContent, tvTitle, view, webviewPopup);
    }
    // Only the first missing id ever reaches this point, because each failed lookup breaks out
    // immediately.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
