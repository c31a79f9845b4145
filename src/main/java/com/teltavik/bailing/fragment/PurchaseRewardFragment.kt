package com.teltavik.bailing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.teltavik.bailing.R
import com.teltavik.bailing.config.BaseFragment

/**
 * My purchases, gifts page. The app names no API that lists a user's gifts, so the page shows
 * its empty state.
 */
class PurchaseRewardFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_purchaseinfo, container, false)
}
