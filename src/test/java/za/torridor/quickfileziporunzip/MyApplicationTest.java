/*
 * Checks that the default uncaught-exception handler in place once the main menu has started turns
 * an exception into an email share chooser whose text holds the message and the stack frames. The
 * handler found before the class runs is restored afterwards, so later tests keep theirs.
 */
package za.torridor.quickfileziporunzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.torridor.quickfileziporunzip.activities.MainMenuActivity;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	private static Thread.UncaughtExceptionHandler previous;

	@BeforeClass
	public static void rememberHandler() {
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Test
	public void anUncaughtExceptionOffersAnEmailHoldingItsStackTrace() {
		try {
			Activity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

			// Calls the handler directly on the test thread, so no thread dies and the trace
			// includes this test method's frame.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					new IllegalStateException("disk on fire"));

			Intent chooser = shadowOf(menu).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, email.getAction());
			String text = email.getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(text, text.contains("java.lang.IllegalStateException: disk on fire"));
			assertTrue(text, text.contains("at " + MyApplicationTest.class.getName()));
			// MyApplication$1 is the first anonymous class declared in MyApplication.
			assertTrue(text, text.contains("at " + MyApplication.class.getName() + "$1.uncaughtException"));
		}
		finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
