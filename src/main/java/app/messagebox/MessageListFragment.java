/*
 * Lists the owning activity's push messages through a MessageListAdapter and passes a tapped row's
 * index to the activity's showDetail.
 */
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
 * The adapter is created in onActivityCreated, so calling refresh before that dereferences null.
 */
public class MessageListFragment extends ListFragment {
    public MessageListAdapter adapter;

    public final MessageActivity ownerActivity() {
        return (MessageActivity) getActivity();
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here because the adapter needs the activity, which is not available at
        // construction.
        adapter = new MessageListAdapter(ownerActivity());
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(@NonNull ListView l, @NonNull View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position is an index into the activity's push list, the same list that the adapter
        // and the detail view read from.
        ownerActivity().showDetail(position);
    }

    public void refresh() {
        // Causes the adapter to read the activity's list again, picking up changes such as opened
        // flags.
        adapter.notifyDataSetChanged();
    }
}
