/*
 * Field-only holder for one account API answer; no logic.
 */
package kr.co.zenlato.android.network;

/**
 * Answer of the shop's account API: resultCode ("0" on success) and resultMsg.
 */
public class NetworkJsonForAccountAPI {
    public String resultCode;
    public String resultMsg;
}
