/*
 * Binds a dialog layout whose ConstraintLayout root holds three radio buttons and a radio group, a
 * switch, five LinearLayout sections, four text views, an image, a plain view, and negative and
 * positive button texts. inflate creates the view tree and passes its root to bind. bind looks up
 * all eighteen children by id in a fixed order and constructs the binding only if every one is
 * found. The first missing id stops the search and is reported by resource name in a
 * NullPointerException, so the ids after it are not checked at all.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.Nullable;

import kr.co.zenlato.android.R;

public final class DtiDtoDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnNegative;

  @NonNull
  public final TextView btnPositive;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout layoutCookieOption1;

  @NonNull
  public final LinearLayout layoutCookieSelect;

  @NonNull
  public final LinearLayout layoutDesc;

  @NonNull
  public final LinearLayout layoutParent;

  @NonNull
  public final LinearLayout layoutServerSelect;

  /**
   * The three RadioButton fields and radioEnvGroup are looked up independently and nothing here
   * links them. Any checked state is read or set by callers through these references.
   */
  @NonNull
  public final RadioButton radioEnvDti;

  @NonNull
  public final RadioButton radioEnvDto;

  @NonNull
  public final RadioGroup radioEnvGroup;

  @NonNull
  public final RadioButton radioEnvQa;

  /**
   * Bound as an AppCompat SwitchCompat. Its checked state is neither read nor set in this class.
   */
  @NonNull
  public final SwitchCompat switchCookieOption1;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvCookieDesc;

  @NonNull
  public final TextView tvMessage;

  /**
   * Declared as plain View, so any widget under this id is accepted without a narrower type check.
   */
  @NonNull
  public final View view;

  /**
   * The constructor is public, so a binding can also be assembled from views found elsewhere. It
   * only stores the references and performs no lookup of its own.
   */
  public DtiDtoDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnNegative,
      @NonNull TextView btnPositive, @NonNull ImageView imageView,
      @NonNull LinearLayout layoutCookieOption1, @NonNull LinearLayout layoutCookieSelect,
      @NonNull LinearLayout layoutDesc, @NonNull LinearLayout layoutParent,
      @NonNull LinearLayout layoutServerSelect, @NonNull RadioButton radioEnvDti,
      @NonNull RadioButton radioEnvDto, @NonNull RadioGroup radioEnvGroup,
      @NonNull RadioButton radioEnvQa, @NonNull SwitchCompat switchCookieOption1,
      @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView tvCookieDesc,
      @NonNull TextView tvMessage, @NonNull View view) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.imageView = imageView;
    this.layoutCookieOption1 = layoutCookieOption1;
    this.layoutCookieSelect = layoutCookieSelect;
    this.layoutDesc = layoutDesc;
    this.layoutParent = layoutParent;
    this.layoutServerSelect = layoutServerSelect;
    this.radioEnvDti = radioEnvDti;
    this.radioEnvDto = radioEnvDto;
    this.radioEnvGroup = radioEnvGroup;
    this.radioEnvQa = radioEnvQa;
    this.switchCookieOption1 = switchCookieOption1;
    this.textView = textView;
    this.textView2 = textView2;
    this.tvCookieDesc = tvCookieDesc;
    this.tvMessage = tvMessage;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DtiDtoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the detached root is then bound.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DtiDtoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout root. The root is added to parent
    // afterwards only when asked, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_dti_dto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DtiDtoDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The search stops at the first absent id. If layoutDesc and tvMessage are both missing, the
      // message names only layoutDesc. tvMessage is reported only on a later run, after layoutDesc
      // exists.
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

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layoutCookieOption1;
      LinearLayout layoutCookieOption1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCookieOption1 == null) {
        break missingId;
      }

      id = R.id.layoutCookieSelect;
      LinearLayout layoutCookieSelect = ViewBindings.findChildViewById(rootView, id);
      if (layoutCookieSelect == null) {
        break missingId;
      }

      id = R.id.layoutDesc;
      LinearLayout layoutDesc = ViewBindings.findChildViewById(rootView, id);
      if (layoutDesc == null) {
        break missingId;
      }

      id = R.id.layoutParent;
      LinearLayout layoutParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutParent == null) {
        break missingId;
      }

      id = R.id.layoutServerSelect;
      LinearLayout layoutServerSelect = ViewBindings.findChildViewById(rootView, id);
      if (layoutServerSelect == null) {
        break missingId;
      }

      id = R.id.radio_env_dti;
      RadioButton radioEnvDti = ViewBindings.findChildViewById(rootView, id);
      if (radioEnvDti == null) {
        break missingId;
      }

      id = R.id.radio_env_dto;
      RadioButton radioEnvDto = ViewBindings.findChildViewById(rootView, id);
      if (radioEnvDto == null) {
        break missingId;
      }

      id = R.id.radio_env_group;
      RadioGroup radioEnvGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioEnvGroup == null) {
        break missingId;
      }

      id = R.id.radio_env_qa;
      RadioButton radioEnvQa = ViewBindings.findChildViewById(rootView, id);
      if (radioEnvQa == null) {
        break missingId;
      }

      id = R.id.switchCookieOption1;
      // Each lookup is assigned to a typed local, which inserts a cast. A platform Switch under
      // this id would therefore throw ClassCastException rather than yield null.
      SwitchCompat switchCookieOption1 = ViewBindings.findChildViewById(rootView, id);
      if (switchCookieOption1 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tvCookieDesc;
      TextView tvCookieDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCookieDesc == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.view;
      // Typed as View, so this lookup cannot fail a type cast; it can only fail by being absent.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root view must be a ConstraintLayout, or this cast throws ClassCastException.
      return new DtiDtoDialogBinding((ConstraintLayout) rootView, btnNegative, btnPositive,
          imageView, layoutCookieOption1, layoutCookieSelect, layoutDesc, layoutParent,
          layoutServerSelect, radioEnvDti, radioEnvDto, radioEnvGroup, radioEnvQa,
          switchCookieOption1, textView, textView2, tvCookieDesc, tvMessage, view);
    }
    // getResourceName turns the int id back into its package:id/name form for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
