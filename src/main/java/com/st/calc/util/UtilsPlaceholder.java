/*
 * Declares an empty package-private class with no members.
 */
package com.st.calc.util;

class UtilsPlaceholder {
}
