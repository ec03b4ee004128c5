/*
 * Stand-in for the realtime database client: a path in the JSON tree of DataManager's file.
 * A listener hears the value soon after it is added and again each time the file changes, which
 * is looked for about once a second on the main looper, as the realtime database pushes changes,
 * until the listener is removed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Changes are not pushed here. The file's modification time is checked about once a second on the
 * main thread, and the whole file is parsed again on each change. A failed read or parse, or a
 * root that is not an object under a child path, goes to onCancelled.
 */
public class DataReference {
    private static final long POLL_MILLIS = 1000;
    private final String path;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<DataChangeListener, Runnable> polls = new HashMap<>();

    DataReference(String path) {
        this.path = path;
    }

    public void addValueListener(final DataChangeListener listener) {
        Runnable poll = new Runnable() {
            private long lastModified = -1;

            @Override
            public void run() {
                File file = DataManager.getInstance().getFile();
                long modified = file.lastModified();
                if (modified != lastModified) {
                    lastModified = modified;
                    deliver(file, listener);
                }
                handler.postDelayed(this, POLL_MILLIS);
            }
        };
        polls.put(listener, poll);
        handler.post(poll);
    }

    public void removeValueListener(DataChangeListener listener) {
        handler.removeCallbacks(polls.remove(listener));
    }

    private void deliver(File file, DataChangeListener listener) {
        JsonElement value;
        try (Reader reader = new FileReader(file)) {
            value = JsonParser.parseReader(reader);
            if (path != null) {
                value = value.getAsJsonObject().get(path);
            }
        } catch (IOException | RuntimeException e) {
            listener.onCancelled(new DataError());
            return;
        }
        listener.onDataChange(new DataSnapshot(value == null ? JsonNull.INSTANCE : value));
    }
}
