/*
 * Callbacks that report progress, a saved file, a failed save with its cause, and the end of
 * processing.
 */
package com.dalsafen.tuoxiangl.utils.video;

import java.io.File;

public interface HttpFileListener {
  public void onProcessEnd();
  
  public void onProgressUpdate(int rate);

  public void onSaveSuccess(File file);//存储成功时执行
  
  public void onSaveFailed(File file, Exception exception);//存储失败时执行
}
