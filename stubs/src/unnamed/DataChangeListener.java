/*
 * Stand-in for the realtime database client: hears the value at a path and each change of it.
 */
package unnamed;

public interface DataChangeListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DataError error);
}
