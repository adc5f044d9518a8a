package app.timing;

/**
 * The skin set a CarModel is painted from; most cars use the standard GT3 or GT4 set.
 */
public enum CarSkinSet {
	ACC_Standard, ACC_Standard_GT4, ACC_BMW, FERRARI, GALLARDO, HONDA, JAGUAR, LEXUS, MC_650, MC_720, MERCEDES, NISSAN, PORSCHE

	}
