package com.dell.galtavel.model.log;

import java.util.List;

/**
 * The work log: the failed statements of this session, oldest first.
 */
public interface ILog {

    List<WorkLogItem> getItems();

    /**
     * The newest item, or null when the log is empty.
     */
    WorkLogItem getLastItem();
}
