/*
 * Supplies an empty street-change callback so that subclasses override it only when needed.
 */
package jp.co.ralmetro.navi;

@SuppressWarnings("UnusedDeclaration")
public abstract class MapMatchedPositionEventListener
{
	public MapMatchedPositionEventListener() {}
	public void onCurrentStreetChanged(StreetInfo streetInfo) {}
}
