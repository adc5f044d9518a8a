/*
 * Writes one session of telemetry to a CSV file on its own thread, then stores the file name, or a
 * "Failed: " form of it, as the session comment. The owner recorder supplies the session: first
 * its basic data line, then samples 1 through getLapCount. The recorder formats each sample into a
 * row. Column names come from TelemetryField in the same order that formatRow walks it, so the
 * header and the values line up.
 */
package telemetry2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import app.race.TelemetryPacket;
import telemetry8.Telemetry;

final class CsvFileWriter implements Runnable {
	
	private final DecimalFormat format;
	private TelemetryRecorder recorder;
	private TelemetryRecorder owner;

	
	/**
	 * owner provides the session and recorder provides the row formatting; startWriting passes the
	 * same recorder for both.
	 */
	CsvFileWriter(TelemetryRecorder parent, TelemetryRecorder from) {
		owner = parent;
		format = new DecimalFormat("######.#####");
		recorder = from;
	}

	
	@Override
	public final void run() 
	{
		String fileName = buildFileName();
		BufferedWriter out = null;
		String header;
		try {
			out = new BufferedWriter(new FileWriter(fileName));
			header = owner.session.getBasicData().toCsvLine();
			out.write(header + "\n");
			header = buildHeader();
			out.write(header + "\n");
			
			for ( int sample = 1; sample <= owner.session.getLapCount(); sample++ ) 
			{
				final TelemetryPacket row = owner.session.getSample( sample );
				out.write(recorder.formatRow(row));
			}
			out.close();
		}
		catch (IOException e) {fileName = "Failed: " + fileName;}		
		finally {if (out != null) try {out.close();} catch (IOException ignored) {}}
		owner.session.setComment(fileName);
	}

	private String buildFileName()	{
		// The lap time is written with at most three decimals, a '.' separator and no grouping, so
		// 83.4567 becomes "83.457".
		format.setMaximumFractionDigits(3);
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');		
		format.setDecimalFormatSymbols(symbols);
		format.setGroupingUsed(false);
		String fileName = "";
		try {fileName = "f1_perfview_" + owner.session.getSessionPrefix();}
		catch (Exception e) {fileName = "failed_to_get_name_";}
		try {fileName += format.format(owner.session.getLapTime()) + ".csv";}
		catch (Exception e) {fileName += "0.000.csv";}

	

		format.setMaximumFractionDigits(5);
		symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		format.setDecimalFormatSymbols(symbols);
		format.setGroupingUsed(false);

		final String path = Telemetry.perfViewDataDir;
		final File file = new File(path);
		if ( ! file.exists() ) {
			file.mkdirs();
		}
		// The directory and the file name are joined by plain concatenation, so the directory
		// string must end with its own separator.
		return path + fileName;
	}


	private static String buildHeader() 
	{
		String header = "";
		boolean firstColumn = true;
		for (TelemetryField rowName: TelemetryField.values()) {
			// Each TelemetryField name is quoted and separated by commas, so fields A and B give
			// "A","B".
			if (firstColumn) 	{header = "\"" + rowName.name() + "\"";
								 firstColumn = false;}
			else 					header += ",\"" + rowName.name() + "\"";						 
		}
		return header;
	}


}
