/*
 * Each task is wrapped, in a SwitchRunnable for kind 0 and a DispatchRunnable otherwise, then
 * queued, and execute hands a wrapper on only when none is active. Reads and writes of tasks and
 * active happen only while holding lock. Kind also decides whether dispatch casts executor to
 * TaskExecutor.
 */
package unnamed

import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * Runs submitted tasks one at a time, in submission order, on the wrapped executor.
 */
class SerialExecutor : Executor {
    val executor: Executor
    val tasks: ArrayDeque<Runnable>
    val `lock`: Any
    val kind: Int
    var `active`: Runnable? = null

    constructor(executor: Executor) {
        kind = 1
        this.executor = executor
        tasks = ArrayDeque()
        `lock` = Any()
    }

    constructor(executor: TaskExecutor) {
        kind = 0
        tasks = ArrayDeque()
        `lock` = Any()
        this.executor = executor
    }

    override fun execute(block: Runnable) {
        when (`kind`) {
            0 -> synchronized(`lock`) {
                tasks.add(SwitchRunnable(0, this, block))
                if (`active` == null) {
                    // This call runs with lock already held; JVM monitors are reentrant, so the
                    // nested synchronized in scheduleNext does not block.
                    scheduleNext()
                }
            }
            else -> synchronized(`lock`) {
                tasks.offer(DispatchRunnable(9, block, this))
                if (`active` == null) {
                    scheduleNext()
                }
            }
        }
    }

    fun scheduleNext() {
        when (`kind`) {
            0 -> synchronized(`lock`) {
                val nextTask = tasks.poll()
                // Active becomes null when the queue is empty, so the next execute call restarts
                // dispatch.
                `active` = nextTask
                if (nextTask != null) {
                    (this.executor as TaskExecutor).execute(nextTask)
                }
            }
            else -> synchronized(`lock`) {
                val poll = tasks.poll()
                `active` = poll
                if (poll != null) {
                    executor.execute(poll)
                }
            }
        }
    }
}
