/*
 * Checks what evaluateRule returns for rule strings that combine comparisons with &&, ||, ! and
 * parentheses.
 */
package rules

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest {
    @Test
    fun numbersCompareAsNumbersAndOperatorsNest() {
        // Expects 9 < 10 to be true, which a numeric comparison gives; compared as text, "9" sorts
        // after "10".
        assertTrue(evaluateRule("9 < 10 && 'b' > a"))
        assertFalse(evaluateRule("yes == yes && !(2 >= 1.5 || no)"))
        assertTrue(evaluateRule("asha k != asha || x <= y"))
        assertTrue(evaluateRule(" == "))
    }
}
