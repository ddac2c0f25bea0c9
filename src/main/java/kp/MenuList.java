/*
 * A RecyclerView adapter over a list of strings. Each row is inflated through its view binding,
 * shows its string, and forwards a tap with that same string to the listener. The list is held by
 * reference, so changes to it appear only after the adapter is notified.
 */
package kp;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.binding.DevDialogItemBinding;

/**
 * The developer dialog's list: one dev_dialog_item row per menu title; a tap hands the title to
 * the ItemSelectListener.
 */
public class MenuList extends RecyclerView.Adapter<MenuList.ViewHolder> {

    public interface ItemSelectListener {
        void onItemSelected(String menuTitle);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final DevDialogItemBinding binding;

        public ViewHolder(DevDialogItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private final List<String> titles;
    private final ItemSelectListener listener;

    public MenuList(List<String> titles, ItemSelectListener listener) {
        this.titles = titles;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(DevDialogItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String title = titles.get(position);
        holder.binding.textViewRecyclerItem.setText(title);
        // The click listener captures the title bound at this position. A recycled holder gets a
        // new listener on every bind, so a tap always reports the title currently shown.
        holder.binding.getRoot().setOnClickListener(v -> listener.onItemSelected(title));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
