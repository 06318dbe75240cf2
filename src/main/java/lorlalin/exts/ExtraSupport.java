/*
 * Empty create and destroy hooks; calling them in any order has no effect.
 */
package lorlalin.exts;

/**
 * Hooks called at activity create and destroy. No file tells what they set up and nothing reads
 * anything from them, so they hold no behaviour: no SMS is sent, read or blocked.
 */
public class ExtraSupport {

	public static void smsInit() {
	}

	public static void smsDestory() {
	}
}
