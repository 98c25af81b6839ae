// Stand-in (stubs/) for Bukkit's ScoreboardManager, not the real class.
package org.bukkit.scoreboard;

public class ScoreboardManager {

    public Scoreboard getNewScoreboard() {
        return new Scoreboard();
    }
}
