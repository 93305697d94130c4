package com.dell.galtavel.model.log;

/**
 * One entry of the work log; its title is the error text of a failed statement.
 */
public class WorkLogItem {

    private final String title;

    public WorkLogItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
