/*
 * Holds one category of the shop home: newInstance stores the category in the arguments,
 * onCreateView builds a ProductListLoader over the inflated view that asks TbNet for that
 * category, and the first onResume of each view loads page 1.
 */
package com.obvitix.lib_shop.view.home.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvitix.lib_shop.R;
import com.obvitix.lib_shop.api.shop.tb.TbNet;
import com.obvitix.lib_shop.view.home.product.ProductListLoader;

/**
 * One category page of the shop home: that category's Taobao goods in a two-column grid.
 */
public class ViewPageFragment extends Fragment {
    private String category;
    private ProductListLoader loader;
    private boolean isload = false;//是否已完成加载

    public static Fragment newInstance(String category) {
        ViewPageFragment fragment = new ViewPageFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        // Arguments are restored when the system recreates the fragment, so the category survives
        // it.
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_fragment_product_list, container, false);
        category = getArguments().getString("category");
        // A new view gets a new, empty loader, so the flag is cleared and the next onResume loads
        // it again.
        isload = false;
        // The lambda reads the category field at each page request.
        loader = new ProductListLoader(getContext(), view, (page, listener) -> TbNet.GetProList(page, category, listener));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ViewPager2 resumes only the page on screen, so each category loads when first shown.
        if (!isload) {
            loader.load();
            isload = true;
        }
    }
}
