/*
 * Holds only a row's id; the package-private constructor means rows are created only inside this
 * package.
 */
package unnamed;

/**
 * A row of UrlHistoryStore.
 */
public class UrlHistory {
    private int id;

    UrlHistory(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
