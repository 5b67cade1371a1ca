/*
 * Wraps an owner's annotations in a LazyJavaAnnotations view, passing mask 4 so the type-qualifier
 * flag becomes false.
 */
package app.annotations;

import sd.l_2;

public final class AnnotationsKt {
    public static final je.g_2 createAnnotations(LazyResolverContext contextParam, ye.d_2 annotationsOwner) {
        l_2.e(contextParam, "<this>");
        l_2.e(annotationsOwner, "annotationsOwner");
        return new LazyJavaAnnotations(contextParam, annotationsOwner, false, 4, null);
    }
}
