/*
 * Serves one page fragment per book-center tab: native tabs get a NewSuggestFragment and all other
 * tabs get a WebFragment that loads the tab's url.
 */
package com.teltavik.bailing.suggest.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.teltavik.bailing.model.LoginResponse
import com.teltavik.bailing.suggest.fragment.NewSuggestFragment
import com.teltavik.bailing.suggest.fragment.WebFragment

class MainSuggestAdapter(fragmentManager: FragmentManager?) :
    FragmentPagerAdapter(fragmentManager!!) {

    var fragmentManager: FragmentManager? = fragmentManager;
    private var list= ArrayList<LoginResponse.DataBean.BookCenterTabBean>()

    override fun getItem(position: Int): Fragment {
        // A native tab whose name or tabId equals the fixed values gets mode 1; every other native
        // tab gets mode 2.
        return if (list[position].tabType.equals("NATIVE")){
            if (list[position].name.equals("分類")||list[position].tabId.equals("66703eda7d203061928bbbfd")){
                NewSuggestFragment(1)
            }else{
                NewSuggestFragment(2)
            }
        } else{
            WebFragment().newInstance(list[position].url);
        }
    }
    override fun getCount(): Int {
        return list.size
    }

    /**
     * Replaces the list by reference; getCount and getItem read it directly.
     */
    fun setList(list: ArrayList<LoginResponse.DataBean.BookCenterTabBean>){
        this.list=list;
    }

}
