package me.jalveren.prefixsystem.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;

import me.jalveren.prefixsystem.mysql.MySQLConnector;

/**
 * All methods share the preparedStatement and resultSet fields, so calls must not overlap.
 */
public class MySQLManager extends MySQLConnector {

    private PreparedStatement preparedStatement = null;
    private ResultSet resultSet;

    public MySQLManager() {
        // The database is touched only when mysql.enabled is true; GroupManager then picks MySQL
        // through isConnected.
        if (FileManager.mySQLConfiguration.getBoolean("mysql.enabled")) {
            if (isConnected()) {
                createTable();
            } else {
                connect();
                createTable();
            }
        }
    }

    private void createTable() {
        try {
            //Create the table
            preparedStatement = getStatement("CREATE TABLE IF NOT EXISTS Groups (Name VARCHAR(16), Perm VARCHAR(16), Prefix VARCHAR(16), ChatPrefix VARCHAR(16), ChatSuffix VARCHAR(16), Ranking VARCHAR(1))");
            preparedStatement.executeUpdate();
            preparedStatement.close();
            //Create the default group
            if(!existGroup("default")) createGroup("default", "", "&7U &8» &7", "&7U &8| &7", " &8» &f", "z");
        } catch (Exception ignored) {

        }
    }

    //Only the columns of the Groups table may be put into a statement
    private static boolean isColumn(String key) {
        // The column name is pasted into the SQL, so only these names are allowed through.
        if (key == null) return false;
        for (String column : new String[] {"Name", "Perm", "Prefix", "ChatPrefix", "ChatSuffix", "Ranking"}) {
            if (column.equalsIgnoreCase(key)) return true;
        }
        return false;
    }

    public boolean existGroup(String groupName) {
        try {
            // Returns true if at least one row exists. A query error also returns false, which in
            // createTable leads to another insert attempt.
            preparedStatement = getStatement("SELECT * FROM Groups WHERE Name= ?");
            preparedStatement.setString(1, groupName);
            resultSet = preparedStatement.executeQuery();
            boolean result = resultSet.next();
            resultSet.close();
            preparedStatement.close();
            return result;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Since Name is not unique, creating an existing name adds a second row. A failed insert, such
     * as a value longer than its column, is thrown to the caller.
     */
    public void createGroup(String groupName, String permission, String prefix, String chatPrefix, String chatSuffix, String ranking) {
        try {
            preparedStatement = getStatement("INSERT INTO Groups (Name, Perm, Prefix, ChatPrefix, ChatSuffix, Ranking) VALUES (?, ?, ?, ?, ?, ?)");
            preparedStatement.setString(1, groupName);
            preparedStatement.setString(2, permission);
            preparedStatement.setString(3, prefix);
            preparedStatement.setString(4, chatPrefix);
            preparedStatement.setString(5, chatSuffix);
            preparedStatement.setString(6, ranking);
            preparedStatement.executeUpdate();
            preparedStatement.close();
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    public void deleteGroup(String groupName) {
        try {
            preparedStatement = getStatement("DELETE FROM Groups WHERE Name= ?");
            preparedStatement.setString(1, groupName);
            preparedStatement.executeUpdate();
            preparedStatement.close();
        } catch (Exception ignored) {

        }
    }

    public void editGroup(String groupName, String key, String value) {
        // Unknown keys are dropped without a message; the match ignores case. A failed update is
        // thrown to the caller.
        if (!isColumn(key)) return;
        try {
            preparedStatement = getStatement("UPDATE Groups SET " + key + "= ? WHERE Name= ?");
            preparedStatement.setString(1, value);
            preparedStatement.setString(2, groupName);
            preparedStatement.executeUpdate();
            preparedStatement.close();
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    public String getFromGroup(String groupName, String key) {
        try {
            // The key is pasted into the SQL unchecked; GroupManager passes only fixed column
            // names. Only the first row is read, and it returns null when no row exists or on
            // error.
            preparedStatement = getStatement("SELECT " + key + " FROM Groups WHERE Name= ?");
            preparedStatement.setString(1, groupName);
            resultSet = preparedStatement.executeQuery();
            String result = null;
            if (resultSet.next()) {
                result = resultSet.getString(key);
            }
            resultSet.close();
            preparedStatement.close();
            return result;
        } catch (Exception ex) {
            return null;
        }
    }

    public ArrayList<String> getGroups() {
        try {
            preparedStatement = getStatement("SELECT Name FROM Groups");
            resultSet = preparedStatement.executeQuery();
            ArrayList<String> groups = new ArrayList<>();
            //check if theres a result or not
            if(!resultSet.next()) resultSet = preparedStatement.executeQuery();
            // The second query re-reads every row, and contains() keeps names from being added
            // twice, including duplicate Name rows.
            while (resultSet.next()) {
                if (!groups.contains(resultSet.getString("Name"))) {
                    if (!resultSet.getString("Name").equals("default")) groups.add(resultSet.getString("Name"));
                }
            }
            resultSet = preparedStatement.executeQuery();
            //Query again so the row consumed by the check above is read too
            while (resultSet.next()) {
                if (!groups.contains(resultSet.getString("Name"))) {
                    if (!resultSet.getString("Name").equals("default")) groups.add(resultSet.getString("Name"));
                }
            }
            //sort the groups so theres no random oder all the time
            Collections.sort(groups);
            //Add the default group as last group
            groups.add("default");
            resultSet.close();
            preparedStatement.close();
            return groups;
            //error
        } catch (Exception ex) {
            // Returns null on error, whereas the file backend always returns a list.
            return null;
        }
    }

    /**
     * The result holds distinct Perm values, including the default group's empty permission.
     */
    public ArrayList<String> getPermissions() {
        try {
            preparedStatement = getStatement("SELECT Perm FROM Groups");
            resultSet = preparedStatement.executeQuery();
            ArrayList<String> permissions = new ArrayList<>();
            //check if theres a result or not
            if(!resultSet.next()) resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                if (!permissions.contains(resultSet.getString("Perm"))) {
                    permissions.add(resultSet.getString("Perm"));
                }
            }
            resultSet = preparedStatement.executeQuery();
            //Query again so the row consumed by the check above is read too
            while (resultSet.next()) {
                if (!permissions.contains(resultSet.getString("Perm"))) {
                    permissions.add(resultSet.getString("Perm"));
                }
            }
            //sort the permissions so theres no random oder all the time
            Collections.sort(permissions);
            resultSet.close();
            preparedStatement.close();
            return permissions;
            //error
        } catch (Exception ex) {
            return null;
        }
    }

    public String getGroupByPermission(String permission) {
        try {
            // When several groups share a permission, only the first row returned is used.
            preparedStatement = getStatement("SELECT Name FROM Groups WHERE Perm= ?");
            preparedStatement.setString(1, permission);
            resultSet = preparedStatement.executeQuery();
            String groupName = null;
            if (resultSet.next()) {
                groupName = resultSet.getString("Name");
            }
            resultSet.close();
            preparedStatement.close();
            return groupName;
        } catch (Exception ex) {
            return null;
        }
    }

}
