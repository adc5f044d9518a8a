package telemetry;

import java.io.File;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders files by the first decimal number in the name, such as "2.15" in "lap_2.15.dat". A dot
 * and digits are required, so a plain integer never matches.
 */
final class VersionComparator implements Comparator {

    /**
     * @param file1 - first file to compare
     * @param file2 - second file to compare
     * @return sorted by version
     */
    @Override
    public int compare(Object file1, Object file2) {
        Pattern VERSION_REGEX = Pattern
                .compile("(0|([1-9][0-9]*))(\\.[0-9]+)");

        Matcher m1 = VERSION_REGEX.matcher(((File) file1).getName());
        // With no match, the name has no version and sorts below every versioned name.
        if (m1.find()) {
            firstText = m1.group(0);
        } else {
            firstText = null;
        }
        // Parsed as a double, so "1.10" equals "1.1" and sorts below "1.9".
        firstVersion = firstText == null ? Double.NEGATIVE_INFINITY : Double.parseDouble(firstText);

        Matcher m2 = VERSION_REGEX.matcher(((File) file2).getName());
        if (m2.find()) {
            secondText = m2.group(0);
        } else {
            secondText = null;
        }
        secondVersion = secondText == null ? Double.NEGATIVE_INFINITY : Double.parseDouble(secondText);

        // With newestFirst true the versions sort descending; with false they sort ascending.
        if (owner.newestFirst) {
            if (firstVersion < secondVersion) {
                return 1;
            }
            if (secondVersion < firstVersion) {
                return -1;
            }
        } else {
           if (firstVersion < secondVersion) {
                return -1;
            }
            if (secondVersion < firstVersion) {
                return 1;
            }
        }
        return 0;
    }

    private LapLoader owner;
    private String firstText;
    private String secondText;
    private double firstVersion;
    private double secondVersion;
    
    VersionComparator(LapLoader owner) {
        super();
        this.owner = owner;
        
        
    }
}
