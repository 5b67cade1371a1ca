/*
 * Hands class lookup to a resolver stored through setResolver, so a must only run after that
 * setter; before it, getResolver has no resolver to return.
 */
package app.annotations;

import sd.l_2;

public final class JavaClassResolver implements ue.i_2 {
    public qf.c_2 resolver;

    @Override
    public ie.e_2 a(ye.g_2 javaClass) {
        l_2.e(javaClass, "javaClass");
        return getResolver().b(javaClass);
    }

    public final qf.c_2 getResolver() {
        qf.c_2 resolver = this.resolver;
        if (resolver != null) {
            return resolver;
        }
        l_2.s("resolver");
        return null;
    }

    public final void setResolver(qf.c_2 resolver) {
        l_2.e(resolver, "<set-?>");
        this.resolver = resolver;
    }
}
