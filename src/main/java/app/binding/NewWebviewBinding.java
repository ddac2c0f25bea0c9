/*
 * Builds the in-app web screen and wraps it in one object that holds typed references to twenty
 * child views under a RelativeLayout root. These cover the top and bottom bars with their back,
 * forward, reload, share and close buttons, the title and URL texts, an error panel with a retry
 * control, a popup area, a test input row and the custom web view. inflate builds the layout and
 * hands the root to bind. bind looks up all twenty children in a fixed order, stops at the first
 * one missing and throws with its resource name, and otherwise fills the final fields through the
 * constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.co.zenlato.android.R;
import kr.co.zenlato.android.web.LGWebview;

public final class NewWebviewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * This close control is an ImageView under btn_close; the separate topbarBtnClose below is an
   * ImageButton with its own ID, so each one needs its own listener.
   */
  @NonNull
  public final ImageView btnClose;

  /**
   * Bound as a TextView rather than a Button, so it acts as a retry control only through a click
   * listener set on it.
   */
  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final LinearLayout layoutInappBTabbar;

  @NonNull
  public final LinearLayout layoutInappBTopbar;

  @NonNull
  public final LinearLayout layoutMain;

  /**
   * The only child besides the root that is typed as RelativeLayout; bind fails with
   * ClassCastException if the view under layoutPopup is of another type.
   */
  @NonNull
  public final RelativeLayout layoutPopup;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final ImageButton tabbarBack;

  @NonNull
  public final ImageButton tabbarForward;

  @NonNull
  public final ImageButton tabbarReload;

  @NonNull
  public final ImageButton tabbarShare;

  @NonNull
  public final TextView testGo;

  /**
   * The only editable field in the binding, used together with testGo inside testLayout.
   */
  @NonNull
  public final EditText testInput;

  @NonNull
  public final LinearLayout testLayout;

  @NonNull
  public final TextView text;

  @NonNull
  public final ImageButton topbarBtnClose;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUrl;

  /**
   * Typed as the app's own web view class; a plain view under the webview ID would raise
   * ClassCastException at its assignment in bind, not the missing-ID error.
   */
  @NonNull
  public final LGWebview webview;

  /**
   * Assigns the twenty-one views without any check; passing views from different inflations would
   * leave the fields pointing into separate trees.
   */
  public NewWebviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnRetry, @NonNull LinearLayout layoutError,
      @NonNull LinearLayout layoutInappBTabbar, @NonNull LinearLayout layoutInappBTopbar,
      @NonNull LinearLayout layoutMain, @NonNull RelativeLayout layoutPopup,
      @NonNull LinearLayout layoutTitle, @NonNull ImageButton tabbarBack,
      @NonNull ImageButton tabbarForward, @NonNull ImageButton tabbarReload,
      @NonNull ImageButton tabbarShare, @NonNull TextView testGo, @NonNull EditText testInput,
      @NonNull LinearLayout testLayout, @NonNull TextView text,
      @NonNull ImageButton topbarBtnClose, @NonNull TextView tvTitle, @NonNull TextView tvUrl,
      @NonNull LGWebview webview) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnRetry = btnRetry;
    this.layoutError = layoutError;
    this.layoutInappBTabbar = layoutInappBTabbar;
    this.layoutInappBTopbar = layoutInappBTopbar;
    this.layoutMain = layoutMain;
    this.layoutPopup = layoutPopup;
    this.layoutTitle = layoutTitle;
    this.tabbarBack = tabbarBack;
    this.tabbarForward = tabbarForward;
    this.tabbarReload = tabbarReload;
    this.tabbarShare = tabbarShare;
    this.testGo = testGo;
    this.testInput = testInput;
    this.testLayout = testLayout;
    this.text = text;
    this.topbarBtnClose = topbarBtnClose;
    this.tvTitle = tvTitle;
    this.tvUrl = tvUrl;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params are not built from any container and the screen
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while asking the inflater not to attach lets it build layout params for that
    // parent and still return the screen's own root; attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.activity_new_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child makes bind throw after the root may already have been added to parent.
    return bind(root);
  }

  @NonNull
  public static NewWebviewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      // The ID names mix underscore and camel-case forms, such as btn_close and btnRetry; each
      // R.id field must match the layout's android:id exactly, or this code stops compiling.
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.layoutError;
      LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.layout_inapp_b_tabbar;
      LinearLayout layoutInappBTabbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutInappBTabbar == null) {
        break missingId;
      }

      id = R.id.layout_inapp_b_topbar;
      LinearLayout layoutInappBTopbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutInappBTopbar == null) {
        break missingId;
      }

      id = R.id.layout_main;
      LinearLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.layoutPopup;
      RelativeLayout layoutPopup = ViewBindings.findChildViewById(rootView, id);
      if (layoutPopup == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.tabbar_back;
      ImageButton tabbarBack = ViewBindings.findChildViewById(rootView, id);
      if (tabbarBack == null) {
        break missingId;
      }

      id = R.id.tabbar_forward;
      ImageButton tabbarForward = ViewBindings.findChildViewById(rootView, id);
      if (tabbarForward == null) {
        break missingId;
      }

      id = R.id.tabbar_reload;
      ImageButton tabbarReload = ViewBindings.findChildViewById(rootView, id);
      if (tabbarReload == null) {
        break missingId;
      }

      id = R.id.tabbar_share;
      ImageButton tabbarShare = ViewBindings.findChildViewById(rootView, id);
      if (tabbarShare == null) {
        break missingId;
      }

      id = R.id.test_go;
      TextView testGo = ViewBindings.findChildViewById(rootView, id);
      if (testGo == null) {
        break missingId;
      }

      id = R.id.test_input;
      EditText testInput = ViewBindings.findChildViewById(rootView, id);
      if (testInput == null) {
        break missingId;
      }

      id = R.id.test_layout;
      LinearLayout testLayout = ViewBindings.findChildViewById(rootView, id);
      if (testLayout == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // This lookup is separate from btn_close at the start, so a layout that has only one of the
      // two close controls still fails bind.
      id = R.id.topbarBtnClose;
      ImageButton topbarBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (topbarBtnClose == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUrl;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      // The web view is checked last, so when every other child is present and it is not, the
      // message names webview.
      id = R.id.webview;
      LGWebview webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root is cast only after all twenty children are found, so a root that is not a
      // RelativeLayout fails here with ClassCastException.
      return new NewWebviewBinding((RelativeLayout) rootView, btnClose, btnRetry, layoutError,
          layoutInappBTabbar, layoutInappBTopbar, layoutMain, layoutPopup, layoutTitle, tabbarBack,
          tabbarForward, tabbarReload, tabbarShare, testGo, testInput, testLayout, text,
          topbarBtnClose, tvTitle, tvUrl, webview);
    }
    // Example: when both layout_main and webview are missing, the break happens at layout_main, so
    // only layout_main is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
