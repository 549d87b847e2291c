package com.elmelia.tm.task.sort;

import com.elmelia.tm.db.entity.TaskDBEntity;

import java.util.Comparator;

/**
 * Orders tasks for a list: among tasks whose type passes the check, the later start time comes
 * first, or the later creation time when either start time is null.
 */
public final class TaskComparator implements Comparator<Object> {
    @Override
    public final int compare(Object lhs, Object rhs) {
        TaskDBEntity lhsTask = (TaskDBEntity)lhs;
        TaskDBEntity rhsTask = (TaskDBEntity)rhs;

        // When the left type is greater the result is always 1, whatever the times, so swapping
        // the arguments does not flip the sign.
        if (lhsTask.getType() <= rhsTask.getType()) {
            if ((lhsTask.getStartTime() != null) && (rhsTask.getStartTime() != null)) {
                // Equal start times return -1 in both argument orders, so the result is never 0.
                if (!lhsTask.getStartTime().before(rhsTask.getStartTime())) {
                    return -1;
                }
                return 1;
            } else if (!lhsTask.getCreatTime().before(rhsTask.getCreatTime())) {
                return -1;
            } else {
                return 1;
            }
        }
        return 1;
    }

    /**
     * Holds the same logic as compare but nothing shown calls it, so a change to one must be
     * copied to the other.
     */
    private static int compareTasks(TaskDBEntity lhsTask,TaskDBEntity rhsTask) {
        if (lhsTask.getType() <= rhsTask.getType()) {
            if ((lhsTask.getStartTime() != null) && (rhsTask.getStartTime() != null)) {
                if (!lhsTask.getStartTime().before(rhsTask.getStartTime())) {
                    return -1;
                }
                return 1;
            } else if (!lhsTask.getCreatTime().before(rhsTask.getCreatTime())) {
                return -1;
            } else {
                return 1;
            }
        }
        return 1;
    }

}
