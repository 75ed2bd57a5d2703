/*
 * Wraps a Runnable as a TaskNode whose run executes it and then tells its owning queue that the
 * task finished.
 */
package app.scheduler.task

import app.scheduler.Tasks

class RunnableTask(
    val runnable: Runnable, time: Long,
    queue: TaskQueue,
) : TaskNode(time, queue) {

    override fun run() {
        try {
            runnable.run()
        } finally {
            queue.complete()
        }
    }

    override fun toString(): String {
        return "Task[" + Tasks.className(runnable) + '@' + Tasks.identityHash(runnable) +
                ", " + time + ", " + queue + ']'
    }
}
