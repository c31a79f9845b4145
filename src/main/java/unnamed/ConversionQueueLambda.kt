/*
 * Drains the service's shared conversion queue one path at a time, resuming a path still recorded
 * as current before taking the queue head. For each path it reports progress, runs
 * ConversionWorkerLambda on the IO dispatcher, and records a finished, stopped or failed outcome.
 * Shared queue state is then cleared under queueLock and persisted. Only a finished conversion
 * leads to a completion broadcast and a delayed follow-up task. When nothing is left the service
 * is asked to stop if idle.
 */
package unnamed

import com.elremex.wemedev.service.TxtConversionForegroundService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Works through the service's conversion queue one path at a time until nothing is left.
 */
class ConversionQueueLambda(private val service: TxtConversionForegroundService) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            // The queue, queuedPaths and currentPath are read and changed together under
            // queueLock, and state is persisted inside the lock, so popping a path and marking it
            // current form one step.
            val nextPath: String? = synchronized(TxtConversionForegroundService.queueLock) {
                var currentBookId = TxtConversionForegroundService.currentPath
                // A non-null current path is returned without touching the queue, so a conversion
                // left unfinished is converted again before any queued path.
                if (currentBookId == null) {
                    val queue = TxtConversionForegroundService.queue
                    if (queue.isEmpty()) {
                        null
                    } else {
                        val nextPath = queue.removeFirst()
                        TxtConversionForegroundService.queuedPaths.remove(nextPath)
                        TxtConversionForegroundService.currentPath = nextPath
                        service.persistState()
                        nextPath
                    }
                } else {
                    currentBookId
                }
            }

            // Reached only when no path is current and the queue is empty.
            if (nextPath == null) {
                service.stopIfIdle()
                return
            }

            TxtConversionForegroundService.dispatchWaitingUpdates()
            TxtConversionTracker.unregister(nextPath)
            ImportStateStore.updateProgress(nextPath, 2, "正在转码")
            service.updateNotification(nextPath, 2, "正在转码", ongoing = true)

            // Reset when a stop or failure is reported, so only a finished conversion is announced
            var converted: String? = null
            var cancelled = false
            try {
                // The conversion itself runs on the IO dispatcher
                converted = withContext(Dispatchers.IO, ConversionWorkerLambda(service, nextPath))
                ImportStateStore.updateProgress(nextPath, 100, "转换完成")
            } catch (e: StopRequestException) {
                converted = null
                ImportStateStore.updateProgress(nextPath, 0, "已停止", isStopped = true)
            } catch (e: CancellationException) {
                converted = null
                cancelled = true
                throw e
            } catch (e: Exception) {
                converted = null
                ImportStateStore.updateProgress(nextPath, 100, "转换失败", isError = true)
            } finally {
                TxtConversionTracker.unregister(nextPath)
                // currentPath is cleared only if it still names this path, so the next iteration
                // picks up the following queued path. A cancelled conversion keeps it, so the next
                // start resumes it.
                val shouldOpenViewer = !cancelled && synchronized(TxtConversionForegroundService.queueLock) {
                    // The removal result is true only when this path was registered to be opened
                    // after conversion, and it becomes the flag passed to broadcastCompletion.
                    val removed = TxtConversionForegroundService.openAfterPaths.remove(nextPath)
                    TxtConversionForegroundService.waitingPaths.remove(nextPath)
                    if (TxtConversionForegroundService.currentPath == nextPath) {
                        TxtConversionForegroundService.currentPath = null
                    }
                    service.persistState()
                    removed
                }
                // Runs on every outcome, including cancellation.
                TxtConversionForegroundService.dispatchWaitingUpdates()

                // converted is null after a stop, cancellation or failure, so the broadcast and
                // the 1200 ms delayed task follow only a successful conversion.
                if (converted != null) {
                    service.broadcastCompletion(nextPath, converted, shouldOpenViewer)
                    service.handler.postDelayed(
                        TaskRunnable(nextPath, 7),
                        1200L
                    )
                }
            }
        }
    }
}
