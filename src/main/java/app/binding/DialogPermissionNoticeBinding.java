/*
 * Binds the permission notice dialog's LinearLayout root and its one required TextView,
 * btnConfirm. inflate creates the tree and calls bind, and bind throws NullPointerException with
 * the resource name when btnConfirm is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.co.zenlato.android.R;

public final class DialogPermissionNoticeBinding implements ViewBinding {
    @NonNull
    public final TextView btnConfirm;
    @NonNull
    public final LinearLayout rootView;

    /**
     * Stores both references without checks.
     */
    public DialogPermissionNoticeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnConfirm) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
    }

    @Override // ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogPermissionNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPermissionNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_permission_notice, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPermissionNoticeBinding bind(@NonNull View rootView) {
        // btnConfirm is bound as a TextView, so a Button or any other TextView subclass at that ID
        // also fits.
        TextView btnConfirm = ViewBindings.findChildViewById(rootView, R.id.btnConfirm);
        if (btnConfirm == null) {
            String missingId = rootView.getResources().getResourceName(R.id.btnConfirm);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast throws ClassCastException if the root is not a LinearLayout, and it runs only
        // after btnConfirm was found.
        return new DialogPermissionNoticeBinding((LinearLayout) rootView, btnConfirm);
    }
}
