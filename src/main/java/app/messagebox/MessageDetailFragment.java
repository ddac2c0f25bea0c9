/*
 * Shows one push message from the owning activity's list, picked by the "position" argument, and
 * marks it opened on the server. onActivityCreated reads the arguments, then calls bindMessage,
 * which fills the layout inflated in onCreateView, and then markOpened. Each visible link area
 * returns an Intent with RESULT_OK and finishes the activity. The main button and the AR button
 * also store mLastTime through saveReadTime, and MessageListAdapter compares message dates against
 * that stored value.
 */
package app.messagebox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageRequest;
import com.belnovex.android.NetworkUtility;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kr.co.zenlato.android.App;
import kr.co.zenlato.android.R;
import kr.co.zenlato.android.messagebox.MessageActivity;

import org.json.JSONObject;

import account.PreferenceStore;
import account.ThirdPartyManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class MessageDetailFragment extends Fragment {
    /**
     * Assigned in onActivityCreated before bindMessage runs; markOpened also sends this object to
     * the server, so it must be set first.
     */
    public PushMessage pushMessage;
    /**
     * Overwritten from the "mLastTime" argument, which is null if the argument is absent, and
     * written to preferences only when the main or AR button is clicked.
     */
    public String mLastTime = "";
    // 이 날짜 이하의 메시지에는 푸시 미수신 안내를 표시
    public final static int CUTOFF_DATE = 20210722;

    /**
     * Returns null once the fragment is detached; callers that run in async callbacks depend on
     * catching the resulting NullPointerException.
     */
    private MessageActivity ownerActivity() {
        return (MessageActivity) getActivity();
    }

    private static boolean isShopUrl(String url) {
        String host;
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            return false;
        }
        if (host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("shop.example") || host.endsWith(".shop.example");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments nothing is bound, and the views keep their layout defaults.
        if (getArguments() == null) return;
        int pos = getArguments().getInt("position");
        mLastTime = getArguments().getString("mLastTime");

        // The index is checked against the current list size; if it is out of range, the screen
        // stays empty and the message is not marked opened.
        if (pos >= 0 && pos < ownerActivity().getPushList().size()) {
            pushMessage = (PushMessage) ownerActivity().getPushList().get(pos);
            bindMessage();
            markOpened(pos);
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_message_detail, container, false);
    }

    /**
     * Needs getView() to be non-null and pushMessage to be set, which holds when it is called from
     * onActivityCreated after onCreateView.
     */
    public final void bindMessage() {
        // The "<quat>" placeholder becomes a double quote, and an empty title hides its view.
        String title = pushMessage.title.replaceAll("<quat>", "\"");
        TextView tvTitle = getView().findViewById(R.id.tv_title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);

        String date = pushMessage.date;
        if (!TextUtils.isEmpty(date)) {
            try {
                // Reformats the stamp, for example "20211103090000" to "2021.11.03". The
                // reformatted value in date is reused for the cutoff check at the end; if parsing
                // fails, date keeps the raw string and tv_date keeps its layout text.
                Date parsedDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(date);
                date = new SimpleDateFormat("yyyy.MM.dd").format(parsedDate);
                TextView tvDate = getView().findViewById(R.id.tv_date);
                tvDate.setText(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        TextView tvContent = getView().findViewById(R.id.tv_content);
        tvContent.setText(pushMessage.content);
        final String link = pushMessage.link;
        String buttonText = pushMessage.button;
        // An empty or missing button label falls back to a fixed default label.
        if (TextUtils.isEmpty(buttonText)) {
            buttonText = "자세히 보기";
        }
        TextView tvLink = getView().findViewById(R.id.tv_button);
        tvLink.setText(buttonText);
        LinearLayout layoutLink = getView().findViewById(R.id.layout_link);
        layoutLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(link)) {
                    intent.putExtra("link", link);
                }
                // Stores the field's value as it is at click time, not the value it had at bind
                // time.
                saveReadTime(mLastTime);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        // The main link area is shown only when a link exists, so its click handler normally
        // always has a link to send.
        layoutLink.setVisibility(TextUtils.isEmpty(link) ? View.GONE : View.VISIBLE);

        final String subLink = pushMessage.subLink;
        String subButtonText = pushMessage.subButton;
        TextView tvLink2 = getView().findViewById(R.id.tv_button2);
        // ORing in the underline flag keeps any paint flags already set on the view.
        tvLink2.setPaintFlags(tvLink2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvLink2.setText(subButtonText);
        LinearLayout layoutLink2 = getView().findViewById(R.id.layout_link2);
        // Unlike the main and AR buttons, this handler does not save the read time.
        layoutLink2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(subLink)) {
                    intent.putExtra("link", subLink);
                }
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        // Shown only when both the label and the target are non-empty.
        layoutLink2.setVisibility(TextUtils.isEmpty(subButtonText) || TextUtils.isEmpty(subLink) ? View.GONE : View.VISIBLE);

        TextView tvLink3 = getView().findViewById(R.id.tv_button3);
        tvLink3.setPaintFlags(tvLink3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        LinearLayout layoutLink3 = getView().findViewById(R.id.layout_link3);
        layoutLink3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Sends the fixed value "AR" as the link, plus the product only when it is
                // non-empty.
                intent.putExtra("link", "AR");
                if (!TextUtils.isEmpty(pushMessage.product)) {
                    intent.putExtra("product", pushMessage.product);
                }
                saveReadTime(mLastTime);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        // Exact, case-sensitive match; putting the literal first keeps a null type from throwing.
        layoutLink3.setVisibility("AR".equals(pushMessage.type) ? View.VISIBLE : View.GONE);

        final String imgUrl = pushMessage.imgUrl;
        if (!TextUtils.isEmpty(imgUrl)) {
            // Width and height limits of 0 tell Volley not to downscale, so the bitmap is decoded
            // at full size.
            ImageRequest request = new ImageRequest(
                    imgUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            try {
                                ImageView ivImage = getView().findViewById(R.id.iv_image);
                                ivImage.setImageBitmap(response);
                            } catch (NullPointerException e) {
                                // 화면이 이미 사라진 경우 무시
                            }
                        }
                    },
                    0,
                    0,
                    ImageView.ScaleType.MATRIX,
                    null,
                    new Response.ErrorListener() {
                        // Failures are ignored and the image view keeps whatever it showed before.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            ) {
                // Every image request carries the custom user agent. WebView cookies for the shop
                // domain are attached only when isShopUrl accepts the image host, so they are not
                // sent to other hosts.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("User-agent", "SAMPLEAPP");
                    if (isShopUrl(imgUrl)) {
                        headers.put("Cookie", CookieManager.getInstance().getCookie(".shop.example"));
                    }
                    return headers;
                }
            };
            App.requestQueue.add(request);
        }

        TextView tvNoReceivePush = getView().findViewById(R.id.tv_no_receive_push);
        // When the date is empty, this notice's visibility is left at its layout default.
        if (!TextUtils.isEmpty(date)) {
            // Removing the dots turns "2021.07.22" into 20210722, so diff is 0 and the notice
            // shows; "2021.07.23" gives -1 and hides it.
            String dateNum = date.replaceAll("\\.", "");
            // An unparsed raw 14-digit stamp fails the length-8 test and hides the notice.
            if (!TextUtils.isEmpty(dateNum) && dateNum.length() == 8 && dateNum.matches("[0-9]+")) {
                int diff = CUTOFF_DATE - Integer.valueOf(dateNum);
                if (diff >= 0) {
                    tvNoReceivePush.setVisibility(View.VISIBLE);
                } else {
                    tvNoReceivePush.setVisibility(View.GONE);
                }
            } else {
                tvNoReceivePush.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skips the server call when the entry is already "Y". On success it sets the list entry's
     * flag so the list shows the message as read; on error the flag is unchanged and the next
     * opening tries again.
     */
    public final void markOpened(final int position) {
        PushMessage entry = (PushMessage) ownerActivity().getPushList().get(position);
        if (!"Y".equals(entry.opened)) {
            ThirdPartyManager.INSTANCE.belnoVexCheckPush(
                    getContext(),
                    this.pushMessage,
                    new NetworkUtility.ObjectListener() {
                        @Override
                        public void onComplete(String code, String msg, JSONObject json) {
                            // The callback can arrive after the fragment has detached, when
                            // ownerActivity() returns null.
                            try {
                                ((PushMessage) ownerActivity().getPushList().get(position)).opened = "Y";
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String code, String msg) {
                        }
                    }
            );
        }
    }

    /**
     * Written under the same key that MessageListAdapter reads to decide whether older messages
     * count as read.
     */
    public void saveReadTime(String mLastTime) {
        PreferenceStore.getInstance(getContext()).put("KEY_LOCAL_PUSH_READ_TIME", mLastTime);
    }
}
