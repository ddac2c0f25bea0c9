/*
 * Dialog list handler that switches the test server environment and reloads home. The selected
 * index sets App.SERVER_ENV, from which the staging and development roots, including the account
 * ones, are recomputed. The live root, home, account root and login callback are then reset to
 * fixed values, whatever was chosen. The reload is posted to the main web view so it runs on that
 * view's thread after all fields are set.
 */
package kr.co.zenlato.android;

import android.content.DialogInterface;

import logging.Logger;

public class ServerEnvSwitchClickListener implements DialogInterface.OnClickListener {
    private final MenuClickListener menuClickListener;
    public ServerEnvSwitchClickListener(final MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.debug("###ab1233 DTI_DTO_QA return %s", which);
        // Indexes 0, 1 and 2 map to DTO, DTI and QA; any other index keeps the previous
        // environment, but the URLs below are still recomputed.
        switch (which) {
            case 0:
                App.SERVER_ENV = TestConfig.ServerType.DTO;
                break;
            case 1:
                App.SERVER_ENV = TestConfig.ServerType.DTI;
                break;
            case 2:
                App.SERVER_ENV = TestConfig.ServerType.QA;
                break;
        }

        App.URL_ROOT_ACCOUNT_STG = (App.SERVER_ENV == TestConfig.ServerType.DTI) ? "https://accountstgdti.shop.example" : "https://accountstg.shop.example";
        App.URL_ROOT_ACCOUNT_DEV = (App.SERVER_ENV == TestConfig.ServerType.DTI) ? "https://accountdevdti.shop.example" : "https://accountdev.shop.example";
        App.URL_ROOT_STG = (App.SERVER_ENV == TestConfig.ServerType.DTI) ? "https://stgdti.shop.example" : (App.SERVER_ENV == TestConfig.ServerType.QA) ? "https://wwwqa.shop.example" : "https://wwwstg.shop.example";
        App.URL_ROOT_DEV = (App.SERVER_ENV == TestConfig.ServerType.DTI) ? "https://devdti.shop.example" : "https://wwwdev50.shop.example";

        App.URL_ROOT = "https://www.shop.example";
        App.URL_HOME = "https://www.shop.example";
        App.URL_ROOT_ACCOUNT = "https://account.shop.example";
        // Built after the account root is reset, so the callback uses the new value.
        App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH = App.URL_ROOT_ACCOUNT + "/login/callback/nthLogin";
        if (MainActivity.getMainWebView(menuClickListener.activity) != null) {
            MainActivity.getMainWebView(menuClickListener.activity).post(new Runnable() {
                public void run() {
                    MainActivity.getMainWebView(menuClickListener.activity).loadUrl(App.URL_HOME + "?inflow=mobileapp");
                }
            });
        }
    }
}
