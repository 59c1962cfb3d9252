/*
 * A callback interface whose onTaskDone receives any number of untyped results.
 */
package schoolapp.schoolapp.schoolapp.tns;

public interface TaskLoadedCallback {
    void onTaskDone(Object... values);
}
