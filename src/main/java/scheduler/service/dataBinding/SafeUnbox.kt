/*
 * Lets two-way data binding map a nullable Boolean to a primitive: unbox turns null into false,
 * and box reverses it.
 */
package scheduler.service.dataBinding

import androidx.databinding.InverseMethod

/**
 * データバインディング用に、null許容のBooleanを安全にプリミティブへ変換します
 * nullの場合はfalseとして扱います
 */
object SafeUnbox {
    @InverseMethod("box")
    @JvmStatic
    fun unbox(boxed: Boolean?): Boolean {
        return boxed ?: false
    }

    @JvmStatic
    fun box(unboxed: Boolean): Boolean? {
        return unboxed
    }
}
