/*
 * Resolves a car or team id to a display colour and name for whichever telemetry feed AppSettings
 * currently selects, and holds per-car id, speed and tyre compound values. The static carColor and
 * carName read the feed on every call and dispatch to that feed's own team or car table, so the
 * same id can give different results after the feed changes. Instances are plain holders whose
 * fields start as -1, -1 and NOT_SET until a setter runs.
 */
package telemetry;

import app.catalog.CarCatalog;
import app.cars.Ams2CarId;
import app.race2.RaceColors;
import app.timing.CarModel;
import game.TyreCompound;
import javafx.scene.paint.Color;
import telemetry8.Telemetry;

public final class CarInfo {

    /**
     * Only the FEED_F12016 to FEED_F12020 cases use the id; every other listed feed gets
     * ANTIQUEWHITE whatever the id.
     */
    public static Color carColor(int id) {
        switch (AppSettings.getFeed()) {
            case FEED_AMS2:
            case FEED_PC2:
                return Color.ANTIQUEWHITE;
            case FEED_F12016:
                return app.f1data.Team.colorOf(id);
            case FEED_F12017:
                return telemetry2.TeamInfo.colorOf(id);
            case FEED_F12018:
                return packet.Team.colorOf(id);
            case FEED_F12019:
                return telemetry3.Team.getColorById(id);
            case FEED_F12020:
                return telemetry4.Team.colorForId(id);
            case FEED_F12013:
            case FEED_F12014:
            case FEED_F12015:
                return Color.ANTIQUEWHITE;
            case FEED_DR2:
                return Color.ANTIQUEWHITE;
            case FEED_ACC:
                return Color.ANTIQUEWHITE;
            // A feed without a case throws IllegalArgumentException in debug mode and otherwise
            // falls back to the RaceColors contrast colour.
            default:
                if (Telemetry.isDebugMode()) {
                    throw new IllegalArgumentException("bad not implemented for this feed ");
                }
                return RaceColors.getContrastColor();
        }
    }

    public static String carName(int id) {
        switch (AppSettings.getFeed()) {
            case FEED_ACC:
                return CarModel.fromId(id).getShortName();
            case FEED_AMS2:
                return Ams2CarId.fromId(id).name();
            case FEED_DR2:
                return CarCatalog.getDescription(id);
            case FEED_PC2:
                return telemetry6.CarModel.fromId(id).name();
            case FEED_F12019:
                return telemetry3.Team.fromId(id).getShortName();
            case FEED_F12020:
                return telemetry4.Team.fromId(id).getName();
            case FEED_F12018:
                return packet.Team.fromId(id).getShortName();
            case FEED_F12017:
                return telemetry2.TeamInfo.fromId(id).getShortName();
            case FEED_F12016:
                return app.f1data.Team.fromId(id).getShortName();
            // The FEED_F12013 to FEED_F12015 cases ignore the id and return one fixed name per
            // feed.
            case FEED_F12013:
                return "F12013 Car";
            case FEED_F12014:
                return "F12014 Car";
            case FEED_F12015:
                return "F12015 Car";
            // Unhandled feeds throw only in debug mode; otherwise they get a fixed generic name.
            default:
                if (Telemetry.isDebugMode()) {
                    throw new IllegalArgumentException("bad not implemented for this feed ");
                }
                return "Car with no name";
        }
    }

    /**
     * A value of -1 marks an id or speed that has not been set yet.
     */
    private int carId = -1;
    private float speed = -1;
    private TyreCompound state = TyreCompound.NOT_SET;

    public final int getCarId() {
        return carId;
    }

    public final void setCarId(int carId) {
        this.carId = carId;
    }

    public final float getSpeed() {
        return speed;
    }

    public final void setSpeed(float speed) {
        this.speed = speed;
    }

    public final TyreCompound getState() {
        return state;
    }

    public final void setState(TyreCompound state) {
        this.state = state;
    }
}
