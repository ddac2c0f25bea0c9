// Stand-in for the LGE security checker SDK (com.lge.securitychecker.AppSettings): the checker's settings.
package com.lge.securitychecker;

public class AppSettings {

    private final SecurityCheckerBase.AppType appType;

    private AppSettings(SecurityCheckerBase.AppType appType) {
        this.appType = appType;
    }

    public static class AppSettingsBuilder {
        private final SecurityCheckerBase.AppType appType;

        public AppSettingsBuilder(SecurityCheckerBase.AppType appType) {
            this.appType = appType;
        }

        public AppSettings build() {
            return new AppSettings(appType);
        }
    }
}
