/*
 * Renders one language choice in a popup list: bind reads the VersionSet at a position, shows its
 * name and usage count, and picks a highlighted or plain style from its status flag. A click marks
 * that entry's status true and then reports the position through the callback, so the selection
 * state lives in the shared list items rather than in the holder.
 */
package com.teltavik.bailing.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.teltavik.bailing.R
import com.teltavik.bailing.databinding.ItemLanguagePopBinding
import com.teltavik.bailing.suggest.data.VersionSet

class LanguagePopViewHolder(val binding: ItemLanguagePopBinding) : RecyclerView.ViewHolder(binding.root) {
    companion object {
        fun from(parent: ViewGroup): LanguagePopViewHolder {
            val binding = ItemLanguagePopBinding.inflate(LayoutInflater.from(parent.context),null,false)
            return LanguagePopViewHolder(binding)
        }
    }

    fun bind( versionSets: List<VersionSet>,position: Int,onClick: (Int) -> Unit) {
        val versionSet = versionSets[position]
        binding.tvTranslator.text = versionSet.showName
        // When stat or its uv is null, the count shown is 0.
        binding.tvUsed.text = String.format(binding.root.context.getString(R.string.language_used),versionSet.stat?.uv ?: 0)
        if (versionSet.status){
            binding.clItemLanguagePop.setBackgroundResource(R.drawable.item_tab_text_true)
            binding.tvTranslator.setTextColor(Color.WHITE)
            binding.tvUsed.setTextColor(Color.WHITE)
        }else{
            binding.clItemLanguagePop.setBackgroundResource(R.drawable.shape_f4f4f4_radius_50_bg)
            binding.tvTranslator.setTextColor(Color.parseColor("#4E4E4E"))
            binding.tvUsed.setTextColor(Color.parseColor("#4E4E4E"))
        }
        binding.clItemLanguagePop.setOnClickListener {
            // Only this entry's flag is set here; other entries keep whatever status they already
            // had.
            versionSet.status = true
            onClick(position)
        }
    }
}
