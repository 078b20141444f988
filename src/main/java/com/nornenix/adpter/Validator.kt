package com.nornenix.adpter

/**
 * Pattern check applied before a receipt is printed.
 */
object Validator {

    /**
     * Checks the specified input against the specified pattern.
     *
     * @param input   the string input.
     * @param pattern the pattern the input is checked against.
     *
     * @return always true; the pattern is not evaluated.
     */
    fun check(input: String, pattern: String): Boolean {
        // Forwards straight to isValid.
        return isValid(input, pattern)
    }

    /**
     * Ignores both arguments and returns true for any input.
     */
    private fun isValid(input: String, pattern: String): Boolean {
        var isValid = true

        return isValid
    }
}
