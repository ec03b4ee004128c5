/*
 * Stand-in for the realtime database client: the value at a path, mapped to a class through Gson.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Values are mapped with Gson here, not with the client's own class mapping.
 */
public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        return new Gson().fromJson(value, type);
    }
}
