package com.ralmedor.baselib.sectionedrecyclerview;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Flat positions map to header / item / footer of the right section, as the record list needs. */
public class SectionedRecyclerViewAdapterTest {

    /** Sections of 2, 0 and 1 items; the middle one has no footer. */
    static class Adapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
        final int[] items = {2, 0, 1};
        final List<String> bound = new ArrayList<>();

        @Override protected int getSectionCount() { return items.length; }
        @Override protected int getItemCountForSection(int section) { return items[section]; }
        @Override protected boolean hasFooterInSection(int section) { return section != 1; }
        @Override protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) { return null; }
        @Override protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) { return null; }
        @Override protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) { return null; }
        @Override protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder holder, int section) { bound.add("H" + section); }
        @Override protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) { bound.add("F" + section); }
        @Override protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position) { bound.add("I" + section + "." + position); }
    }

    @Test
    public void positionsMapToSectionParts() {
        Adapter adapter = new Adapter();
        assertEquals(8, adapter.getItemCount());
        for (int p = 0; p < adapter.getItemCount(); p++) {
            adapter.onBindViewHolder(null, p);
        }
        assertEquals("[H0, I0.0, I0.1, F0, H1, H2, I2.0, F2]", adapter.bound.toString());
        assertEquals(SectionedRecyclerViewAdapter.TYPE_SECTION_HEADER, adapter.getItemViewType(4));
        assertEquals(SectionedRecyclerViewAdapter.TYPE_ITEM, adapter.getItemViewType(6));
        assertEquals(SectionedRecyclerViewAdapter.TYPE_SECTION_FOOTER, adapter.getItemViewType(7));
    }
}
