/*
 * Empty abstract base type that declares no members of its own.
 */
package jp.co.ralmetro.hmi.event;

public abstract class HmiEventBase
{
}
