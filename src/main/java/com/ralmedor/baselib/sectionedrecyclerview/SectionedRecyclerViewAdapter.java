package com.ralmedor.baselib.sectionedrecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over sections. Each section shows a header, then its items, then a footer
 * when hasFooterInSection says so. Subclasses give the counts and the view holders; this class maps
 * each flat adapter position to its section and its place in it.
 *
 * @param <H>  section header holder
 * @param <VH> item holder
 * @param <F>  section footer holder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += sectionSize(s);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] place = locate(position);
        return place[1] < 0 ? TYPE_SECTION_HEADER
                : place[1] < getItemCountForSection(place[0]) ? TYPE_ITEM : TYPE_SECTION_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        int section = place[0];
        if (place[1] < 0) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (place[1] < getItemCountForSection(section)) {
            onBindItemViewHolder((VH) holder, section, place[1]);
        } else {
            onBindSectionFooterViewHolder((F) holder, section);
        }
    }

    /** Rows of a section: its header, its items and its footer if it has one. */
    private int sectionSize(int section) {
        return 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
    }

    /**
     * {section, index}: index -1 is the header, 0..n-1 the items, n the footer.
     */
    private int[] locate(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int size = sectionSize(s);
            if (position < start + size) {
                return new int[]{s, position - start - 1};
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + start);
    }
}
