/*
 * Stand-in for the realtime database client: why a read was cancelled.
 */
package unnamed;

public class DataError {
}
