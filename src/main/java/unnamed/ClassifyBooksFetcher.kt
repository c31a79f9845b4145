/*
 * Runs a book classification job from the library screen: it shows loading, sends the
 * classification request with a 10-second limit, then polls the classify GET endpoint for
 * classifyKey up to 30 times, 2 seconds apart. Polling ends early once a response has a non-empty
 * classification list and either shouldRefreshBooks reports new data or the reported total reaches
 * maxBooks; that list is then saved on the main thread. If no poll succeeds,
 * BookLibraryRefreshTask runs on the main thread. Any exception escaping the outer try goes to
 * ClassifyFailureHandler. The HTTP calls block and run on the caller's dispatcher, and only the UI
 * steps switch to Main.
 */
package unnamed

import com.elremex.wemedev.ui.BookLibraryActivity
import com.teltavik.bailing.config.Url
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.invoke
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import okhttp3.Request
import org.json.JSONObject

internal suspend fun ClassifyBooksFetcher(activity: BookLibraryActivity, classifyKey: String, maxBooks: Int, request: Request) {
        try {
            // 1. 先在主线程执行准备工作
            Dispatchers.Main { activity.showLoading() }

            activity.recordElapsedTime()

            // 2. 发送分类请求（添加超时保护）
            try {
                // runInterruptible lets the timeout interrupt the blocking request. A timeout or
                // failure is only timed and ignored, so polling starts either way.
                withTimeout(10000) {  // 10秒超时
                    runInterruptible { ClassificationRequestLambda(activity, request)() }
                }
                activity.recordElapsedTime()
            } catch (e: TimeoutCancellationException) {
                activity.recordElapsedTime()
            } catch (e: Exception) {
                e.message
                e.message
                activity.recordElapsedTime()
            }

            // 3. 轮询GET接口
            val pollInterval = 2000L  // 固定2秒间隔
            val maxRetries = 30  // 最大30次
            var attempt = 0
            // Starts at maxBooks and is replaced by each successful response's totalBooks; if that
            // key is absent, the last value is kept.
            var totalBooks = maxBooks
            // Shared with saveCategories, it carries the fallback flag of the latest successful
            // response.
            val isLastFallback = Ref.BooleanRef()  // 标记是否为fallback结果

            while (attempt < maxRetries) {
                attempt++

                Dispatchers.Main { activity.showLoading() }

                // 等待后再查询
                if (attempt > 1) {
                    // The first poll runs at once and later polls wait 2 seconds each, so the
                    // delays alone add up to about 58 seconds over 30 attempts.
                    delay(pollInterval)
                }

                // GET轮询
                val getUrl = "${Url.root}/api/books/classify/${classifyKey}"
                val getRequest = Request.Builder()
                    .url(getUrl)
                    .get()
                    .build()

                try {
                    activity.recordElapsedTime()

                    // A non-2xx response or an exception here does not stop polling; it just moves
                    // on to the next attempt.
                    val getResponse = activity.httpClient.newCall(getRequest).execute()
                    val responseBody = getResponse.body?.string() ?: ""
                    getResponse.code

                    if (getResponse.isSuccessful) {
                        val json = JSONObject(responseBody)
                        json.optBoolean("success", false)

                        // 检查是否为fallback结果
                        val isFallback = json.optBoolean("isFallback", false)
                        isLastFallback.element = isFallback

                        // 提取关键信息
                        val updatedAt = json.optLong("updatedAt", 0)
                        val requestId = json.optString("requestId", "")
                        totalBooks = json.optInt("totalBooks", totalBooks)

                        val classifications = activity.parseClassifications(json)
                        // A null classification result counts as zero entries, so it can never end
                        // polling.
                        val classificationsCount = classifications?.length() ?: 0
                        activity.countMatchedBooks(classifications)

                        activity.recordElapsedTime()

                        val hasValidMapping = classifications != null && classificationsCount > 0

                        // 检查是否需要刷新
                        val needRefresh = activity.shouldRefreshBooks(requestId, updatedAt)

                        // 成功条件：
                        // 1. 有分类映射数据
                        // 2. 数据版本变化 OR (maxBooks有效 且 totalBooks已达到预期)
                        val bookCountCheck = maxBooks > 0 && totalBooks >= maxBooks
                        // Example: with maxBooks 50, a total of 48 fails the count check and 50
                        // passes it. If maxBooks is 0 or less, only a change reported by
                        // shouldRefreshBooks can end polling.
                        if (hasValidMapping && (needRefresh || bookCountCheck)) {
                            Dispatchers.Main {
                                // classifications is non-null here because hasValidMapping already
                                // checked it.
                                activity.saveCategories(classifications!!, isLastFallback)
                            }
                            // Returning here also skips the refresh fallback after the loop.
                            return  // 成功，结束轮询
                        }
                        else {
                            // 数据不完整，更新UI显示
                            Dispatchers.Main {
                                activity.showLoading()
                            }
                        }
                    } else {
                        getResponse.code
                    }
                } catch (e: Exception) {
                    e.message
                    e.message
                    e.message
                    activity.recordElapsedTime()
                }

                // 如果是最后一次尝试，不需要延迟
                if (attempt == maxRetries) {
                    break
                }
            }

            // 4. 轮询次数用完
            if (attempt >= maxRetries) {
                // The loop leaves only by return or with attempt at maxRetries, so this runs
                // whenever no poll succeeded.
                Dispatchers.Main {
                    BookLibraryRefreshTask(maxBooks, activity, classifyKey).run()
                }
            }
        } catch (e: Exception) {
            e.message
            Dispatchers.Main { ClassifyFailureHandler(activity, e)() }
        }
    }
