/*
 * Callback for one log upload, given the file and whether the upload succeeded.
 */
package com.iqiyi.qilin.trans.request.upload;

public interface UploadListener {
    void onUploadResult(String file, boolean success);
}
