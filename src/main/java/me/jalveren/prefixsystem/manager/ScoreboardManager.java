package me.jalveren.prefixsystem.manager;

import me.jalveren.prefixsystem.PrefixSystem;
import me.jalveren.prefixsystem.util.PrefixUtils;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class ScoreboardManager {

    /**
     * Builds a new scoreboard for this viewer, with one team per group that carries that group's tab
     * prefix.
     */
    public static void setScoreboard(Player player) {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getNewScoreboard();

        //Setup all player teams and add his.
        for (Player all : Bukkit.getOnlinePlayers()) {
            //Get group by playerGroup hashmap because this is needed to get the right values for the players
            String groupName = PrefixUtils.playerGroup.get(all.getName());
            String groupRanking = PrefixSystem.getInstance().getGroupManager().getRanking(groupName);
            String prefix = ChatColor.translateAlternateColorCodes('&', PrefixSystem.getInstance().getGroupManager().getPrefix(groupName));

            // Groups without a ranking fall into team "z", the lowest.
            if (groupRanking == null) groupRanking = "z";

            //Create team
            // Each group gets its own team, named by its ranking and then its place in the group list, so
            // groups that share a ranking each keep their prefix and the tab list still sorts by ranking.
            String teamName = groupRanking + PrefixUtils.groupNames.indexOf(groupName);
            Team team = scoreboard.getTeam(teamName);
            if (team == null) {
                team = scoreboard.registerNewTeam(teamName);
                team.setPrefix(prefix);
                team.addEntry(groupName);
            }
            if (team.getEntries().contains(groupName)) team.addPlayer(all);
        }

        player.setScoreboard(scoreboard);
        // Stored by player name so it can be found again later.
        PrefixUtils.playerScoreboard.put(player.getName(), scoreboard);
    }

    public static void clearScoreboard(Player player) {
        player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
    }

}
