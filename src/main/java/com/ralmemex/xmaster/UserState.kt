package com.ralmemex.xmaster

/** Where a background task stands. */
enum class TaskStatus { RUNNING, SUCCESS, FAILED }

/**
 * A task's state as the screens observe it. Two states are equal when they are of one kind, so a
 * `when` on a new instance (`UserState.ErrorState() -> ...`) matches any state of that kind.
 */
sealed class UserState(val status: TaskStatus, val message: String? = null) {
    class Progress : UserState(TaskStatus.RUNNING)
    class Empty : UserState(TaskStatus.RUNNING)
    class LoadingState : UserState(TaskStatus.SUCCESS)
    class ErrorState(message: String? = null) : UserState(TaskStatus.FAILED, message)

    override fun equals(other: Any?) = other != null && other.javaClass == javaClass

    override fun hashCode() = javaClass.hashCode()
}
