/*
 * Checks text against a PatternHolder's regex string, compiling it through a 100-entry
 * PatternCache held by each instance. An empty pattern string always yields false.
 */
package text.matching;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import phonedata.PatternHolder;

public final class RegexMatcher implements MatchChecker {
    private final PatternCache patternCache = new PatternCache(100);

    private RegexMatcher() {
    }

    public static MatchChecker create() {
        return new RegexMatcher();
    }

    private static boolean matchPattern(CharSequence text, Pattern pattern, boolean even) {
        Matcher matcher = pattern.matcher(text);
        // lookingAt requires a match at the start of the text, and then a full match or even=true
        // returns true. For example, \d{3} on "1234" is true only when even is set.
        if (matcher.lookingAt()) {
            return matcher.matches() || even;
        }
        return false;
    }

    @Override
    public boolean matches(CharSequence text, PatternHolder pattern, boolean even) {
        String patternString = pattern.getPattern();
        if (patternString.length() == 0) {
            return false;
        }
        return matchPattern(text, patternCache.getPattern(patternString), even);
    }
}
