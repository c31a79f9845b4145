/*
 * Shows the leaderboard list and the user's own profile header. onCreate wires the views and
 * launches LeaderboardLambda. ensureRegistered sets myUserId, and syncProfile and refreshProfile
 * do nothing until it is above 0. Network work runs on the IO dispatcher, and views are updated
 * back on the main thread. fadeOutList loads pages at offset loadedCount, guarded by isLoading,
 * while executeLoadTask and refreshProfile(true) reset that offset to 0. Nickname, avatar and
 * library settings are read from the user_profile preferences and uploaded by syncProfile.
 */
package com.elremex.wemedev.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.switchmaterial.SwitchMaterial
import com.teltavik.bailing.R
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AvatarPickerCallback
import unnamed.DialogClickListener
import unnamed.DialogClickListener2
import unnamed.DispatchFunction3
import unnamed.ElremexApiClient
import unnamed.LeaderboardAdapter
import unnamed.LeaderboardEntry2
import unnamed.LeaderboardLambda
import unnamed.LeaderboardLoadLambda
import unnamed.LeaderboardLoadTask
import unnamed.LeaderboardLoader
import unnamed.LeaderboardProfileLongClickListener
import unnamed.ScrollDispatcher
import unnamed.ShowKeyboardRunnable
import unnamed.SubmitRankingLambda
import unnamed.SyncBooksToActivityLambda
import unnamed.UserProfile
import unnamed.loadLeaderboardImage

/**
 * 书库排行榜：本机以匿名书友身份（设备 ID）注册，昵称、头像与书库设置同步到服务器；列表按导入书籍数排名，
 * 点公开书库的书友可浏览其书单。长按自己的资料可改昵称和头像，“设置”里可公开书库、退出排行榜、写书库简介。
 */
class LeaderboardActivity : AppCompatActivity() {
    /**
     * The client is created lazily on first use, once the activity exists as a Context.
     */
    internal val apiClient by lazy { ElremexApiClient(this) }
    val prefs: SharedPreferences by lazy { getSharedPreferences("user_profile", Context.MODE_PRIVATE) }
    val scope: CoroutineScope get() = lifecycleScope
    /**
     * This holds the Lazy itself, not the id. Code reads deviceId.value, which is computed on the
     * first read and reused afterwards.
     */
    val deviceId = lazy { apiClient.deviceId() }

    lateinit var rvLeaderboard: RecyclerView
    lateinit var ivProfileAvatar: ImageView
    lateinit var tvProfileNickname: TextView
    lateinit var tvStatus: TextView
    lateinit var adapter: LeaderboardAdapter
    lateinit var avatarPicker: ActivityResultLauncher<String>

    // 资料面板与其中的视图，面板关闭时清空
    var loadingDialog: Dialog? = null
    var avatarPreviewView: ImageView? = null
    var nicknameView: TextView? = null
    var avatarActionsPopup: Dialog? = null

    // 已加载的条数即下一页的偏移
    var loadedCount = 0
    /**
     * Guard that keeps two page loads from running at once.
     */
    var isLoading = false
    /**
     * Becomes false after a page shorter than 20 rows.
     */
    var hasMorePages = true
    /**
     * Stays 0 until a remote id is obtained, and ensureRegistered also stores 0 when registration
     * fails.
     */
    var myUserId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboard)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        rvLeaderboard = findViewById(R.id.rv_leaderboard)
        ivProfileAvatar = findViewById(R.id.iv_profile_avatar)
        tvProfileNickname = findViewById(R.id.tv_profile_nickname)
        tvStatus = findViewById(R.id.tv_leaderboard_status)
        adapter = LeaderboardAdapter(DispatchFunction3(this, 22))
        rvLeaderboard.layoutManager = LinearLayoutManager(this)
        rvLeaderboard.adapter = adapter
        rvLeaderboard.addOnScrollListener(ScrollDispatcher(this, 3))
        // Result launchers must be registered before the activity starts, so this cannot move into
        // a click handler. Chosen images go to AvatarPickerCallback.
        avatarPicker = registerForActivityResult(ActivityResultContracts.GetContent(), AvatarPickerCallback(this))

        val header = findViewById<View>(R.id.ll_profile_header)
        // A long press on the header goes to the profile listener; a plain tap edits the nickname.
        header.setOnLongClickListener(LeaderboardProfileLongClickListener(this))
        header.setOnClickListener { editNickname() }
        findViewById<View>(R.id.btn_profile_settings).setOnClickListener { showProfileSettings() }
        // The stored nickname is trimmed, and a missing or blank one shows the default name.
        tvProfileNickname.text = trimOrDefault(prefs.getString("nickname", null), getString(R.string.leaderboard_default_nickname))
        // avatar_value takes precedence over avatar_uri. When neither is stored, "" is passed and
        // the default icon shows.
        showAvatar(prefs.getString("avatar_value", null) ?: prefs.getString("avatar_uri", ""))
        scope.launch { LeaderboardLambda(this@LeaderboardActivity)() }
    }

    /** 没有远程账号时以本机设备 ID 注册一个。 */
    suspend fun ensureRegistered() {
        myUserId = withContext(Dispatchers.IO) {
            // Any failure becomes 0, which makes syncProfile and refreshProfile skip the server.
            runCatching { apiClient.ensureRemoteUser().first }.getOrDefault(0)
        }
    }

    /** 把本机的昵称、头像与书库设置上传；服务器不认识这个用户时重新注册一次再传。 */
    suspend fun syncProfile() {
        // Without a remote account there is nothing to upload.
        if (myUserId <= 0) return
        // A local avatar is turned into a data URI before the upload, on its own IO switch inside
        // resolveAvatarUrl.
        val avatar = resolveAvatarUrl(prefs.getString("avatar_value", null))
        val nickname = trimOrDefault(prefs.getString("nickname", null), getString(R.string.leaderboard_default_nickname))
        withContext(Dispatchers.IO) {
            // Errors from the upload are swallowed here, so a failed sync leaves the screen as it
            // was.
            runCatching {
                // The defaults match showProfileSettings: library hidden, leaderboard on, empty
                // intro.
                SubmitRankingLambda(this@LeaderboardActivity, myUserId, avatar, nickname,
                    prefs.getBoolean("library_visible", false), prefs.getString("library_intro", "") ?: "",
                    prefs.getBoolean("leaderboard_enabled", true)).submit()
            }
        }
    }

    /** 本机选的图片压成 data URI 上传；网址原样上传；没有头像时不传。 */
    suspend fun resolveAvatarUrl(avatar: String?): String = when {
        avatar.isNullOrBlank() -> ""
        avatar.startsWith("http://") || avatar.startsWith("https://") -> avatar
        else -> withContext(Dispatchers.IO) { loadLeaderboardImage(avatar) } ?: ""
    }

    /** 同步资料后读回服务器上的资料显示在顶部；force 时排行从第一页重新加载。 */
    suspend fun refreshProfile(force: Boolean) {
        // Resetting the offset here makes the next page load start again from the top; this method
        // itself does not load any rows.
        if (force) loadedCount = 0
        syncProfile()
        // This is checked after syncProfile, since the account can still be missing at this point.
        if (myUserId <= 0) return
        val profile = withContext(Dispatchers.IO) {
            // A failed read, or a reply that is not a UserProfile, gives null and leaves the
            // header unchanged.
            runCatching { LeaderboardLoadLambda(this@LeaderboardActivity, myUserId)() as UserProfile }.getOrNull()
        } ?: return
        tvProfileNickname.text = trimOrDefault(profile.nickname, getString(R.string.leaderboard_default_nickname))
    }

    /** 载入偏移 loadedCount 处的一页：第一页淡出旧列表后替换，之后的页接在后面。 */
    suspend fun fadeOutList() {
        // A second call while one is loading returns at once, so a scroll and a refresh cannot
        // fetch the same offset twice.
        if (isLoading) return
        isLoading = true
        val first = loadedCount == 0
        // Only the first page dims the list. The finally block fades it back to full opacity over
        // 200 ms on every outcome.
        if (first) rvLeaderboard.alpha = 0.3f
        try {
            val page = withContext(Dispatchers.IO) { LeaderboardLoader(this@LeaderboardActivity).invoke(this) }
            // Example: 20 rows are shown and a page of 20 arrives. The list becomes 40 rows,
            // loadedCount becomes 40, and the next request uses offset 40.
            val list = (if (first) emptyList() else adapter.currentList) + page
            adapter.submitList(list)
            loadedCount = list.size
            // 20 is taken as the page size: a shorter page marks the end of the leaderboard.
            hasMorePages = page.size >= 20
            // The empty text is always set, but it is visible only when the list has no rows.
            tvStatus.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            tvStatus.text = getString(R.string.leaderboard_empty)
        } catch (e: Exception) {
            tvStatus.visibility = View.VISIBLE
            // After a failure the existing rows and loadedCount stay, so a retry continues from
            // the same offset.
            tvStatus.text = getString(R.string.leaderboard_load_failed, e.message)
        } finally {
            rvLeaderboard.animate().alpha(1f).setDuration(200).start()
            isLoading = false
        }
    }

    /** 书库设置改动后重新同步并从第一页加载。 */
    suspend fun executeLoadTask() {
        // The offset is reset before the task runs, so any page it loads replaces the list instead
        // of appending.
        loadedCount = 0
        LeaderboardLoadTask(this).run()
    }

    /** 点排行中的书友：公开了书库的打开其书单，否则提示未公开。 */
    suspend fun handleEntryClick(entry: LeaderboardEntry2) {
        // The entry's own flag decides; no request is made for a closed library.
        if (!entry.libraryVisible) {
            Toast.makeText(this, R.string.library_visible_closed, Toast.LENGTH_SHORT).show()
            return
        }
        SyncBooksToActivityLambda(this, entry).run()
    }

    fun showAvatar(avatar: String?) {
        // The preview view is null while the profile panel is closed, so only the header image
        // changes then.
        for (view in listOfNotNull(ivProfileAvatar, avatarPreviewView)) {
            // A blank value shows the built-in icon. Otherwise Glide loads the value
            // circle-cropped and falls back to the same icon on error.
            if (avatar.isNullOrBlank()) view.setImageResource(R.drawable.ic_profile)
            else Glide.with(this).load(avatar).transform(CircleCrop()).error(R.drawable.ic_profile).into(view)
        }
    }

    /** 从相册选一张图作头像，或恢复默认头像。 */
    fun selectLocalAvatar() {
        avatarActionsPopup = MaterialAlertDialogBuilder(this)
            .setItems(arrayOf(getString(R.string.leaderboard_avatar_pick), getString(R.string.leaderboard_avatar_reset))) { _, which ->
                if (which == 0) avatarPicker.launch("image/*") else AvatarPickerCallback(this).onAvatarReset()
            }
            .show()
    }

    fun editNickname() {
        val defaultName = getString(R.string.leaderboard_default_nickname)
        val input = EditText(this)
        input.id = android.R.id.edit
        input.setText(prefs.getString("nickname", ""))
        // The save button is created with no listener and given one after show(). Its click
        // therefore does not close the dialog by itself, and DialogClickListener2 decides when it
        // closes.
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.security_nickname)
            .setView(input)
            .setPositiveButton(R.string.lbl_save, null)
            .setNegativeButton(R.string.cancel, null)
            .show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(DialogClickListener2(this, input, defaultName, dialog, 0))
        // Posting waits until the field is attached to a window, so the keyboard request can take
        // effect.
        input.post(ShowKeyboardRunnable(input, this, 0))
    }

    /** 书库公开、参加排行与书库简介。 */
    fun showProfileSettings() {
        val view = layoutInflater.inflate(R.layout.dialog_leaderboard_settings, null)
        val switchLibraryVisible = view.findViewById<SwitchMaterial>(R.id.switch_library_visible)
        val switchLeaderboardEnabled = view.findViewById<SwitchMaterial>(R.id.switch_leaderboard_enabled)
        val editLibraryIntro = view.findViewById<EditText>(R.id.et_library_intro)
        // The switches start from the stored values, using the same defaults that syncProfile
        // uploads.
        switchLibraryVisible.isChecked = prefs.getBoolean("library_visible", false)
        switchLeaderboardEnabled.isChecked = prefs.getBoolean("leaderboard_enabled", true)
        editLibraryIntro.setText(prefs.getString("library_intro", ""))
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.setting)
            .setView(view)
            .setPositiveButton(R.string.lbl_save, DialogClickListener(2, switchLibraryVisible, switchLeaderboardEnabled, this, editLibraryIntro))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** 去掉首尾空白；服务器占位的 "null"/"undefined" 当作空。 */
    fun normalizeText(text: String?): String {
        val trimmed = text?.trim().orEmpty()
        // Case is ignored. For example, " Undefined " and "NULL" both become "", while " reader "
        // becomes "reader".
        return if (trimmed.equals("null", true) || trimmed.equals("undefined", true)) "" else trimmed
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        /**
         * Example: null or "   " gives defaultText, while " abc " gives "abc".
         */
        const val defaultIndex = 0

        fun trimOrDefault(text: String?, defaultText: String): String = text?.trim()?.takeIf { it.isNotEmpty() } ?: defaultText

        /** 本机的远程账号（id 与 token），没有就注册。 */
        fun defaultSelection(activity: LeaderboardActivity): Pair<Int, String> = activity.apiClient.ensureRemoteUser()

        /** 服务器不认识已存的账号时：忘掉它，重新注册。 */
        fun registerUser(activity: LeaderboardActivity): Pair<Int, String> {
            // commit() writes synchronously, so the stored id and token are gone before the new
            // registration is requested.
            activity.prefs.edit().remove("remote_user_id").remove("remote_user_token").commit()
            // The new id is copied into myUserId, so later syncs and profile reads use it.
            return activity.apiClient.ensureRemoteUser().also { activity.myUserId = it.first }
        }

        /** 按 size 缩小（长边）并以 quality 压成 JPEG 的 data URI。 */
        fun bitmapToDataUri(bitmap: Bitmap, size: Int, quality: Int): String? {
            // The scale is capped at 1, so images are only ever shrunk. Example: 2000×1000 with
            // size 500 gives 0.25 and 500×250, while 300×200 keeps scale 1.
            val scale = minOf(1f, size.toFloat() / maxOf(bitmap.width, bitmap.height))
            // maxOf(1, …) keeps each side at least one pixel for very thin images. When the size
            // is unchanged, createScaledBitmap can return the source bitmap itself.
            val scaled = Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
            val out = ByteArrayOutputStream()
            // If compression fails, null is returned instead of a URI.
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)) return null
            // Only a separate scaled copy is recycled; the caller's bitmap is never recycled here.
            if (scaled !== bitmap) scaled.recycle()
            // NO_WRAP keeps the base64 text on one line, as a data URI needs.
            return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        }
    }
}
