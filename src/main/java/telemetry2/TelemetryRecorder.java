/*
 * Turns each telemetry packet into one CSV text row and starts the background file write.
 * CsvFileWriter reads the session field and calls formatRow once per sample. formatRow reads each
 * TelemetryField column by reflection, with the x and z position getters swapped. The formatter,
 * the builder and the scratch fields are reused across rows, and each call resets them before use.
 */
package telemetry2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import app.race.Diagnostics;
import app.race.TelemetryPacket;

public final class TelemetryRecorder {
	
	Diagnostics session;
	public TelemetryRecorder() {session = new Diagnostics();};
	public TelemetryRecorder(Diagnostics theSession) {session = theSession;};
	private static boolean swapAxes = true;
	private final DecimalFormat format = new DecimalFormat("######.#####");
	private final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
	private String valueText = "0.0";
	private boolean firstColumn;
	private Object target;
	private Method method;
	private final Class<?>[] noArgs = new Class<?>[]{};
	private String methodName;
	private float value;

	private final StringBuilder line = new StringBuilder();

	
	/**
	 * Returns at once; the file name or failure note reaches the session comment when the thread
	 * ends.
	 */
	public final void startWriting() {
		final CsvFileWriter csvWriter = new CsvFileWriter(this, this);
		new Thread(csvWriter, "Write To F1PerfView File").start();
	}
	
	final String formatRow(TelemetryPacket rowData) {
		line.setLength(0);
		format.setMaximumFractionDigits(5);
		symbols.setDecimalSeparator('.');		
		format.setDecimalFormatSymbols(symbols);
		format.setGroupingUsed(false);
		firstColumn = true;
		valueText = "0.0";

		for (TelemetryField rowName: TelemetryField.values()) {
			// A field with no getter name skips the lookup, and its column is written as "0.0".
			if (rowName.getGetterName() != null) {
				try {
				// each column value is read through its getter by reflection
				final Class<?> clazz = rowData.getClass();

				target = rowData;
				methodName = rowName.getGetterName();
				// swap the x and z getters
				if (swapAxes) {if      (methodName.compareTo("getPosX")==0) methodName = "getPosZ";
								 else if (methodName.compareTo("getPosZ")==0) methodName = "getPosX";}
				// getDeclaredMethod finds only methods declared on the packet's own class, so an
				// inherited getter fails and leaves "0.0" in that column.
				method = clazz.getDeclaredMethod(methodName, noArgs);
				value = 0.0F;

				// The getter's result is turned into a string and parsed, then written with up to
				// five decimals, so 12.3456789 becomes "12.34568".
				value = Float.parseFloat(method.invoke(target).toString());
				valueText = format.format(value);
				}
				catch (NoSuchMethodException | 
						SecurityException | IllegalAccessException | IllegalArgumentException |
						InvocationTargetException e) 
				{
				}


			}
			if (firstColumn) {line.append(valueText); firstColumn = false;}
			else   line.append(",").append(valueText);
			// Resetting here makes a failing column after a good one write "0.0" rather than the
			// previous value.
			valueText = "0.0";
		}

		line.append("\n");
		return line.toString();
	}

	
}
