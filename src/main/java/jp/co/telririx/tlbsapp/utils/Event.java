package jp.co.telririx.tlbsapp.utils;

import androidx.annotation.Nullable;

/**
 * One-shot value for LiveData: the content is handed out once by getContentIfNotHandled, while
 * peekContent always returns it.
 */
public class Event<T> {
    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    /** Returns the content the first time, null afterwards. */
    @Nullable
    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }

    /** Returns the content, whether or not it has been handled. */
    public T peekContent() {
        return content;
    }
}
