/*
 * Prints what LiveInfoResolver.resolve gives for the input JSON in the first argument.
 * README.md shows how to run it against the stand-in services.
 */
import com.jalvebex.newbee.external.LiveInfoResolver;

public class Resolve {

	public static void main(String[] args) {
		// args[0] must hold the whole input JSON. With no argument, this throws
		// ArrayIndexOutOfBoundsException.
		System.out.println(LiveInfoResolver.resolve(args[0]));
	}
}
