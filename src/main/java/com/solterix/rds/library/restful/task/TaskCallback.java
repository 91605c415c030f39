package com.solterix.rds.library.restful.task;

import com.solterix.rds.library.restful.RestResult;

/**
 * Esito di un task REST, sul thread principale.
 */
public interface TaskCallback {
    void onTaskComplete(RestResult result);
}
