// Stand-in for a base RecyclerView adapter library: one item layout, a list of items, an item
// click listener, child views whose clicks go to a child click listener, and convert() in which a
// subclass fills the view of each item.
package app.view.list.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(RecyclerAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(RecyclerAdapter adapter, View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerAdapter adapter;

        public ViewHolder(View view) {
            super(view);
        }

        /** Hands clicks on the child view to the adapter's child click listener. */
        public ViewHolder addOnClickListener(int id) {
            itemView.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter.childListener != null) {
                        adapter.childListener.onItemChildClick(adapter, view, getAdapterPosition());
                    }
                }
            });
            return this;
        }

        /**
         * A view that is not Checkable throws ClassCastException in this stub, unlike the
         * library's holder, which leaves such a view unchanged.
         */
        public ViewHolder setChecked(int id, boolean checked) {
            ((Checkable) itemView.findViewById(id)).setChecked(checked);
            return this;
        }

        public ViewHolder setText(int id, CharSequence text) {
            ((TextView) itemView.findViewById(id)).setText(text);
            return this;
        }
    }

    private final int layoutRes;
    private List<T> data = new ArrayList<>();
    private OnItemClickListener listener;
    private OnItemChildClickListener childListener;

    public RecyclerAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    protected abstract void convert(ViewHolder holder, T item);

    /**
     * Binding a second time only sets the adapter again here, unlike the library's adapter, which
     * throws when it is already bound to a RecyclerView.
     */
    public void bindToRecyclerView(RecyclerView view) {
        view.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.childListener = listener;
    }

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        holder.adapter = this;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(RecyclerAdapter.this, view, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
