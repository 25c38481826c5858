/*
 * Listener notified with a status code when backup data has been stored or restored.
 */
package jp.co.ralmetro.hmi.common;

import java.util.EventListener;

public interface BackUpMemoryPointListener extends EventListener {

  public void catchStoreBackUpDataFinished(int status);

  public void catchRestoreBackUpDataFinished(int status);


}
