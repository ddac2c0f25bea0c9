/*
 * Binds the QR permission dialog's layout to typed fields. The layout is a ConstraintLayout root
 * holding a nested ConstraintLayout, two plain views, and title, content, second content, close
 * and OK text views. inflate creates the tree and calls bind. bind looks up all eight children by
 * ID and throws NullPointerException naming the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.co.zenlato.android.R;

public final class DialogQrPermissionBinding implements ViewBinding {
    /**
     * A nested ConstraintLayout found by ID, separate from the root ConstraintLayout held in
     * rootView.
     */
    @NonNull
    public final ConstraintLayout clLayout;
    @NonNull
    public final View line;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView tvClose;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvContent2;
    @NonNull
    public final TextView tvOk;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final View view;

    /**
     * Assigns each reference without checks. The arguments come as the root first, then the
     * children in lookup order.
     */
    public DialogQrPermissionBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clLayout, @NonNull View line, @NonNull TextView tvClose, @NonNull TextView tvContent, @NonNull TextView tvContent2, @NonNull TextView tvOk, @NonNull TextView tvTitle, @NonNull View view) {
        this.rootView = rootView;
        this.clLayout = clLayout;
        this.line = line;
        this.tvClose = tvClose;
        this.tvContent = tvContent;
        this.tvContent2 = tvContent2;
        this.tvOk = tvOk;
        this.tvTitle = tvTitle;
        this.view = view;
    }

    @Override // ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogQrPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogQrPermissionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_qr_permission, parent, false);
        // With attachToParent true, parent must be non-null. The view is attached before bind
        // runs, so it stays attached if bind then throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogQrPermissionBinding bind(@NonNull View rootView) {
        // id follows each lookup so the failure path can name the missing view. The nested ifs let
        // a later lookup run only after all earlier ones succeeded.
        int id = R.id.cl_layout;
        ConstraintLayout clLayout = ViewBindings.findChildViewById(rootView, id);
        if (clLayout != null) {
            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line != null) {
                id = R.id.tv_close;
                TextView tvClose = ViewBindings.findChildViewById(rootView, id);
                if (tvClose != null) {
                    id = R.id.tv_content;
                    TextView tvContent = ViewBindings.findChildViewById(rootView, id);
                    if (tvContent != null) {
                        id = R.id.tv_content2;
                        TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
                        if (tvContent2 != null) {
                            id = R.id.tv_ok;
                            TextView tvOk = ViewBindings.findChildViewById(rootView, id);
                            if (tvOk != null) {
                                id = R.id.tv_title;
                                TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                                if (tvTitle != null) {
                                    id = R.id.view;
                                    View view = ViewBindings.findChildViewById(rootView, id);
                                    if (view != null) {
                                        // Casting rootView requires the inflated root to be a
                                        // ConstraintLayout, or ClassCastException is thrown after
                                        // all children were found.
                                        return new DialogQrPermissionBinding((ConstraintLayout) rootView, clLayout, line, tvClose, tvContent, tvContent2, tvOk, tvTitle, view);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if tv_ok is missing, the chain stops there with id equal to R.id.tv_ok, and the
        // message reports that resource's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
