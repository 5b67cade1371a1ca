/*
 * Declares a single check of text against a PatternHolder, taking a boolean flag.
 */
package text.matching;

import phonedata.PatternHolder;

public interface MatchChecker {
    boolean matches(CharSequence text, PatternHolder pattern, boolean even);
}
