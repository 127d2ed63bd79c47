/*
 * An OverlayResult carrying a task id, compared and hashed by that id alone.
 */
package app.split;

public final class TaskOk extends OverlayResult {
    public final int taskId;

    public TaskOk(int i) {
        this.taskId = i;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TaskOk)) {
            return false;
        }
        return this.taskId == ((TaskOk) obj).taskId;
    }

    public final int hashCode() {
        return Integer.hashCode(this.taskId);
    }

    public final String toString() {
        // For example task 12 prints as Ok(taskId=12).
        return "Ok(taskId=" + this.taskId + ")";
    }
}
