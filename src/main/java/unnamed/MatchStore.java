/*
 * Holds three process-wide lists shared by the tabs. Interface fields are implicitly static and
 * final, so the lists are never replaced; only their contents change, and every screen sees the
 * same contents.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The match lists shared by the tabs: live, finished and upcoming.
 */
public interface MatchStore {
    List<MatchItem> liveMatches = new ArrayList<>();
    List<MatchItem> resultMatches = new ArrayList<>();
    List<MatchItem> matches = new ArrayList<>();
}
