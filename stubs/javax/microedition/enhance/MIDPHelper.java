/*
 * Stand-in for the J2ME porting helper that the game's text loaders call.
 * It is not the helper itself: it only opens a resource of the MIDlet's jar.
 */
package javax.microedition.enhance;

import java.io.InputStream;

public class MIDPHelper {

	/** Opens the resource at path; on Java 9+ a system class such as String finds none, so the class loader is asked. */
	public static InputStream d(Class c, String path) {
		InputStream in = c.getResourceAsStream(path);
		if (in == null) {
			String name = path.startsWith("/") ? path.substring(1) : path;
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader != null) {
				in = loader.getResourceAsStream(name);
			}
			if (in == null) {
				in = MIDPHelper.class.getClassLoader().getResourceAsStream(name);
			}
		}
		return in;
	}
}
