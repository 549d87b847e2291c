/*
 * Orders TaskDBEntity objects by type ascending. Within one type, tasks with start times on both
 * sides come newest first; otherwise creation time decides, also newest first. compare casts both
 * arguments, so any other element type throws ClassCastException. compareTasks repeats the same
 * logic for typed arguments.
 */
package com.elmelia.tm.task.sort;

import com.elmelia.tm.db.entity.TaskDBEntity;

import java.util.Comparator;

public final class TaskComparator implements Comparator<Object> {
    @Override
    public final int compare(Object lhs, Object rhs) {
        TaskDBEntity lhsTask = (TaskDBEntity)lhs;
        TaskDBEntity rhsTask = (TaskDBEntity)rhs;

        // A lower type comes first; times are compared only between tasks of the same type.
        if (lhsTask.getType() < rhsTask.getType()) {
            return -1;
        }
        // Reached only when the left type is not lower, so this branch means equal types: types 2
        // and 2 compare times, while types 3 and 2 fall through to 1.
        if (lhsTask.getType() <= rhsTask.getType()) {
            if ((lhsTask.getStartTime() != null) && (rhsTask.getStartTime() != null)) {
                // Equal start times compare as 0.
                return rhsTask.getStartTime().compareTo(lhsTask.getStartTime());
            } else {
                // Used when either start time is null; a null creation time on the right-hand task
                // then throws NullPointerException.
                return rhsTask.getCreatTime().compareTo(lhsTask.getCreatTime());
            }
        }
        return 1;
    }

    private static int compareTasks(TaskDBEntity lhsTask,TaskDBEntity rhsTask) {
        if (lhsTask.getType() < rhsTask.getType()) {
            return -1;
        }
        if (lhsTask.getType() <= rhsTask.getType()) {
            if ((lhsTask.getStartTime() != null) && (rhsTask.getStartTime() != null)) {
                return rhsTask.getStartTime().compareTo(lhsTask.getStartTime());
            } else {
                return rhsTask.getCreatTime().compareTo(lhsTask.getCreatTime());
            }
        }
        return 1;
    }

}
