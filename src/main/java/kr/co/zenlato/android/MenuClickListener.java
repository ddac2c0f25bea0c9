/*
 * Runs the action for each item picked from a test menu, against the MainActivity it was built
 * with. On every pick it first dismisses the menu dialog, then maps the title to a
 * TestConfig.TestMenuItem and switches on it. Some cases act at once: they toggle views, start
 * activities or system settings, show toasts or snackbars, or run script and load pages in the
 * main web view. Other cases open an AlertDialog whose buttons are handled by listener classes
 * built with this instance. Those that need typed input also get the EditText itself, so they read
 * its text only when the button is tapped.
 */
package kr.co.zenlato.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lge.securitychecker.SecurityCheckerCallbackIF;

import kr.co.zenlato.android.appauth.OAuthLoginActivity;
import kr.co.zenlato.android.barcode.QRActivity;
import kr.co.zenlato.android.web.LGWebviewActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import kp.MenuList.ItemSelectListener;
import account.AppUtils;
import account.PreferenceStore;
import logging.Logger;

public class MenuClickListener implements ItemSelectListener {

    /**
     * The host activity, left package-private unlike dialog. Every case uses it to find views,
     * start activities, build dialogs or reach the main web view.
     */
    final MainActivity activity;
    /**
     * The dialog that shows the menu. It is dismissed at the start of each selection and is not
     * used after that.
     */
    private final Dialog dialog;

    /**
     * Neither argument is checked. A null dialog fails on the first selection, at the dismiss
     * call, before any action runs.
     */
    public MenuClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(String menuTitle) {
        // Dismissing first means the dialogs and activities opened below appear with the menu
        // already closed, not stacked on top of it.
        dialog.dismiss();

        // fromTitle throws for a title that names no item. Items with no case below fall through
        // to the default and are ignored.
        TestConfig.TestMenuItem menuItem = TestConfig.TestMenuItem.fromTitle(menuTitle);
        // Logs the resolved item at error level on every pick, so each selection shows up in the
        // log whatever the log level filter.
        Logger.e("###ab1233 onItemClick " + menuItem);

        // The switch needs a non-null item. Cases open a block each so that locals such as
        // editText, container and params can reuse their names.
        switch (menuItem) {
            case URL_FORM_SHOW_HIDE: {
                // A plain toggle. Only VISIBLE counts as shown, so a layout that is INVISIBLE or
                // GONE becomes VISIBLE, and a VISIBLE one becomes GONE.
                if (activity.findViewById(R.id.test_layout).getVisibility() == View.VISIBLE) {
                    activity.findViewById(R.id.test_layout).setVisibility(View.GONE);
                } else {
                    activity.findViewById(R.id.test_layout).setVisibility(View.VISIBLE);
                }
                break;
            }

            case DTI_DTO_QA_FLAG: {
                // The item still answers in this build, but only with a fixed notice in a confirm
                // dialog. Its button is handled by a NoOpDialogClickListener.
                AppUtils.showConfirmDialogWithListener(activity, null,
                        "운영서버 접속 버전은 서버 선택을 지원하지 않습니다.",
                        true, new NoOpDialogClickListener(this));
                break;
            }

            case REQUEST_HEADER: {
                // The snackbar is anchored to the main web view and shows a fixed notice. Nothing
                // is changed in the requests.
                activity.showSnackbar(MainActivity.getMainWebView(activity),
                        "Request Header를 적용할 수 없는 앱입니다.\nStandBy Test 버전을 이용해주세요.");
                break;
            }

            case GO_GOOGLE_PLAY: {
                MainActivity.getMainWebView(activity).openPlayStoreApp();
                break;
            }

            case GO_SETTING: {
                // Builds a "package:" URI from this app's own package name, for example
                // "package:kr.co.zenlato.android". The system then opens the details page of this
                // app, not of another one.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                break;
            }

            case SHOW_UNIFY_ID: {
                // The id is written into test_input, and the layout is then shown only if it is
                // GONE. A layout left INVISIBLE keeps the id out of sight.
                String unifyId = AppUtils.getUnifyId();
                ((EditText) activity.findViewById(R.id.test_input)).setText(unifyId);

                if (activity.findViewById(R.id.test_layout).getVisibility() == View.GONE) {
                    activity.findViewById(R.id.test_layout).setVisibility(View.VISIBLE);
                }
                break;
            }

            case BROWSER_OPEN_TEST: {
                // Builds a single-line text field. It is wrapped in a FrameLayout because the
                // margins are set through FrameLayout.LayoutParams, which take effect only under a
                // FrameLayout parent. The same inset, dialog_margin, is used on the left, right
                // and top.
                final EditText editText = new EditText(activity);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setHint("ex: https://www.store.example");

                FrameLayout container = new FrameLayout(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                editText.setLayoutParams(params);
                container.addView(editText);

                // OK gets the EditText itself, not its text. The URL is therefore whatever is in
                // the field when OK is tapped, and may be empty.
                new AlertDialog.Builder(activity)
                        .setTitle("테스트할 URL을 입력해주세요")
                        .setView(container)
                        .setPositiveButton("OK", new LinkTestClickListener(this, editText))
                        .setNegativeButton("Cancel", new NoOpDialogClickListener(this))
                        .show();
                break;
            }

            case AM_READ_TEST: {
                // Checks for an account first, and only the exact code "-1" counts as none. Any
                // other code, even another negative one, goes on to read values and is shown as
                // the prefix of the snackbar.
                String returnCode = AppUtils.handleAccountAction(
                        activity, AppUtils.AccountAction.ACTION_CHECK_ACCOUNT, "", "");
                if (returnCode.equals("-1")) {
                    Toast.makeText(activity, "계정이 없습니다", Toast.LENGTH_SHORT).show();
                } else {
                    // Each read goes through ACTION_GET_VALUE with a key. A result starting with
                    // "-" is treated as an error code and shown as the text "null", so "-2" gives
                    // "null". The same check is repeated for all seven keys.
                    String ssoId = AppUtils.handleAccountAction(activity, AppUtils.AccountAction.ACTION_GET_VALUE, "sso_id", "");
                    if (ssoId.startsWith("-")) {
                        ssoId = "null";
                    }

                    String thinqMbrNo = AppUtils.handleAccountAction(activity, AppUtils.AccountAction.ACTION_GET_VALUE, "thinq_mbrno", "");
                    if (thinqMbrNo.startsWith("-")) {
                        thinqMbrNo = "null";
                    }

                    String lgeComMbrNo = AppUtils.handleAccountAction(activity, AppUtils.AccountAction.ACTION_GET_VALUE, "lgecom_mbrno", "");
                    if (lgeComMbrNo.startsWith("-")) {
                        lgeComMbrNo = "null";
                    }

                    String ci = AppUtils.handleAccountAction(activity, AppUtils.AccountAction.ACTION_GET_VALUE, "ci", "");
                    if (ci.startsWith("-")) {
                        ci = "null";
                    }

                    String lgeComSvcUserId = AppUtils.handleAccountAction(activity, AppUtils.AccountAction.ACTION_GET_VALUE, "lgecom_svcuserid", "");
                    if (lgeComSvcUserId.startsWith("-")) {
                        lgeComSvcUserId = "null";
                    }

                    String idTpCode = AppUtils.handleAccountAction(activity, AppUtils.AccountAction.ACTION_GET_VALUE, "id_tp_code", "");
                    if (idTpCode.startsWith("-")) {
                        idTpCode = "null";
                    }

                    String srcSvcCode = AppUtils.handleAccountAction(activity, AppUtils.AccountAction.ACTION_GET_VALUE, "src_svc_code", "");
                    if (srcSvcCode.startsWith("-")) {
                        srcSvcCode = "null";
                    }

                    // Joins the seven key and value pairs with ", ", in the order they were read,
                    // for example "sso_id = null, thinq_mbrno = null, ...".
                    String valueStr = "sso_id = " + ssoId + ", thinq_mbrno = " + thinqMbrNo +
                            ", lgecom_mbrno = " + lgeComMbrNo + ", ci = " + ci + ", lgecom_svcuserid = " + lgeComSvcUserId +
                            ", id_tp_code = " + idTpCode + ", src_svc_code = " + srcSvcCode;

                    Logger.e("###ab1233 valueStr = " + valueStr);

                    // The message starts with the account check code and then lists the values. It
                    // is also logged in full just above.
                    activity.showSnackbar(MainActivity.getMainWebView(activity),
                            returnCode + " 계정에 저장된 값 : " + valueStr);
                }
                break;
            }

            case AM_REMOVE_DATA: {
                // Only three results get a toast: "0" for removed, and "-1" or "-2" for nothing to
                // remove. Any other result shows nothing at all.
                String result = AppUtils.handleAccountAction(activity, AppUtils.AccountAction.ACTION_REMOVE_PAIR, "", "");
                if (result.equals("0")) {
                    Toast.makeText(activity, "모든 계정이 삭제되었습니다.", Toast.LENGTH_SHORT).show();
                } else if (result.equals("-1") || result.equals("-2")) {
                    Toast.makeText(activity, "삭제할 계정이 없습니다.", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case THINQ_DEEPLINK: {
                // A fixed deep link whose target sits percent-encoded in its link parameter. It is
                // loaded directly into the main web view, not handed to another app.
                final String deeplinkUrl = "https://link.store.example/?link=https%3A%2F%2Fhome.store.example%2Fthinqapp%2Fssodashboard%3Fsrc_svc_code%3DSVC612&apn=com.example.app&isi=YOUR_APP_STORE_ID&ibi=com.example.app&efr=1";
                MainActivity.getMainWebView(activity).loadUrl(deeplinkUrl);
                break;
            }

            case GO_BARCODE_SCREEN: {
                // Starts a ZXing scan with QRActivity as the capture screen. Because it starts for
                // a result, the scan comes back to the activity's onActivityResult. The only
                // difference from the QR case below is the showButton extra, 2 here and 3 there.
                IntentIntegrator request = new IntentIntegrator(activity);
                request.addExtra("showButton", 2);
                request.setCaptureActivity(QRActivity.class);
                // Unlocking the orientation lets the capture screen rotate. The empty prompt
                // replaces the library's default prompt text.
                request.setOrientationLocked(false);
                request.setPrompt("");
                request.initiateScan();
                break;
            }

            case GO_QR_SCREEN: {
                IntentIntegrator request = new IntentIntegrator(activity);
                // Same scan setup as the barcode case, but with showButton set to 3.
                request.addExtra("showButton", 3);
                request.setCaptureActivity(QRActivity.class);
                request.setOrientationLocked(false);
                request.setPrompt("");
                request.initiateScan();
                break;
            }

            case GO_WEB_APPSETTING: {
                // The page path is added to App.URL_ROOT. The result is passed under the "url"
                // extra, which is the key LGWebviewActivity is given here.
                String url = App.URL_ROOT + "/mobile-app/option";
                Intent intent = new Intent(activity, LGWebviewActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
                break;
            }

            case SECURE_POPUP_TEST: {
                // Shows the security alert as if the check had failed with INTERNAL_ERROR, so the
                // popup can be seen without a real failure.
                AppUtils.showSecurityAlert(activity, SecurityCheckerCallbackIF.VerifyErrorCode.INTERNAL_ERROR);
                break;
            }

            case SET_STATUS_BAR_STYLE: {
                // setItems gives the listener the index of the picked entry: 0 for "White" and 1
                // for "Dark". Reordering this array changes what each index means.
                String[] styles = {"White", "Dark"};

                // This local dialog hides the field of the same name. The menu dialog was already
                // dismissed at the top of the method.
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setItems(styles, new StatusBarStyleClickListener(this))
                        .create();
                dialog.show();
                break;
            }

            case GET_STATUS_BAR_HEIGHT: {
                // The height is asked for in pixels. Any value of zero or less is treated as the
                // resource not being found.
                int height = activity.getStatusBarHeight("px");
                if (height > 0) {
                    Toast.makeText(activity, "Status Bar Height(px) = " + height, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "Resources NOT found", Toast.LENGTH_LONG).show();
                }
                break;
            }

            case SET_TOP_MARGIN: {
                // TYPE_CLASS_NUMBER without the signed flag lets only digits be typed, so no
                // negative margin can be entered here.
                final EditText editText = new EditText(activity);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setHint("px값 입력");

                FrameLayout container = new FrameLayout(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                editText.setLayoutParams(params);
                container.addView(editText);

                // TopMarginClickListener gets the EditText and reads the number when OK is tapped.
                // Cancel closes the dialog with no change.
                new AlertDialog.Builder(activity)
                        .setTitle("Top Margin 설정")
                        .setView(container)
                        .setPositiveButton("OK", new TopMarginClickListener(this, editText))
                        .setNegativeButton("Cancel", new NoOpDialogClickListener(this))
                        .show();
                break;
            }

            case API_CALL_POPUP: {
                final EditText editText = new EditText(activity);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                // Whatever is typed is handed to RunScriptClickListener on OK. The hint shows the
                // expected form, a call on the android bridge object.
                editText.setHint("ex: android.isLayerPopup(true)");

                // Uses the same FrameLayout wrapper and dialog_margin insets as the URL input
                // above, so the field sits inset inside the dialog.
                FrameLayout container = new FrameLayout(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                editText.setLayoutParams(params);
                container.addView(editText);

                // RunScriptClickListener gets the EditText, so the script is read at the moment OK
                // is tapped.
                new AlertDialog.Builder(activity)
                        .setTitle("테스트할 API를 입력해주세요")
                        .setView(container)
                        .setPositiveButton("OK", new RunScriptClickListener(this, editText))
                        .setNegativeButton("Cancel", new NoOpDialogClickListener(this))
                        .show();
                break;
            }

            case CHECK_LIBRARY_USE: {
                // Seven checkboxes that cannot be clicked and only show flags from
                // PreferenceStore. A missing key defaults to "Y" and shows as checked. Only the
                // exact string "Y" checks a box, so "y" or "N" leave it unchecked.
                CheckBox checkBox_belnoVex = new CheckBox(activity);
                checkBox_belnoVex.setClickable(false);
                checkBox_belnoVex.setText("핑거푸시");
                checkBox_belnoVex.setChecked(PreferenceStore.getInstance(activity).getString("KEY_USE_BELNOVEX", "Y").equals("Y"));

                CheckBox checkBox_ar = new CheckBox(activity);
                checkBox_ar.setClickable(false);
                checkBox_ar.setText("AR");
                checkBox_ar.setChecked(PreferenceStore.getInstance(activity).getString("KEY_USE_AR", "Y").equals("Y"));

                CheckBox checkBox_nSwitch = new CheckBox(activity);
                checkBox_nSwitch.setClickable(false);
                checkBox_nSwitch.setText("NSwitch");
                checkBox_nSwitch.setChecked(PreferenceStore.getInstance(activity).getString("KEY_USE_NSWITCH", "Y").equals("Y"));

                CheckBox checkBox_kakaoAd = new CheckBox(activity);
                checkBox_kakaoAd.setClickable(false);
                checkBox_kakaoAd.setText("Kakao AdTracker");
                checkBox_kakaoAd.setChecked(PreferenceStore.getInstance(activity).getString("KEY_USE_KAKAO_AD", "Y").equals("Y"));

                CheckBox checkBox_appsflyer = new CheckBox(activity);
                checkBox_appsflyer.setClickable(false);
                checkBox_appsflyer.setText("Appsflyer");
                checkBox_appsflyer.setChecked(PreferenceStore.getInstance(activity).getString("KEY_USE_APPSFLYER", "Y").equals("Y"));

                CheckBox checkBox_securityChecker = new CheckBox(activity);
                checkBox_securityChecker.setClickable(false);
                checkBox_securityChecker.setText("SecurityChecker");
                checkBox_securityChecker.setChecked(PreferenceStore.getInstance(activity).getString("KEY_USE_SECURITY_CHECKER", "Y").equals("Y"));

                CheckBox checkBox_naverLiveViewer = new CheckBox(activity);
                checkBox_naverLiveViewer.setClickable(false);
                checkBox_naverLiveViewer.setText("NaverLiveViewer");
                checkBox_naverLiveViewer.setChecked(PreferenceStore.getInstance(activity).getString("KEY_USE_NAVERLIVE_VIEWER", "Y").equals("Y"));

                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                // One LayoutParams object is shared by all seven checkboxes, so changing it
                // changes the spacing of every row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                layoutParams.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                layoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);

                checkBox_belnoVex.setLayoutParams(layoutParams);
                checkBox_ar.setLayoutParams(layoutParams);
                checkBox_nSwitch.setLayoutParams(layoutParams);
                checkBox_kakaoAd.setLayoutParams(layoutParams);
                checkBox_appsflyer.setLayoutParams(layoutParams);
                checkBox_securityChecker.setLayoutParams(layoutParams);
                checkBox_naverLiveViewer.setLayoutParams(layoutParams);

                layout.addView(checkBox_belnoVex);
                layout.addView(checkBox_ar);
                layout.addView(checkBox_nSwitch);
                layout.addView(checkBox_kakaoAd);
                layout.addView(checkBox_appsflyer);
                layout.addView(checkBox_securityChecker);
                layout.addView(checkBox_naverLiveViewer);

                // Has only a neutral button, because the dialog just shows the flags and changes
                // none of them.
                new AlertDialog.Builder(activity)
                        .setTitle("라이브러리 사용 확인")
                        .setView(layout)
                        .setNeutralButton("확인", new NoOpDialogClickListener(this))
                        .show();
                break;
            }

            case PICK_IMAGE_TEST: {
                // A page bundled in the app's assets, reached through the android_asset file URL.
                String url = "file:///android_asset/sample_get_video.html";
                // The bundled asset page goes through loadUrlInActiveWebView, not the main web view's loadUrl.
                activity.loadUrlInActiveWebView(url);
                break;
            }

            case CHANGE_WINDOW_SOFT_INPUT_MODE: {
                // Opens the KeypadOption dialog from AppUtils. Of the three listeners passed after
                // the two button labels, the first is SoftInputModeClickListener and the other two
                // are NoOpDialogClickListener.
                AppUtils.createDialog(AppUtils.DialogType.KeypadOption, activity, "", "",
                        "확인", "취소", new SoftInputModeClickListener(this),
                        new NoOpDialogClickListener(this),
                        new NoOpDialogClickListener(this),
                        true);
                break;
            }

            case OPEN_CUSTOM_TAB: {
                final EditText editText = new EditText(activity);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setHint("ex: https://www.store.example");
                // The field starts filled with a default URL, so pressing OK without typing opens
                // that one.
                editText.setText("https://wwwstg.store.example/temp/app-download");

                FrameLayout container = new FrameLayout(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                editText.setLayoutParams(params);
                container.addView(editText);

                // OpenCustomTabClickListener gets the EditText and reads it when OK is tapped.
                new AlertDialog.Builder(activity)
                        .setTitle("테스트 URL을 입력해주세요")
                        .setView(container)
                        .setPositiveButton("OK", new OpenCustomTabClickListener(this, editText))
                        .setNegativeButton("Cancel", new NoOpDialogClickListener(this))
                        .show();
                break;
            }

            case OPEN_APP_WITH_URI_OR_PACKAGENAME: {
                String uriStr = "thinqapp://home.store.example";
                // uriStr is put inside single quotes in the script, so it must contain no single
                // quote of its own.
                String script = "android.launchApp('" + uriStr + "')";
                MainActivity.getMainWebView(activity).runJavascript(script);
                break;
            }

            case OPEN_INAPP_REVIEW_POPUP: {
                // Like the launchApp case, this reaches the feature by running a script on the
                // page's android object, not by calling it natively.
                String script = "android.openInAppReview()";
                MainActivity.getMainWebView(activity).runJavascript(script);
                break;
            }

            case OPEN_APP_AUTH: {
                // Starts OAuthLoginActivity with no extras.
                Intent intent = new Intent(activity, OAuthLoginActivity.class);
                activity.startActivity(intent);
                break;
            }

            case LOGIN_MODE: {
                // Opens the LoginMode dialog. All three listeners are NoOpDialogClickListener.
                AppUtils.createDialog(AppUtils.DialogType.LoginMode, activity, "", "",
                        "확인", "취소", new NoOpDialogClickListener(this),
                        new NoOpDialogClickListener(this),
                        new NoOpDialogClickListener(this),
                        true);
                break;
            }

            default:
                break;
        }
    }
}
