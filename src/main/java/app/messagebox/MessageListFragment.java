package app.messagebox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import androidx.annotation.Nullable;

import kr.co.zenlato.android.R;
import kr.co.zenlato.android.messagebox.MessageActivity;

/**
 * The adapter is created in H0, so calling refresh before that dereferences null.
 */
public class MessageListFragment extends ListFragment {
    public MessageListAdapter adapter;

    public final MessageActivity activityOf() {
        return (MessageActivity) p();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_message_list, container, false);
    }

    @Override
    public void H0(@Nullable Bundle savedInstanceState) {
        super.H0(savedInstanceState);

        adapter = new MessageListAdapter(activityOf());
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Passes the raw list position, the same index the adapter uses into the activity's list.
        activityOf().showDetail(position);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
