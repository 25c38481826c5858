package jp.co.telririx.tlbsapp.utils

/**
 * One-shot value for LiveData: the content is handed out once by getContentIfNotHandled, while
 * peekContent always returns it.
 */
class Event<T>(private val content: T) {
    private var hasBeenHandled = false

    /** Returns the content the first time, null afterwards. */
    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) {
            return null
        }
        hasBeenHandled = true
        return content
    }

    /** Returns the content, whether or not it has been handled. */
    fun peekContent(): T = content
}
