/*
 * Small replacement for SectionedRecyclerViewAdapter (io.github.luizgrp), which no registry here
 * serves: lays the added sections out one after another, each as its header and then its items.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    private final List<StatelessSection> sections = new ArrayList<>();

    public void addSection(StatelessSection section) {
        sections.add(section);
    }

    /** The section holding the adapter position, as its index, and the position's offset in it (0 = header). */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int size = 1 + sections.get(i).getContentItemsTotal();
            if (position < start + size) {
                return new int[] {i, position - start};
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    public int getSectionItemViewType(int position) {
        return locate(position)[1] == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    public int getPositionInSection(int position) {
        return locate(position)[1] - 1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections) {
            count += 1 + section.getContentItemsTotal();
        }
        return count;
    }

    /** Two view types per section, so that each section creates its own holders. */
    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        return place[0] * 2 + (place[1] == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection section = sections.get(viewType / 2);
        boolean header = viewType % 2 == VIEW_TYPE_HEADER;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? section.headerResourceId : section.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        StatelessSection section = sections.get(place[0]);
        if (place[1] == 0) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, place[1] - 1);
        }
    }
}
