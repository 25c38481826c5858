/*
 * Process-wide holder for an Android Context and a ViewGroup, with an enabled flag and a paused
 * flag. The Context and ViewGroup are held through weak references, so holding them does not keep
 * them from being garbage collected. release drops the singleton, and the next getInstance builds
 * a fresh holder. Callers that still hold the old object keep using it, and its references are now
 * null.
 */
package jp.co.ralmetro.hmi.common;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import jp.co.ralmetro.hmi.util.HmiLog;

public class ContextHolder {
  private static final Object LOCK = new Object();
  /**
   * Created eagerly when the class loads; only release sets it to null, and getInstance then
   * recreates it on demand.
   */
  private static ContextHolder instance = new ContextHolder();
  private WeakReference contextRef = null;
  private WeakReference viewGroupRef = null;
  private boolean enabled = false;
  private boolean paused = false;

  public static ContextHolder getInstance() {
    synchronized (LOCK) {
      if (instance == null){
        instance = new ContextHolder();
      }
    }
    return instance;
  }

  public void setContext(Context context) {
    contextRef = new WeakReference(context);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isPaused() {
    return paused;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public Context getContext() {
    // Returns null both before setContext is called and after the referenced Context has been
    // collected.
    return contextRef != null?(Context) contextRef.get():null;
  }

  /**
   * Same rule as getContext: null when no ViewGroup was set or when it has been collected.
   */
  public ViewGroup getViewGroup() {
    HmiLog.traceIn();
    ViewGroup viewGroup = null;
    if(viewGroupRef != null){
      viewGroup = (ViewGroup) viewGroupRef.get();
    }
    HmiLog.traceOut(viewGroup);
    return viewGroup;
  }

  private static void clearInstance() {
    instance = null;
  }

  public void setViewGroup(ViewGroup viewGroup) {
    viewGroupRef = new WeakReference(viewGroup);
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  /**
   * Clears both references and the static instance under LOCK; the enabled and paused flags on
   * this object keep their values.
   */
  public void release(){
    HmiLog.traceIn();
    synchronized (LOCK) {
      contextRef = null;
      viewGroupRef = null;
      clearInstance();

    }
    HmiLog.traceOut();
  }

    /** The head unit's screen is there while the holder is enabled. */
    public boolean isSdlConnected() {
        return isEnabled();
    }
}
