/*
 * Binds the login screen's inflated layout to typed fields, so callers can reach its views without
 * repeated lookups. Callers either use an inflate overload, which creates the tree and hands it to
 * bind, or pass an already inflated tree to bind directly. bind finds every required child by ID
 * and builds the object only when all are present. Otherwise it throws, naming the first absent
 * ID. Instances only hold view references and do no work of their own.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import kr.co.zenlato.android.R;

public final class ActivityAppauthLoginBinding implements ViewBinding {
    @NonNull
    public final LinearLayout authContainer;
    @NonNull
    public final TextView authEndpoint;
    @NonNull
    public final Spinner browserSelector;
    @NonNull
    public final TextView clientId;
    @NonNull
    public final LinearLayout errorContainer;
    @NonNull
    public final TextView errorDescription;
    /**
     * The field is a TextInputEditText, so the view at input_host_address must be that class or a
     * subclass; any other class fails in bind with ClassCastException.
     */
    @NonNull
    public final TextInputEditText inputHostAddress;
    @NonNull
    public final LinearLayout loadingContainer;
    @NonNull
    public final TextView loadingDescription;
    @NonNull
    public final TextInputEditText loginHintValue;
    @NonNull
    public final CheckBox pendingIntentsCheckbox;
    @NonNull
    public final Button retry;
    /**
     * When the object is built by bind, this field and rootView are the same CoordinatorLayout,
     * because bind passes its cast root for both parameters.
     */
    @NonNull
    public final CoordinatorLayout root;
    @NonNull
    public final CoordinatorLayout rootView;
    @NonNull
    public final Button startAuth;

    public ActivityAppauthLoginBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout authContainer, @NonNull TextView authEndpoint, @NonNull Spinner browserSelector, @NonNull TextView clientId, @NonNull CoordinatorLayout root, @NonNull LinearLayout errorContainer, @NonNull TextView errorDescription, @NonNull TextInputEditText inputHostAddress, @NonNull LinearLayout loadingContainer, @NonNull TextView loadingDescription, @NonNull TextInputEditText loginHintValue, @NonNull CheckBox pendingIntentsCheckbox, @NonNull Button retry, @NonNull Button startAuth) {
        this.rootView = rootView;
        this.authContainer = authContainer;
        this.authEndpoint = authEndpoint;
        this.browserSelector = browserSelector;
        this.clientId = clientId;
        this.root = root;
        this.errorContainer = errorContainer;
        this.errorDescription = errorDescription;
        this.inputHostAddress = inputHostAddress;
        this.loadingContainer = loadingContainer;
        this.loadingDescription = loadingDescription;
        this.loginHintValue = loginHintValue;
        this.pendingIntentsCheckbox = pendingIntentsCheckbox;
        this.retry = retry;
        this.startAuth = startAuth;
    }

    /**
     * Returns the CoordinatorLayout that bind received, which is the top of the bound tree.
     */
    @Override // ViewBinding
    @NonNull
    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Shorthand for inflating with no parent, so the root gets no parent-supplied layout params
     * and stays detached.
     */
    @NonNull
    public static ActivityAppauthLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppauthLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching the view, while a non-null parent still
        // supplies layout params for the new root; attaching, if requested, happens in the next
        // step.
        View root = inflater.inflate(R.layout.activity_appauth_login, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException. The view is added before bind runs, so if bind then throws, the
        // view stays in the parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks each required ID in turn, and the nesting lets a lookup run only after every earlier
     * one succeeded. id is reassigned before each lookup, so on failure it still holds the ID that
     * returned null.
     */
    @NonNull
    public static ActivityAppauthLoginBinding bind(@NonNull View rootView) {
        int id = R.id.auth_container;
        LinearLayout authContainer = ViewBindings.findChildViewById(rootView, id);
        if (authContainer != null) {
            id = R.id.auth_endpoint;
            TextView authEndpoint = ViewBindings.findChildViewById(rootView, id);
            if (authEndpoint != null) {
                id = R.id.browser_selector;
                Spinner browserSelector = ViewBindings.findChildViewById(rootView, id);
                if (browserSelector != null) {
                    id = R.id.client_id;
                    TextView clientId = ViewBindings.findChildViewById(rootView, id);
                    if (clientId != null) {
                        // The cast needs rootView itself to be a CoordinatorLayout. Otherwise
                        // ClassCastException is thrown here, after the first four lookups succeed
                        // and before the rest run.
                        CoordinatorLayout root = (CoordinatorLayout) rootView;
                        id = R.id.error_container;
                        LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
                        if (errorContainer != null) {
                            id = R.id.error_description;
                            TextView errorDescription = ViewBindings.findChildViewById(rootView, id);
                            if (errorDescription != null) {
                                id = R.id.input_host_address;
                                TextInputEditText inputHostAddress = ViewBindings.findChildViewById(rootView, id);
                                if (inputHostAddress != null) {
                                    id = R.id.loading_container;
                                    LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
                                    if (loadingContainer != null) {
                                        id = R.id.loading_description;
                                        TextView loadingDescription = ViewBindings.findChildViewById(rootView, id);
                                        if (loadingDescription != null) {
                                            id = R.id.login_hint_value;
                                            TextInputEditText loginHintValue = ViewBindings.findChildViewById(rootView, id);
                                            if (loginHintValue != null) {
                                                id = R.id.pending_intents_checkbox;
                                                CheckBox pendingIntentsCheckbox = ViewBindings.findChildViewById(rootView, id);
                                                if (pendingIntentsCheckbox != null) {
                                                    id = R.id.retry;
                                                    Button retry = ViewBindings.findChildViewById(rootView, id);
                                                    if (retry != null) {
                                                        id = R.id.start_auth;
                                                        Button startAuth = ViewBindings.findChildViewById(rootView, id);
                                                        if (startAuth != null) {
                                                            // root fills both the rootView and the root
                                                            // parameters.
                                                            return new ActivityAppauthLoginBinding(root, authContainer, authEndpoint, browserSelector, clientId, root, errorContainer, errorDescription, inputHostAddress, loadingContainer, loadingDescription, loginHintValue, pendingIntentsCheckbox, retry, startAuth);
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
        }
        // Reached only when some lookup returned null. Example: if login_hint_value is absent, id
        // was last set to R.id.login_hint_value, so the message ends with that view's full
        // resource name, in the form package:id/login_hint_value.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as an unchecked NullPointerException, so callers need no try
        // block.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
