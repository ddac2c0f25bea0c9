/*
 * Handles the string returned by a JavaScript query on the menu's open state, and acts on it
 * according to the action code fixed at construction. The value is compared with the literal
 * "true", so null or any other value counts as a closed menu. Menu toggles click the page's mobile
 * nav button through evaluateJavascript. The bottom tab is updated only in that call's callback,
 * after the click has run. When the menu is closed, action 4 loads home, action 0 hands back
 * handling to AppUtils, and action 1 performs a back navigation with special cases.
 */
package kr.co.zenlato.android;

import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import java.util.HashMap;

import account.AppUtils;
import account.UrlOpener;
import logging.Logger;

public class NavigationResultCallback implements ValueCallback<String> {
    private final MainActivity mainActivity;
    private final int action;
    private final WebView webView;

    public NavigationResultCallback(final MainActivity activity, final int action, final WebView webView) {
        this.mainActivity = activity;
        this.action = action;
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(String value) {
        Logger.debug("###ab1233 getGnbOpenStateFromJs onReceiveValue " + value + " " + action);

        //mainWebView null 인 상황
        if (MainActivity.getMainWebView(mainActivity) == null) {
            // Nothing is done without the main web view, since every branch below calls it.
            Logger.info("###ab1233 mMainWebView is null");
            return;
        } else {
            // Action 5 only syncs the bottom tab to the open menu of the current group; with a
            // closed menu it falls through to the shared checks below.
            if (action == 5) {
                if (value != null && value.equals("true")) {
                    if (MainActivity.getBottomTabGroupOf(mainActivity) == MainActivity.BottomTabGroup.Biz) {
                        mainActivity.updateBottomTabSelection(AppUtils.MenuType.BizMenu);
                    } else if (MainActivity.getBottomTabGroupOf(mainActivity) == MainActivity.BottomTabGroup.Living) {
                        mainActivity.updateBottomTabSelection(AppUtils.MenuType.LivingMenu);
                    } else {
                        Logger.debug("###ab1233 alex1");
                        mainActivity.updateBottomTabSelection(AppUtils.MenuType.Menu);
                    }
                    return;
                }
            }

            //메뉴 닫기
            if (action == 3) {
                // Action 3 toggles: an open menu is closed and the tab restored, a closed one is
                // opened and the group's menu tab selected; either way it returns here.
                if (value != null && value.equals("true")) {
                    Logger.debug("###ab1233 메뉴 닫기 1");
                    MainActivity.getMainWebView(mainActivity).evaluateJavascript("javascript:document.querySelector('.mobile-nav-button').click();", clickResult -> {
                        mainActivity.restoreBottomTabFromMenu();
                    });
                    return;
                } else {
                    //메뉴 열기
                    Logger.debug("###ab1233 메뉴 열기");
                    MainActivity.getMainWebView(mainActivity).evaluateJavascript("javascript:document.querySelector('.mobile-nav-button').click();", clickResult -> {
                        if (MainActivity.getBottomTabGroupOf(mainActivity) == MainActivity.BottomTabGroup.Biz) {
                            mainActivity.updateBottomTabSelection(AppUtils.MenuType.BizMenu);
                        } else if (MainActivity.getBottomTabGroupOf(mainActivity) == MainActivity.BottomTabGroup.Living) {
                            mainActivity.updateBottomTabSelection(AppUtils.MenuType.LivingMenu);
                        } else {
                            Logger.debug("###ab1233 alex2");
                            mainActivity.updateBottomTabSelection(AppUtils.MenuType.Menu);
                        }
                    });
                    return;
                }
            }

            // 메뉴가 열려 있으면 닫는다.
            if (value != null && value.equals("true")) {
                // For any action other than 3 and 5, an open menu is only closed here and the home
                // or back step below is skipped.
                Logger.debug("###ab1233 메뉴 닫기 2");
                MainActivity.getMainWebView(mainActivity).evaluateJavascript("javascript:document.querySelector('.mobile-nav-button').click();", clickResult -> {
                    mainActivity.restoreBottomTabFromMenu();
                });
                return;
            }

            if (action == 4) {
                // Action 4 loads the home URL with the inflow query parameter.
                mainActivity.loadUrlOptionalClear(App.URL_HOME + "?inflow=mobileapp", true);
                return;
            }

            if (action == 0) {
                AppUtils.handleBackPress(mainActivity);
            } else if (action == 1) {
                String currentUrl = webView.getUrl();
                HashMap<String, String> paramMap = UrlOpener.INSTANCE.parseQueryParams(currentUrl);
                Logger.info("###ab1233 currentUrl = " + currentUrl + " paramMap = " + paramMap.toString());

                if (currentUrl != null && currentUrl.contains("/bestshop/homepage-")) {
                    Logger.debug("###ab1233 매장홈페이지 뒤로가기");
                    //매장홈페이지일경우 매장찾기로 가기 처리
                    WebBackForwardList webBackForwardList = webView.copyBackForwardList();

                    // Walks the history backward from the entry before the current one, keeping
                    // offset equal to the distance moved, and jumps to the nearest entry whose URL
                    // contains /store-finder. Example: current index 4 with a match at index 2
                    // gives offset -2 and goBackOrForward(-2). With no match, or when that jump is
                    // not allowed, a plain goBack follows.
                    boolean foundStoreFinderPage = false;
                    int offset = 0;
                    //뒤로가기 포함 경로 중 `"/store-finder`가 포함된 것 중 가장 가까운 페이지로 이동한다.
                    int currentIdx = webBackForwardList.getCurrentIndex();
                    currentIdx--;
                    while (0 <= currentIdx) {
                        offset--;
                        String loopUrl = webBackForwardList.getItemAtIndex(currentIdx).getUrl();
                        if (loopUrl.contains("/store-finder")) {
                            if (MainActivity.getMainWebView(mainActivity).canGoBackOrForward(offset)) {
                                MainActivity.getMainWebView(mainActivity).goBackOrForward(offset);
                                foundStoreFinderPage = true;
                                break;
                            }
                        }

                        currentIdx--;
                    }

                    if (!foundStoreFinderPage) {
                        MainActivity.getMainWebView(mainActivity).goBack();
                    }
                } else if (paramMap.containsKey("fromApp") && paramMap.get("fromApp").equals("thinq")) {
                    // When fromApp equals the fixed marker value, the page bridge is asked to
                    // launch another app by its scheme URL instead of going back.
                    String schemeUrl = "thinqapp://home.example";
                    String script = "android.launchApp('" + schemeUrl + "')";
                    MainActivity.getMainWebView(mainActivity).runJavascript(script);
                } else {
                    Logger.debug("###ab1233 mMainWebView.goBack()");
                    MainActivity.getMainWebView(mainActivity).goBack();
                }
            }
        }
    }
}
