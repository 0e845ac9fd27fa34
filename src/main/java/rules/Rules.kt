/*
 * Parses and evaluates a rule in one pass by recursive descent: tokenize splits the text into
 * operators and values, then or, and, not and comparison consume tokens at pos, loosest binding
 * first, each returning its Boolean at once without building a tree.
 */
package rules

/**
 * Evaluates a rule such as `25 >= 18 && (yes == yes || !(a != b))`: comparisons (==, !=, <, <=, >, >=;
 * numbers compare as numbers, anything else as text, quotes optional), && , ||, ! and parentheses.
 * A lone value is true when it is "true" or "yes".
 */
fun evaluateRule(rule: String): Boolean = RuleParser(rule).run {
    val result = or()
    // Leftover tokens fail here, e.g. the ')' in "a == b )" after a == b is read.
    require(pos >= tokens.size) { "unexpected '${tokens[pos]}' in rule: $rule" }
    result
}

/**
 * Order matters: tokenize takes the first match, so "<=" must precede "<" and "!=" precede "!".
 */
private val OPERATORS = listOf("&&", "||", "==", "!=", "<=", ">=", "<", ">", "!", "(", ")")
private val COMPARISONS = setOf("==", "!=", "<=", ">=", "<", ">")

private class RuleParser(rule: String) {
    val tokens = tokenize(rule)
    var pos = 0

    fun or(): Boolean {
        var result = and()
        // and() is evaluated before the non-short-circuit `or`, so the right side's tokens are
        // consumed even when result is already true.
        while (accept("||")) result = and() or result
        return result
    }

    private fun and(): Boolean {
        var result = not()
        while (accept("&&")) result = not() and result
        return result
    }

    private fun not(): Boolean = when {
        accept("!") -> !not()
        accept("(") -> or().also { require(accept(")")) { "missing ')'" } }
        else -> comparison()
    }

    private fun comparison(): Boolean {
        val left = operand()
        val op = tokens.getOrNull(pos)?.takeIf { it in COMPARISONS }
            ?: return left == "true" || left == "yes"
        pos++
        val right = operand()
        // Both numeric: compared as doubles, so 9 < 10; otherwise as text, where "9" > "10".
        val (l, r) = left.toDoubleOrNull() to right.toDoubleOrNull()
        val order = if (l != null && r != null) l.compareTo(r) else left.compareTo(right)
        return when (op) {
            "==" -> order == 0
            "!=" -> order != 0
            "<" -> order < 0
            "<=" -> order <= 0
            ">" -> order > 0
            else -> order >= 0
        }
    }

    /** A value; a missing one (e.g. an empty field's value) is "". */
    private fun operand(): String {
        val token = tokens.getOrNull(pos)
        // Returns "" without moving pos, leaving the operator for the caller.
        if (token == null || token in OPERATORS) return ""
        pos++
        return token.removeSurrounding("'").removeSurrounding("\"")
    }

    private fun accept(token: String) = (tokens.getOrNull(pos) == token).also { if (it) pos++ }

    private fun tokenize(rule: String): List<String> {
        val tokens = mutableListOf<String>()
        var i = 0
        while (i < rule.length) {
            val c = rule[i]
            val op = OPERATORS.firstOrNull { rule.startsWith(it, i) }
            when {
                c.isWhitespace() -> i++
                op != null -> tokens.add(op).also { i += op.length }
                c == '\'' || c == '"' -> {
                    // An unclosed quote takes the rest of the rule.
                    val end = rule.indexOf(c, i + 1).takeIf { it > 0 } ?: rule.length
                    tokens.add(rule.substring(i, minOf(end + 1, rule.length)))
                    i = end + 1
                }
                else -> {
                    var end = i
                    // A bare value runs up to the next operator, keeping inner spaces: "new york
                    // == x" yields "new york".
                    while (end < rule.length && OPERATORS.none { rule.startsWith(it, end) }) end++
                    tokens.add(rule.substring(i, end).trim())
                    i = end
                }
            }
        }
        return tokens
    }
}
