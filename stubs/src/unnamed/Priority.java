/*
 * Stand-in for the networking library: a request's priority.
 */
package unnamed;

public enum Priority {
    MEDIUM
}
