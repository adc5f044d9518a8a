/*
 * Prints every JVM system property on its own line by turning each comma into a newline.
 */
package apps;

public class SystemProperties {

	public static void main(String[] args) {
		String s = System.getProperties().toString();
		String s1 = s.replace(",", "\n");
		System.out.println(s1);
	}

}
