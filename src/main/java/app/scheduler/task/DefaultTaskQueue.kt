/*
 * A task queue over TaskNode, built by passing false to BaseTaskQueue.
 */
package app.scheduler.task

import app.scheduler.queue.BaseTaskQueue

class DefaultTaskQueue : BaseTaskQueue<TaskNode>(false)
