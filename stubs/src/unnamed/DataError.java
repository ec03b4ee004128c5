/*
 * Stand-in for the realtime database client: what onCancelled is handed when a read fails.
 */
package unnamed;

/**
 * This error carries no code or message, unlike the client's real error.
 */
public class DataError {
}
