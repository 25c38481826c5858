/*
 * Callback base for memory-point results: every method has an empty body, so a subclass overrides
 * only the events it needs and the others are ignored. Each callback receives a requestId and a
 * MemoryPointControllerResultCode.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public abstract class MemoryPointEventListener
{
	public MemoryPointEventListener() {}
	public void onSavePointFinished(int requestId, MemoryPointControllerResultCode resultCode, MemoryPoint memoryPoint) {}
	public void onEditPointsFinished(int requestId, MemoryPointControllerResultCode resultCode, ArrayList<MemoryPoint> memoryPoints) {}
	public void onRemovePointsFinished(int requestId, MemoryPointControllerResultCode resultCode) {}
	public void onResultPointsList(int requestId, MemoryPointControllerResultCode resultCode, int pointsNum, boolean finished, ArrayList<MemoryPoint> memoryPoints) {}
	public void onGetHomeInfoFinished(int requestId, MemoryPointControllerResultCode resultCode, MemoryPoint memoryPoint) {}
}
