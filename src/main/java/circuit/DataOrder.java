package circuit;

/**
 * F1 2015 teams by the game's team id, with a team name and a car name for the race store. Ids
 * follow the same numbering as the 2016 table in app.f1data.Team.
 */
public enum DataOrder {
    Unknown(-1, "Unknown", "?"),
    RedBull(0, "Infiniti Red Bull Racing", "Red Bull"),
    Ferrari(1, "Scuderia Ferrari", "Ferrari"),
    McLaren(2, "McLaren Honda", "McLaren"),
    Lotus(3, "Lotus F1 Team", "Lotus"),
    Mercedes(4, "Mercedes AMG Petronas", "Mercedes"),
    Sauber(5, "Sauber F1 Team", "Sauber"),
    ForceIndia(6, "Sahara Force India", "Force India"),
    Williams(7, "Williams Martini Racing", "Williams"),
    ToroRosso(8, "Scuderia Toro Rosso", "Toro Rosso"),
    Manor(10, "Manor Marussia F1 Team", "Manor");

    private final int index;
    private final String teamName;
    private final String carName;

    DataOrder(int index, String teamName, String carName) {
        this.index = index;
        this.teamName = teamName;
        this.carName = carName;
    }

    public final String getTeamName() { return teamName; }
    public final String getCarName() { return carName; }

    // Any id without a team yields Unknown.
    public static DataOrder byIndex(int index) {
        for (DataOrder d : DataOrder.values()) if (d.index == index) return d;
        return Unknown;
    }
}
