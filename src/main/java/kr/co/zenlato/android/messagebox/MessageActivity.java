/*
 * onCreate puts the list fragment in place and asks the push server for the list. The answer is
 * parsed on the callback's thread, then swapped into pushList and mLastTime on the UI thread,
 * where the list fragment is refreshed. showDetail replaces the list with a detail fragment,
 * handing it the position and mLastTime.
 */
package kr.co.zenlato.android.messagebox;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belnovex.android.NetworkUtility;
import com.belnovex.android.dataset.PushList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import account.ThirdPartyManager;
import app.messagebox.MessageDetailFragment;
import app.messagebox.MessageListFragment;
import app.messagebox.PushMessage;
import logging.Logger;

/**
 * 메시지함: the push list from the push server in MessageListFragment, one message in
 * MessageDetailFragment. The detail's link, sub-link and AR rows set the result ("link", and
 * "product" for AR) and finish; back without a choice returns RESULT_CANCELED.
 */
public class MessageActivity extends FragmentActivity {
    /**
     * Each answer assigns a new list here instead of adding to the old one.
     */
    public ArrayList<PushList> pushList = new ArrayList<>();
    public MessageListFragment listFragment;
    // Newest message date of the loaded list: stored as the read time when a message is followed
    public String mLastTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listFragment = new MessageListFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, listFragment)
                .commit();

        requestPushList();
    }

    public ArrayList<PushList> getPushList() {
        return pushList;
    }

    public void requestPushList() {
        ThirdPartyManager.INSTANCE.belnoVexGetPushList(this, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject response) {
                // Parsing fills local values; the fields are only assigned inside the
                // runOnUiThread block.
                final ArrayList<PushList> list = new ArrayList<>();
                String lastTime = "";
                try {
                    JSONArray array = response.optJSONArray("pushList");
                    // A missing pushList array gives an empty list and an empty lastTime.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        PushMessage pushMessage = new PushMessage(array.getJSONObject(i));
                        list.add(pushMessage);
                        // Dates are compared as strings, so the newest is found only when all
                        // share one fixed-width format with the largest unit first; starting from
                        // "" any non-empty date wins.
                        if (pushMessage.date.compareTo(lastTime) > 0) {
                            lastTime = pushMessage.date;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String newestTime = lastTime;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pushList = list;
                        mLastTime = newestTime;
                        // Before the fragment has built its adapter no refresh is made; the new
                        // list waits in pushList.
                        if (listFragment.adapter != null) {
                            listFragment.refresh();
                        }
                    }
                });
            }

            @Override
            public void onError(String code, String message) {
                Logger.w("###ab1233 getPushList onError " + code + " " + message);
            }
        });
    }

    public void showDetail(int position) {
        MessageDetailFragment detailFragment = new MessageDetailFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("mLastTime", mLastTime);
        detailFragment.setArguments(args);
        // addToBackStack makes back return to the list instead of leaving the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, detailFragment)
                .addToBackStack(null)
                .commit();
    }
}
