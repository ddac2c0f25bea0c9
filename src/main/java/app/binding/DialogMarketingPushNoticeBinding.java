/*
 * Binds the marketing push notice dialog's layout to typed fields under a ConstraintLayout root.
 * The fields are an image button, btnNegative and btnPositive (both TextViews), an image, six more
 * text views and two plain views. Callers get an instance from inflate, which creates the tree and
 * passes it to bind, or from bind on a tree they already have. bind requires all twelve children
 * and fails fast with NullPointerException naming the first one it cannot find. The holder sets no
 * click handlers or text; callers do that through the public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.co.zenlato.android.R;

public final class DialogMarketingPushNoticeBinding implements ViewBinding {
    @NonNull
    public final ImageButton btnClosePopup;
    /**
     * Typed as TextView rather than Button, so the element at btnNegative can be any TextView
     * subclass, Button included.
     */
    @NonNull
    public final TextView btnNegative;
    @NonNull
    public final TextView btnPositive;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final TextView textView3;
    @NonNull
    public final TextView textView4;
    @NonNull
    public final TextView textView5;
    @NonNull
    public final TextView textViewTextWithUnderline;
    /**
     * Typed as plain View, so any view class at this ID satisfies the binding.
     */
    @NonNull
    public final View view;
    @NonNull
    public final View view2;

    /**
     * Takes the root first, then the children in the order bind looks them up; no argument is
     * checked.
     */
    public DialogMarketingPushNoticeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnClosePopup, @NonNull TextView btnNegative, @NonNull TextView btnPositive, @NonNull ImageView imageView, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textViewTextWithUnderline, @NonNull View view, @NonNull View view2) {
        this.rootView = rootView;
        this.btnClosePopup = btnClosePopup;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.imageView = imageView;
        this.textView = textView;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textViewTextWithUnderline = textViewTextWithUnderline;
        this.view = view;
        this.view2 = view2;
    }

    @Override // ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogMarketingPushNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMarketingPushNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false leaves attaching to the next step, while a non-null parent still
        // gives the root matching layout params.
        View root = inflater.inflate(R.layout.dialog_marketing_push_notice, parent, false);
        // A true flag with a null parent throws NullPointerException from addView, and a view that
        // is attached stays attached even if bind later throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogMarketingPushNoticeBinding bind(@NonNull View rootView) {
        // Each lookup is nested inside the previous success, and id is updated just before it, so
        // when the chain breaks id names the missing view. Assigning a found view to a narrower
        // type such as ImageButton throws ClassCastException if the layout holds another class at
        // that ID.
        int id = R.id.btnClosePopup;
        ImageButton btnClosePopup = ViewBindings.findChildViewById(rootView, id);
        if (btnClosePopup != null) {
            id = R.id.btnNegative;
            TextView btnNegative = ViewBindings.findChildViewById(rootView, id);
            if (btnNegative != null) {
                id = R.id.btnPositive;
                TextView btnPositive = ViewBindings.findChildViewById(rootView, id);
                if (btnPositive != null) {
                    id = R.id.imageView;
                    ImageView imageView = ViewBindings.findChildViewById(rootView, id);
                    if (imageView != null) {
                        id = R.id.textView;
                        TextView textView = ViewBindings.findChildViewById(rootView, id);
                        if (textView != null) {
                            id = R.id.textView2;
                            TextView textView2 = ViewBindings.findChildViewById(rootView, id);
                            if (textView2 != null) {
                                id = R.id.textView3;
                                TextView textView3 = ViewBindings.findChildViewById(rootView, id);
                                if (textView3 != null) {
                                    id = R.id.textView4;
                                    TextView textView4 = ViewBindings.findChildViewById(rootView, id);
                                    if (textView4 != null) {
                                        id = R.id.textView5;
                                        TextView textView5 = ViewBindings.findChildViewById(rootView, id);
                                        if (textView5 != null) {
                                            id = R.id.textViewTextWithUnderline;
                                            TextView textViewTextWithUnderline = ViewBindings.findChildViewById(rootView, id);
                                            if (textViewTextWithUnderline != null) {
                                                id = R.id.view;
                                                // No cast beyond View is involved, so only absence
                                                // can make this lookup fail.
                                                View view = ViewBindings.findChildViewById(rootView, id);
                                                if (view != null) {
                                                    id = R.id.view2;
                                                    View view2 = ViewBindings.findChildViewById(rootView, id);
                                                    if (view2 != null) {
                                                        // The root cast requires a ConstraintLayout; any
                                                        // other root class throws ClassCastException even
                                                        // though every child was found.
                                                        return new DialogMarketingPushNoticeBinding((ConstraintLayout) rootView, btnClosePopup, btnNegative, btnPositive, imageView, textView, textView2, textView3, textView4, textView5, textViewTextWithUnderline, view, view2);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if textView4 is missing after textView3 was found, id is R.id.textView4, and
        // the message ends with that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
