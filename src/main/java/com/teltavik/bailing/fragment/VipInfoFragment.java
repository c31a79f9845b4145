/*
 * Builds a tab strip of four head images inside a page of the supplied auto-height pager.
 * `onCreateView` inflates the layout once, caches it in `view` and registers it with the pager as
 * position 0. It then fills `list` with four image resources, and `setTabs` turns each into a
 * custom tab. Clicking a tab's image forwards to the pager's item-click callback.
 */
package com.teltavik.bailing.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.teltavik.bailing.R;
import com.teltavik.bailing.framework.imageloader.FFImageLoader;
import com.teltavik.bailing.widget.AutoHeightViewPager;

import java.util.ArrayList;
import java.util.List;

public class VipInfoFragment extends Fragment {

    private View view;
    TabLayout tabLayout;
    List<Integer> list  = new ArrayList<>();
    AutoHeightViewPager viewPager;

    public VipInfoFragment(AutoHeightViewPager viewPager){
        this.viewPager = viewPager;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cached view is returned on later calls, so images are added to `list` and tabs are
        // built only on the first call. A second call does not duplicate the four tabs.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_vipinfo, container, false);
            viewPager.setViewForPosition(view, 0);
            tabLayout = view.findViewById(R.id.tab_vipinfo_layout);
            list.add(R.mipmap.my_head_two);
            list.add(R.mipmap.my_head_one);
            list.add(R.mipmap.my_head_three);
            list.add(R.mipmap.my_head_four);
            setTabs(tabLayout);
        }

        return view;
    }
    @SuppressLint("ResourceAsColor")
    private void setTabs(TabLayout tabLayout) {
        // One tab is created per entry in `list`, in list order, so the tabs appear in the order
        // the resources were added above.
        for (int i = 0; i < list.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();//新建标签
            View view = View.inflate(getContext(), R.layout.vipinfo_item_head, null);//获取自定义头部布局
            tab.setCustomView(view);//将自定义的布局加入头部

            ImageView img = view.findViewById(R.id.img_head);

            // The image is loaded from a drawable resource id rather than a URL, using the hosting
            // activity as context.
            FFImageLoader.loadImage(getActivity(), img, list.get(i));

            img.setOnClickListener(view1 -> {
                // `getOnItemClick` must return a non-null callback by the time the image is
                // tapped, otherwise the click throws NullPointerException.
                viewPager.getOnItemClick().onItemClick();
            });

            tabLayout.addTab(tab);
        }

    }
}
