/*
 * Exposes an owner's annotations as a sequence built on demand: each raw annotation goes through
 * annotationCache only when it is iterated or looked up by name. The cache comes from the
 * context's storage manager in the constructor. Iteration adds the se.c_2.a.a result for
 * fe.k_2.a_2.y after the converted annotations, and j falls back to se.c_2.a.a for the requested
 * name.
 */
package app.annotations;

import fd.o_2;

import java.util.Iterator;

import sd.l_2;
import sd.n_2;

public final class LazyJavaAnnotations implements je.g_2 {
    private final LazyResolverContext context;
    private final ye.d_2 annotationsOwner;
    private final boolean typeQualifierEnabled;
    /**
     * Both iterator and j read through this one mapping, so they share the same converted results.
     */
    private final yf.h_2<ye.a_2, je.c_2> annotationCache;

    public LazyJavaAnnotations(LazyResolverContext c, ye.d_2 annotationsOwner, boolean typeQualifierEnabled) {
        l_2.e(c, "c");
        l_2.e(annotationsOwner, "annotationOwner");

        this.context = c;
        this.annotationsOwner = annotationsOwner;
        this.typeQualifierEnabled = typeQualifierEnabled;
        // Turns each Java annotation into its descriptor; results are memoized by the storage manager
        final class DescriptorFactory extends n_2<je.c_2> implements rd.l_2<ye.a_2, je.c_2> {
            DescriptorFactory() {
                super(1);
            }

            @Override
            public final je.c_2 invoke(ye.a_2 annotation) {
                l_2.e(annotation, "annotation");
                return se.c_2.a.e(
                        annotation,
                        LazyJavaAnnotations.this.context,
                        LazyJavaAnnotations.this.typeQualifierEnabled
                );
            }
        }
        // The factory reads this instance's context and flag, so the cache is built only after
        // both fields are assigned above.
        this.annotationCache = c.getComponents().u().e(new DescriptorFactory());
    }

    @Override
    public boolean D(hf.c_2 fqName) {
        return je.g_2.b_2.b(this, fqName);
    }

    @Override
    public boolean isEmpty() {
        // A true o() keeps the view non-empty even when the owner's annotation list is empty.
        return annotationsOwner.getAnnotations().isEmpty() && !annotationsOwner.o();
    }

    @Override
    public Iterator<je.c_2> iterator() {
        // Joins the owner's annotations, converted through annotationCache, with the se.c_2.a.a
        // result for fe.k_2.a_2.y into one iterator.
        return lg.i_2.n(lg.i_2.u(lg.i_2.r(o_2.L(annotationsOwner.getAnnotations()), annotationCache), se.c_2.a.a(fe.k_2.a_2.y, annotationsOwner, context))).iterator();
    }

    @Override
    public je.c_2 j(hf.c_2 fqName) {
        l_2.e(fqName, "fqName");
        // Tries the owner's annotation with this exact name first. If there is none, or the cached
        // conversion gives null, the answer comes from se.c_2.a.a with the same name.
        ye.a_2 annotation = annotationsOwner.j(fqName);
        je.c_2 result;
        if (annotation != null) {
            result = annotationCache.invoke(annotation);
            if (result != null) {
                return result;
            }
        }
        result = se.c_2.a.a(fqName, annotationsOwner, context);
        return result;
    }

    // Bit 4 of mask means typeQualifierEnabled was not passed and defaults to false
    public LazyJavaAnnotations(LazyResolverContext c, ye.d_2 annotationsOwner, boolean typeQualifierEnabled, int mask, sd.g_2 marker) {
        // For example, mask 4 with true still passes false, while mask 0 keeps whatever value was
        // passed.
        this(c, annotationsOwner, (mask & 4) != 0 ? false : typeQualifierEnabled);
    }
}
