/*
 * Stand-in for the realtime database client: why a read was cancelled.
 */
package unnamed;

public class DataError {
    private final String message;

    DataError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
