/*
 * Receives one batch's results: a map from each successful path to its name, plus the failed
 * paths.
 */
package com.raltevo.storage.longstorage.interrupt;

import java.util.List;
import java.util.Map;

public interface UploadListener {
    //上传结束
    void onUploadComplete(Map<String, Object> success, List<String> failure);
}
