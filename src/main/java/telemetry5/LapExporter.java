/*
 * Writes one recorded opponent lap as a comma-separated text file in the opponent laps directory.
 * The file holds a summary line with formatted times, penalties and driver name, a setup column
 * header, a row of the recorder's buffer values, a column header, and one row per sample. Laps
 * with fewer than 500 samples produce no file.
 */
package telemetry5;

import codec.TimingFormat;
import telemetry.AppSettings;
import telemetry.RaceStore;
import telemetry8.Telemetry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;

public final class LapExporter {

	private OpponentRecorder lap;

	public LapExporter(OpponentRecorder lap) {
		new DecimalFormat ( "######.#####" ) ;
		this.lap = lap;
	}

	public final void exportLap(String filename, String driverName) {

		// too small to be saved ?!
		if ( lap.samples.size() < 500 ) {
			return ;
		}

		File dir = new File ( Telemetry.getOpponentLapsDir() );
		if ( !dir.exists() ) {
			dir.mkdirs();
		}

		try ( BufferedWriter out = new BufferedWriter(new FileWriter(Telemetry.getOpponentLapsDir() + filename )) ) {

			// Uses the given driver name unless it is empty; otherwise it uses the race store's
			// cached name for the key's driver id.
			String headerInfoText = "Opponent,1," + AppSettings.getFeed().getShortName() + " Opponent data," + TimingFormat.formatSecondsValue(lap.driverKey.getBestTime()) + ","
					+ TimingFormat.formatSecondsValue(lap.driverKey.getTotalTime()) + ","
					+ TimingFormat.formatSecondsValue(lap.driverKey.getTopSpeed()) + "," + lap.driverKey.getPenalties()
					+ ","// penalties
					+ "0,"
					+ ((!driverName.equalsIgnoreCase("")) ? driverName : RaceStore.getDriverNameCached(lap.driverKey.getDriverId()))
					;

			out.write(headerInfoText + "\n");

			String setupHeaderData = ( "FWing, RWing, OnThrottle, OffThrottle, FrontCamber, RearCamber " //
					+ ",FrontToe, RearToe, FrontSusp, RearSusp, FrontAntiRoll, RearAntiRoll" //
					+ ",FrontSuspH, RearSuspH, BrakePressure, BrakeBias, FrontTyrePressure, RearTyrePressure" //
					+ ",Ballast,FuelLoad" );

			out.write(setupHeaderData + "\n");

			String setupString = TimingFormat.joinFloatsComma(lap.buffer.toFloatArray());

			out.write(setupString + "\n");

			String headerText = "laptime,lapdistance,speed,throttle,brake,steer, clutch,gear,drs,revs,x,y,z";

			out.write(headerText + "\n");
			String data = null;

			// Starts at index 1, so the first sample is never written.
			for ( int i = 1; i < lap.samples.size(); i++ ) {
				data = TimingFormat.joinFloats(((CarSample) lap.samples.get(i)).toFloatArray());

				// early samples are only written before the end of the track
				if ( i < 400 ) {
					if ( ((CarSample) lap.samples.get(i)).getLapDistance() < (Telemetry.getCurrentTrack().getLength() - 5) ) {

						out.write(data + "\n");
					}
				} else {
					out.write(data + "\n");
				}

				// stop at the end of the lap
				if ( ((CarSample) lap.samples.get(i)).getLapDistance() > (Telemetry.getCurrentTrack()
						.getLength() - 5)
						&& i > 600 ) {

					out.close();
					return ;
				}

			}

			out.close();

		} catch ( IOException e ) {
			if ( Telemetry.isDebugMode() ) {
				e.printStackTrace(System.out);
			}
		}

		// Reached only after the loop runs out or after an IOException; the early return leaves
		// the field set.
		lap = null;

	}

}
