/*
 * Declares an empty abstract base type with no fields or methods.
 */
package jp.co.ralmetro.navi.platform;

public abstract class AbstractPlatformBase
{
}
