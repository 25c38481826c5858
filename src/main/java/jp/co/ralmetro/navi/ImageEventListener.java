/*
 * Gives image callbacks empty default bodies, so a subclass overrides only the single-image or
 * batch completion it needs.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public abstract class ImageEventListener
{
	public ImageEventListener() {}
	public void onGetCoreImageFinished(int requestId, int resultCode, ImgPictInfo result, String uri) {}
	public void onGetCoreImagesFinished(int requestId, int resultCode, ArrayList<ImgPictInfo> results, ArrayList<String> uriList) {}
}
