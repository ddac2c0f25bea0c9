/*
 * Tests the developer menu that a long click on the tab bar opens. It checks that the menu lists
 * the 26 TestConfig.TestMenuItem titles in order, that each item does its action, that the input
 * dialogs cope with odd input, and that the test URL bar loads and remembers what is typed.
 * openMenu lays the dialog's list out by hand so every row exists as a child view. pick opens a
 * fresh menu for each item, since any pick closes the menu. App.KEYPAD_OPTION and
 * TestConfig.webViewLogin are static and one test changes both, so setUp and tearDown put them
 * back to their defaults around every test.
 */
package kr.co.zenlato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import account.PreferenceStore;
import kr.co.zenlato.android.appauth.OAuthLoginActivity;
import kr.co.zenlato.android.barcode.QRActivity;
import kr.co.zenlato.android.web.LGWebviewActivity;

/** J32: the developer menu (this build is a production-server one), its 26 items, and the test URL bar. */
@RunWith(RobolectricTestRunner.class)
public class DevMenuTest {
    private AppRun run;
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        // Set before AppRun starts the app, so the activity sees the default keypad mode and login
        // mode.
        App.KEYPAD_OPTION = TestConfig.SoftInputMode.adjustResize;
        TestConfig.webViewLogin = false;
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.close();
        // Restored after the run, since eachMenuItemDoesItsAction switches both.
        App.KEYPAD_OPTION = TestConfig.SoftInputMode.adjustResize;
        TestConfig.webViewLogin = false;
    }

    /** Long-clicks the tab bar and returns the menu dialog with all its rows laid out. */
    private Dialog openMenu() {
        // The menu is the latest dialog right after the long click, with no wait.
        a.binding.tabLayout.performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull("the dev dialog is shown", menu);
        assertTrue(menu.isShowing());
        RecyclerView list = menu.findViewById(R.id.dialogRecyclerView);
        // Measured and laid out 1000 wide and 100000 tall, so the RecyclerView binds all 26 rows
        // at once; at a normal height only the visible rows would be children and titlesOf and
        // pick would miss the rest.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100000);
        return menu;
    }

    private static List<String> titlesOf(Dialog menu) {
        RecyclerView list = menu.findViewById(R.id.dialogRecyclerView);
        List<String> titles = new ArrayList<>();
        // Reads titles in child order, which is menu order once every row is laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewRecyclerItem)).getText().toString());
        }
        return titles;
    }

    /** Picks the item from a freshly opened menu; the menu closes on every pick. */
    private void pick(TestConfig.TestMenuItem item) {
        Dialog menu = openMenu();
        RecyclerView list = menu.findViewById(R.id.dialogRecyclerView);
        // The title's index is its child index; a title not in the menu gives -1, no child, and
        // the test fails.
        list.getChildAt(titlesOf(menu).indexOf(item.getTitle())).performClick();
        assertFalse(item + " closes the menu", menu.isShowing());
        // The condition never holds; this only lets 100 ms pass for work the item posted.
        AppRun.waitFor(() -> false, 100);
    }

    private static AlertDialog latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String messageOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString();
    }

    /** Types into the input dialog the item opened and presses OK. */
    private static void typeAndOk(String title, String text) {
        AlertDialog dialog = latestAlert();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // The input dialog's content is a ViewGroup whose first child is the EditText.
        EditText input = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        // Null leaves the text the dialog prefilled.
        if (text != null) input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
    }

    private String lastJs() {
        return shadowOf(a.mainWebView).getLastEvaluatedJavascript();
    }

    private static boolean showsText(View view, String text) {
        // Searches the view tree depth-first for a TextView containing the text; used for messages
        // shown in views rather than toasts.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void longClickOnTheTabBarOpensTheMenuOfTestItems() {
        a = run.startToMainScreen();
        Dialog menu = openMenu();
        List<String> expected = new ArrayList<>();
        for (TestConfig.TestMenuItem item : TestConfig.TestMenuItem.values()) expected.add(item.getTitle());
        // 26 items, listed in the enum's own order.
        assertEquals(26, expected.size());
        assertEquals(expected, titlesOf(menu));
    }

    @Test
    public void eachMenuItemDoesItsAction() {
        a = run.startToMainScreen();
        // The address bar.
        pick(TestConfig.TestMenuItem.URL_FORM_SHOW_HIDE);
        assertEquals(View.VISIBLE, a.binding.testLayout.getVisibility());
        pick(TestConfig.TestMenuItem.URL_FORM_SHOW_HIDE);
        assertEquals(View.GONE, a.binding.testLayout.getVisibility());
        CookieManager.getInstance().setCookie(App.URL_ROOT, "UNIFY_ID=U-77");
        // Copies the UNIFY_ID cookie into the URL field and shows the bar again.
        pick(TestConfig.TestMenuItem.SHOW_UNIFY_ID);
        assertEquals("U-77", a.binding.testInput.getText().toString());
        assertEquals(View.VISIBLE, a.binding.testLayout.getVisibility());

        // Items that open app dialogs.
        pick(TestConfig.TestMenuItem.DTI_DTO_QA_FLAG);
        // In this production-server build, the server-select item only shows the message that it
        // does not support server selection.
        assertEquals("운영서버 접속 버전은 서버 선택을 지원하지 않습니다.", messageOf(latestAlert()));
        pick(TestConfig.TestMenuItem.SECURE_POPUP_TEST);
        // The message contains the numeric value of the security checker's INTERNAL_ERROR code.
        assertTrue(messageOf(latestAlert()).contains(String.valueOf(
                com.lge.securitychecker.SecurityCheckerCallbackIF.VerifyErrorCode.INTERNAL_ERROR.getValue())));
        pick(TestConfig.TestMenuItem.CHANGE_WINDOW_SOFT_INPUT_MODE);
        AlertDialog keypad = latestAlert();
        // The dialog preselects the current App.KEYPAD_OPTION, adjustResize from setUp.
        assertTrue(((RadioButton) keypad.findViewById(R.id.radio_adjustResize)).isChecked());
        ((RadioButton) keypad.findViewById(R.id.radio_adjustPan)).setChecked(true);
        keypad.findViewById(R.id.btnPositive).performClick();
        assertEquals(TestConfig.SoftInputMode.adjustPan, App.KEYPAD_OPTION);
        // The mask keeps only the adjust bits of softInputMode, leaving out the state bits that
        // are also set there.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN,
                a.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        pick(TestConfig.TestMenuItem.LOGIN_MODE);
        AlertDialog loginMode = latestAlert();
        ((Switch) loginMode.findViewById(R.id.switchWebViewLogin)).setChecked(true);
        loginMode.findViewById(R.id.btnPositive).performClick();
        assertTrue(TestConfig.webViewLogin);
        // Seven boxes, the second one reflecting KEY_USE_AR: with "N" stored it shows unchecked,
        // while the first shows checked.
        PreferenceStore.getInstance(a).put("KEY_USE_AR", "N");
        pick(TestConfig.TestMenuItem.CHECK_LIBRARY_USE);
        ViewGroup boxes = (ViewGroup) shadowOf(latestAlert()).getView();
        assertEquals(7, boxes.getChildCount());
        assertTrue(((CheckBox) boxes.getChildAt(0)).isChecked());
        assertFalse("AR is off", ((CheckBox) boxes.getChildAt(1)).isChecked());
        pick(TestConfig.TestMenuItem.SET_STATUS_BAR_STYLE);
        // Choice 1 is Dark; it toasts so and asks for light status bar appearance, which means
        // dark icons.
        shadowOf(latestAlert()).clickOnItem(1);
        assertEquals("Status Bar Style = Dark", ShadowToast.getTextOfLatestToast());
        assertTrue(new WindowInsetsControllerCompat(a.getWindow(), a.getWindow().getDecorView()).isAppearanceLightStatusBars());

        // Input dialogs.
        pick(TestConfig.TestMenuItem.BROWSER_OPEN_TEST);
        // A URL outside App.INSIDE_URL is shown as a page in the main view, loaded as base64 data
        // that includes the link address, and the toast says it opens in an outside browser.
        typeAndOk("테스트할 URL을 입력해주세요", "https://outside.example/page#top");
        assertEquals("base64", shadowOf(a.mainWebView).getLastLoadData().encoding);
        assertTrue(new String(Base64.decode(shadowOf(a.mainWebView).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8)
                .contains("링크 주소 : https://outside.example/page#top</font>"));
        assertEquals("외부 Browser로 열리는 URL입니다", ShadowToast.getTextOfLatestToast());
        pick(TestConfig.TestMenuItem.SET_TOP_MARGIN);
        typeAndOk("Top Margin 설정", "40");
        // The typed 40 becomes the top margin of layoutParent.
        assertEquals(40, ((ViewGroup.MarginLayoutParams) a.binding.layoutParent.getLayoutParams()).topMargin);
        pick(TestConfig.TestMenuItem.API_CALL_POPUP);
        typeAndOk("테스트할 API를 입력해주세요", "android.isLayerPopup(true)");
        // The typed call is evaluated in the main view with "javascript:" in front.
        assertEquals("javascript:android.isLayerPopup(true)", lastJs());
        pick(TestConfig.TestMenuItem.OPEN_CUSTOM_TAB);
        // Null keeps the prefilled URL, so the script opens the default app download page in a
        // custom tab.
        typeAndOk("테스트 URL을 입력해주세요", null);
        assertEquals("javascript:android.openCustomTabPage('https://wwwstg.store.example/temp/app-download', true)", lastJs());

        // Scripts and pages in the main web view.
        pick(TestConfig.TestMenuItem.OPEN_APP_WITH_URI_OR_PACKAGENAME);
        // These items evaluate fixed scripts or load fixed pages in the main view, with no dialog.
        assertEquals("javascript:android.launchApp('thinqapp://home.store.example')", lastJs());
        pick(TestConfig.TestMenuItem.OPEN_INAPP_REVIEW_POPUP);
        assertEquals("javascript:android.openInAppReview()", lastJs());
        pick(TestConfig.TestMenuItem.THINQ_DEEPLINK);
        assertTrue(shadowOf(a.mainWebView).getLastLoadedUrl().startsWith("https://link.store.example/?link="));
        pick(TestConfig.TestMenuItem.PICK_IMAGE_TEST);
        assertEquals("file:///android_asset/sample_get_video.html", shadowOf(a.mainWebView).getLastLoadedUrl());

        // Messages.
        pick(TestConfig.TestMenuItem.REQUEST_HEADER);
        // This message shows in a view of the window, not in a toast, so showsText searches for
        // it.
        assertTrue(showsText(a.getWindow().getDecorView(), "Request Header를 적용할 수 없는 앱입니다."));
        pick(TestConfig.TestMenuItem.GET_STATUS_BAR_HEIGHT);
        int height = a.getStatusBarHeight("px");
        // The toast depends on whether a status bar height in px is found; the expected text is
        // built the same way.
        assertEquals(height > 0 ? "Status Bar Height(px) = " + height : "Resources NOT found", ShadowToast.getTextOfLatestToast());

        // The account store.
        pick(TestConfig.TestMenuItem.AM_READ_TEST);
        // With no accounts of the type, both account items only toast.
        assertEquals("계정이 없습니다", ShadowToast.getTextOfLatestToast());
        pick(TestConfig.TestMenuItem.AM_REMOVE_DATA);
        assertEquals("삭제할 계정이 없습니다.", ShadowToast.getTextOfLatestToast());
        Bundle data = new Bundle();
        data.putString("sso_id", "S-1");
        // One account carrying sso_id; the read item then shows its stored values, with null for a
        // key never set.
        AccountManager.get(a).addAccountExplicitly(new Account("member", "com.lge.auth"), null, data);
        pick(TestConfig.TestMenuItem.AM_READ_TEST);
        assertTrue(showsText(a.getWindow().getDecorView(), "member 계정에 저장된 값 : sso_id = S-1, thinq_mbrno = null"));
        pick(TestConfig.TestMenuItem.AM_REMOVE_DATA);
        assertEquals("모든 계정이 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
        // Removing leaves no account of that type.
        assertEquals(0, AccountManager.get(a).getAccountsByType("com.lge.auth").length);

        // Other screens.
        shadowOf(a).clearNextStartedActivities();
        pick(TestConfig.TestMenuItem.GO_GOOGLE_PLAY);
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        pick(TestConfig.TestMenuItem.GO_SETTING);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        pick(TestConfig.TestMenuItem.GO_BARCODE_SCREEN);
        Intent barcode = shadowOf(a).getNextStartedActivity();
        assertEquals(QRActivity.class.getName(), barcode.getComponent().getClassName());
        // The barcode item passes showButton 2 and the QR item 3 to the same screen.
        assertEquals(2, barcode.getIntExtra("showButton", 0));
        pick(TestConfig.TestMenuItem.GO_QR_SCREEN);
        assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("showButton", 0));
        pick(TestConfig.TestMenuItem.GO_WEB_APPSETTING);
        Intent appSetting = shadowOf(a).getNextStartedActivity();
        assertEquals(LGWebviewActivity.class.getName(), appSetting.getComponent().getClassName());
        // The app setting screen gets the option page under App.URL_ROOT as its url extra.
        assertEquals(App.URL_ROOT + "/mobile-app/option", appSetting.getStringExtra("url"));
        pick(TestConfig.TestMenuItem.OPEN_APP_AUTH);
        assertEquals(OAuthLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inputDialogsHandleOddInput() {
        a = run.startToMainScreen();
        // The prefix added to App.INSIDE_URL makes the next URL count as one for the in-app
        // browser.
        App.INSIDE_URL.add("https://inside.example");
        pick(TestConfig.TestMenuItem.BROWSER_OPEN_TEST);
        typeAndOk("테스트할 URL을 입력해주세요", "https://inside.example/a");
        assertEquals("In-App Browser로 열리는 URL입니다", ShadowToast.getTextOfLatestToast());
        // Kept, so the rejected ftp URL can be shown to have loaded nothing new.
        Object loaded = shadowOf(a.mainWebView).getLastLoadData();
        pick(TestConfig.TestMenuItem.BROWSER_OPEN_TEST);
        typeAndOk("테스트할 URL을 입력해주세요", "ftp://files.example");
        assertEquals("URL은 http:// 또는 https://로 시작해야 합니다", ShadowToast.getTextOfLatestToast());
        assertEquals(loaded, shadowOf(a.mainWebView).getLastLoadData());

        pick(TestConfig.TestMenuItem.SET_TOP_MARGIN);
        // An empty entry sets the margin to 0.
        typeAndOk("Top Margin 설정", "");
        assertEquals(0, ((ViewGroup.MarginLayoutParams) a.binding.layoutParent.getLayoutParams()).topMargin);

        // An empty API entry evaluates nothing, so the last script stays the same.
        String js = lastJs();
        pick(TestConfig.TestMenuItem.API_CALL_POPUP);
        typeAndOk("테스트할 API를 입력해주세요", "");
        assertEquals(js, lastJs());
    }

    @Test
    public void testUrlBarLoadsTheTypedUrlAndKeepsTheHistory() {
        a = run.startToMainScreen();
        // Spaces around the typed URL are trimmed before loading.
        a.binding.testInput.setText(" https://one.example/a ");
        a.binding.testGo.performClick();
        assertEquals("https://one.example/a", shadowOf(a.mainWebView).getLastLoadedUrl());
        a.binding.testInput.setText("https://two.example");
        a.binding.testGo.performClick();
        a.binding.testInput.setText("https://one.example/a");
        a.binding.testGo.performClick();
        // The history under "test_url" is newest first with no duplicates, joined by ♀: typing
        // one, two, one again moves one to the front, giving "one♀two".
        assertEquals("https://one.example/a♀https://two.example", PreferenceStore.getInstance(a).getString("test_url", ""));

        // A blank entry loads nothing; the last loaded URL stays the one before.
        a.binding.testInput.setText("   ");
        a.binding.testGo.performClick();
        assertEquals("https://one.example/a", shadowOf(a.mainWebView).getLastLoadedUrl());
    }
}
