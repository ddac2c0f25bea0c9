/*
 * Holds process-wide switches and fixed option sets for a developer test menu: a list of mode
 * strings, a mutable web-view login flag, timing and default-mode constants, and enums for menu
 * entries, keyboard modes, server choices and consent types. The menu and consent enums carry a
 * display title or type code, and their companions turn such a string back into its constant.
 */
package kr.co.zenlato.android

class TestConfig {
    companion object {
        @JvmField
        val greenTestModes = arrayListOf("lgecokr-mkt-greentest-mode",
                "lgecokr-acc-greentest-mode",
                "lgecokr-adm-greentest-mode",
                "lgecokr-cst-greentest-mode",
                "lgecokr-evt-greentest-mode",
                "lgecokr-ovcapi-greentest-mode",
                "lgecokr-best-greentest-mode",
                "lgecokr-obsfront-greentest-mode",
                "lgecokr-ui-greentest-mode",
                "lgecokr-internal-user-mode",
                "member-api-greentest-mode",
                "member-front-greentest-mode")

        /**
         * A single process-wide mutable flag, false until some caller sets it.
         */
        @JvmField
        var webViewLogin: Boolean = false

        const val DELAY_MS = 1000
        const val DEFAULT_MODE = 0
    }

    //메뉴 타이틀 정의
    enum class TestMenuItem(val title: String) {
        /**
         * Declaration order is the order getTitles returns, so a menu built from it lists entries
         * in this order.
         */
        URL_FORM_SHOW_HIDE("주소창 show/hide"),
        DTI_DTO_QA_FLAG("DTO/DTI 서버 선택"),
        REQUEST_HEADER("Request Header 설정"),
        GO_GOOGLE_PLAY("스토어 이동"),
        GO_SETTING("OS 앱 설정 이동"),
        SHOW_UNIFY_ID("unifyID 주소창 입력"),
        BROWSER_OPEN_TEST("browser open test"),
        AM_READ_TEST("AM Read UserData Test"),
        AM_REMOVE_DATA("AM Remove ID"),
        THINQ_DEEPLINK("ThinQ Dynamic link"),
        GO_BARCODE_SCREEN("바코드 입력 화면"),
        GO_QR_SCREEN("QR 입력 화면"),
        GO_WEB_APPSETTING("Web 앱 설정 이동"),
        SECURE_POPUP_TEST("위변조/루팅 알림 테스트"),
        SET_STATUS_BAR_STYLE("상태바 스타일 설정"),
        GET_STATUS_BAR_HEIGHT("상태바 높이 구하기(px)"),
        SET_TOP_MARGIN("Top Margin 설정(px)"),
        API_CALL_POPUP("API 호출 테스트"),
        CHECK_LIBRARY_USE("라이브러리 사용 여부 확인"),
        PICK_IMAGE_TEST("이미지/비디오 선택 테스트"),
        CHANGE_WINDOW_SOFT_INPUT_MODE("키패드 옵션 변경"),
        OPEN_CUSTOM_TAB("openCustomTabPage 테스트"),
        OPEN_APP_WITH_URI_OR_PACKAGENAME("OPEN APP 테스트"),
        OPEN_INAPP_REVIEW_POPUP("인앱 리뷰 테스트"),
        OPEN_APP_AUTH("APP AUTH 테스트"),
        LOGIN_MODE("Login Mode");

        companion object {
            /**
             * Keyed by title; if two constants shared a title, the later one would win.
             */
            private val map = values().associateBy(TestMenuItem::title)

            @JvmStatic
            fun fromTitle(title: String) = values().first { it.title == title }
            fun getTitles() = values().map { it.title }
        }
    }

    /**
     * The constant names are lowercase, so their name strings are exactly adjustPan and
     * adjustResize.
     */
    enum class SoftInputMode {
        adjustPan,
        adjustResize,
    }

    enum class ServerType {
        DTO,
        DTI,
        QA
    }

    enum class ConsentType(val type: String) {
        MKT("MKT"),
        MKT_USE("MKT_USE"),
        LBS("LBS"),
        LBS_USE("LBS_USE"),
        ;

        companion object {
            private val map = ConsentType.values().associateBy(ConsentType::type)
            /**
             * Returns null for an unknown code instead of throwing, e.g. "LBS_USE" gives LBS_USE
             * while "lbs" gives null.
             */
            fun findByType(type: String) = map[type]
        }
    }
}
