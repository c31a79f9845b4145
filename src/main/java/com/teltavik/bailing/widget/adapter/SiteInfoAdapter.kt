/*
 * Shows a RecyclerView list of sites, where each element is expected to be a fastjson JSONObject
 * with name, url and optional issue keys. onCreateViewHolder inflates item_site_info, and
 * ViewHolder looks up its four views once. onBindViewHolder fills them for each position and wires
 * the copy button, which puts the url on the system clipboard through copyToClipboard and shows a
 * toast.
 */
package com.teltavik.bailing.widget.adapter

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.teltavik.bailing.R

class SiteInfoAdapter(private val sites: List<Any>) :
    RecyclerView.Adapter<SiteInfoAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_site_info, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An element that is not a JSONObject throws ClassCastException here.
        val site  = sites[position] as JSONObject
        holder.tvSiteName.text = site.getString("name")
        holder.tvSiteUrl.text = site.getString("url")

        val issue = site.getString("issue")
        // The issue row shows only for a non-empty string; null or empty hides it. The else branch
        // is needed because a recycled holder could still show the issue row from an earlier item.
        if (issue?.isNotEmpty() == true) {
            holder.tvIssue.visibility = View.VISIBLE
            holder.tvIssue.text = "问题: $issue"
        } else {
            holder.tvIssue.visibility = View.GONE
        }

        // 设置复制按钮的点击事件
        holder.ivCopy.setOnClickListener {
            val url = site.getString("url") as String
            copyToClipboard(holder.itemView.context, url)
            Toast.makeText(holder.itemView.context, "URL 已复制", Toast.LENGTH_SHORT).show()
        }
    }

    override fun getItemCount(): Int {
        return sites.size
    }

    private fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("URL", text)
        clipboard.setPrimaryClip(clip)
    }
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvSiteName: TextView = view.findViewById(R.id.tv_site_name)
        val tvSiteUrl: TextView = view.findViewById(R.id.tv_site_url)
        val tvIssue: TextView = view.findViewById(R.id.tv_issue)
        val ivCopy: ImageView = view.findViewById(R.id.iv_copy)
    }
}
