/*
 * Callback that takes one value of type T and returns nothing.
 */
package jp.co.ralmetro.hmi.common;

public interface Consumer<T> {
  void accept(T value);
}
