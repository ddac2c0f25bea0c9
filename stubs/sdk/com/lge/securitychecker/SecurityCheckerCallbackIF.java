// Stand-in for the LGE security checker SDK (com.lge.securitychecker.SecurityCheckerCallbackIF): the verification result callback and its codes.
package com.lge.securitychecker;

public abstract class SecurityCheckerCallbackIF {

    public enum VerifyErrorCode {
        SUCCESS(0),
        INTERNAL_ERROR(1),
        ROOTING_CHECK_FAILED(2),
        DEBUGGING_CHECK_FAILED(3),
        HOOKING_CHECK_FAILED(4);

        private final int value;

        VerifyErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** data is the application context on SUCCESS, null otherwise. */
    public abstract void onVerifyDone(VerifyErrorCode result, Object data);
}
