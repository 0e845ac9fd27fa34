/*
 * Checks the four typed flag readers against values in shared preferences. Each reader returns the
 * stored value when the key holds its type, and the given default when the key is missing or holds
 * another type. The first test writes through a preferences file opened by name and reads through
 * PreferencesProvider, so it passes only if both open the same file.
 */
package app.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlagReadersTest {

    @Test
    public void eachReaderReadsItsValueBack() throws Exception {
        // commit() writes synchronously, so the values are present before the readers run. 1L <<
        // 40 is 1099511627776, beyond the Int range, so the long reader must keep all 64 bits.
        RuntimeEnvironment.getApplication().getSharedPreferences("google_sdk_flags", 0).edit()
                .putBoolean("b", true).putInt("i", 7).putLong("l", 1L << 40).putString("s", "on").commit();
        SharedPreferences prefs = PreferencesProvider.getPreferences(RuntimeEnvironment.getApplication());
        assertEquals(true, BooleanFlagReader.readFlag(prefs, "b", false));
        assertEquals(Integer.valueOf(7), IntegerFlagReader.readFlag(prefs, "i", 0));
        assertEquals(Long.valueOf(1L << 40), LongFlagReader.readFlag(prefs, "l", 0L));
        assertEquals("on", StringFlagReader.readFlag(prefs, "s", "off"));
    }

    @Test
    public void missingOrMistypedKeyOrNullDefaultGivesTheDefault() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("google_sdk_flags", 0);
        prefs.edit().putString("text", "x").putInt("number", 3).commit();
        assertEquals(Integer.valueOf(5), IntegerFlagReader.readFlag(prefs, "missing", 5));
        // The key holds a String, so the boolean reader falls back to its default true rather than
        // failing.
        assertEquals(true, BooleanFlagReader.readFlag(prefs, "text", true));
        assertEquals(Long.valueOf(9L), LongFlagReader.readFlag(prefs, "text", 9L));
        assertEquals("d", StringFlagReader.readFlag(prefs, "number", "d"));
        // Even though "number" holds the int 3, a null default yields null.
        assertNull(IntegerFlagReader.readFlag(prefs, "number", null));
    }
}
