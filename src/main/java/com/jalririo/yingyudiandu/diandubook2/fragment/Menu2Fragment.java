/*
 * Drag-to-reorder list of a page's parts. setSwipData hands in the caller's list and the selected
 * part id, PartAdapter draws one row per part, and an ItemTouchHelper moves rows up and down. Each
 * move rewrites the shared list at once and calls onFragment2Changed on the hosting activity,
 * which must implement OnFragmentChangeListener or onAttach fails with a ClassCastException. The
 * adapter reads parts on every bind, so setSwipData can replace the list at any time.
 */
package com.jalririo.yingyudiandu.diandubook2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalririo.yingyudiandu.R;
import com.jalririo.yingyudiandu.adapter.SuperViewHolder;
import com.jalririo.yingyudiandu.englishreading.bean.NotePicContentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel tab "调整排序": the page's parts in reading order, the selected one highlighted. Dragging a
 * row moves that part within the given list itself and tells the hosting activity.
 */
public class Menu2Fragment extends Fragment {
    /**
     * Starts empty so the adapter can count and bind before setSwipData is called.
     */
    private List<NotePicContentBean.Data.Pic_part> parts = new ArrayList<>();
    private int selectedId;
    private PartAdapter partAdapter;
    private OnFragmentChangeListener listener;

    public Menu2Fragment() {
        super(R.layout.fragment_menu2);
    }

    public static Menu2Fragment newInstance() {
        return new Menu2Fragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (OnFragmentChangeListener) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.rv_menu2_parts);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        partAdapter = new PartAdapter();
        recyclerView.setAdapter(partAdapter);
        // Drag directions only; the swipe directions are 0, so rows can't be swiped away and
        // onSwiped stays empty.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // remove returns the moved part, which is then inserted at the target index: from
                // 0 to 2 in [A,B,C,D] gives [B,C,A,D], matching notifyItemMoved(0, 2).
                parts.add(to, parts.remove(from));
                partAdapter.notifyItemMoved(from, to);
                // onMove runs at each row passed during a drag, so one long drag reports several
                // changes.
                listener.onFragment2Changed();
                // Returning true tells ItemTouchHelper the move was applied.
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
    }

    /**
     * list is kept as it is, not copied, so a drag reorders the caller's list. id marks the
     * selected part. May come before the view exists.
     */
    public void setSwipData(ArrayList<NotePicContentBean.Data.Pic_part> list, int id) {
        // Replacing parts does not touch the adapter object, which reads the field on each call.
        parts = list;
        selectedId = id;
        if (partAdapter != null) {
            partAdapter.notifyDataSetChanged();
        }
    }

    private class PartAdapter extends RecyclerView.Adapter<SuperViewHolder> {
        @NonNull
        @Override
        public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SuperViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu2_part, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SuperViewHolder holder, int position) {
            NotePicContentBean.Data.Pic_part part = parts.get(position);
            TextView textView = holder.getView(R.id.tv_menu2_part);
            // show_sort is printed as stored; a drag does not renumber it here. A null English
            // text shows as an empty label.
            textView.setText(part.getShow_sort() + ". " + (part.getEnglish() == null ? "" : part.getEnglish()));
            // Matched by part id rather than row position, so the highlight follows the part when
            // rows move.
            textView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                    part.getId() == selectedId ? R.color.main_color : R.color.white));
        }

        @Override
        public int getItemCount() {
            return parts.size();
        }
    }

    public interface OnFragmentChangeListener {
        void onFragment2Changed();
    }
}
