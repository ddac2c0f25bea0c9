/*
 * Feeds list rows from the owning activity's push list, reading the list again on every call, so
 * notifyDataSetChanged shows the current contents. Each inflated row stores a ViewHolder in its
 * tag, so view lookups happen once per row. A message dated after the stored read time shows as
 * read only if its opened flag is "Y"; one dated at or before that time always shows as read.
 */
package app.messagebox;

import account.PreferenceStore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.zenlato.android.R;
import kr.co.zenlato.android.messagebox.MessageActivity;

public class MessageListAdapter extends BaseAdapter {
    /**
     * Source of every count, item and row; the list is never copied.
     */
    public MessageActivity activity;

    public MessageListAdapter(MessageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.getPushList().size();
    }

    @Override
    public Object getItem(int pos) {
        return activity.getPushList().get(pos);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Context context = parent.getContext();
        // A null convertView means no recycled row is available, so the row is inflated and its
        // views are cached; otherwise the cached views are reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_item, parent, false);
            LinearLayout layoutBg = convertView.findViewById(R.id.layout_bg);
            ImageView ivAlarm = convertView.findViewById(R.id.iv_alarm);
            TextView tvTitle = convertView.findViewById(R.id.tv_title);
            TextView tvContent = convertView.findViewById(R.id.tv_content);
            TextView tvDate = convertView.findViewById(R.id.tv_date);
            viewHolder.setLayout(layoutBg);
            viewHolder.setIcon(ivAlarm);
            viewHolder.setTitle(tvTitle);
            viewHolder.setContent(tvContent);
            viewHolder.setDate(tvDate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PushMessage pushMessage = (PushMessage) activity.getPushList().get(position);
        PreferenceStore preferenceStore = PreferenceStore.getInstance(activity);
        String lastTime = preferenceStore.getString("KEY_LOCAL_PUSH_READ_TIME");
        boolean isReaded;
        // Plain string comparison, which is chronological for equal-length yyyyMMddHHmmss stamps:
        // "20210801120000" against "20210722000000" is greater, so the opened flag decides.
        if (pushMessage.date.compareTo(lastTime) > 0) {
            isReaded = "Y".equals(pushMessage.opened);
        } else {
            isReaded = true;
        }
        viewHolder.getIcon().setImageResource(isReaded ? R.drawable.icon_alarm : R.drawable.icon_alarm_new);
        String title = pushMessage.title.replaceAll("<quat>", "\"");
        viewHolder.getTitle().setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        viewHolder.getTitle().setText(title);
        viewHolder.getContent().setText(pushMessage.content);
        String date = pushMessage.date;
        // Clearing the text first stops a recycled row from showing the previous item's date when
        // this date is empty or fails to parse.
        viewHolder.getDate().setText("");
        if (!TextUtils.isEmpty(date)) {
            try {
                // Input is yyyyMMddHHmmss and only the day is shown, e.g. "20210722153000" becomes
                // "2021.07.22". On a parse error the date text stays empty.
                Date parsedDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(date);
                date = new SimpleDateFormat("yyyy.MM.dd").format(parsedDate);
                viewHolder.getDate().setText(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Holds a row's child views, looked up once at inflation; each setter returns the value it
     * stored.
     */
    public static class ViewHolder {
        public LinearLayout layout;
        public ImageView icon;
        public TextView title;
        public TextView content;
        public TextView date;

        public LinearLayout setLayout(LinearLayout layout) {
            return this.layout = layout;
        }

        public ImageView getIcon() {
            return icon;
        }

        public ImageView setIcon(ImageView icon) {
            return this.icon = icon;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView setTitle(TextView title) {
            return this.title = title;
        }

        public TextView getContent() {
            return content;
        }

        public TextView setContent(TextView content) {
            return this.content = content;
        }

        public TextView getDate() {
            return date;
        }

        public TextView setDate(TextView date) {
            return this.date = date;
        }
    }
}
