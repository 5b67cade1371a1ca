/*
 * Bundles what lazy resolution needs: shared components, a type parameter resolver and a holder
 * for the default type qualifiers. The module and the storage manager are read from components on
 * every call. A type qualifier resolver is built once in the constructor and is given this
 * context.
 */
package app.annotations;

import ie.h0_2;

import re.y_2;

import sd.l_2;

import yf.n_2;

public final class LazyResolverContext {
    private final ue.b_2 components;
    private final ue.k_2 typeParameterResolver;
    private final ed.i_2<y_2> delegateForDefaultTypeQualifiers;
    private final ed.i_2 defaultTypeQualifiers;
    private final we.d_2 typeQualifierResolver;

    public LazyResolverContext(ue.b_2 components, ue.k_2 typeParameterResolver, ed.i_2<y_2> delegateForDefaultTypeQualifiers) {
        l_2.e(components, "components");
        l_2.e(typeParameterResolver, "typeParameterResolver");
        l_2.e(delegateForDefaultTypeQualifiers, "delegateForDefaultTypeQualifiers");
        this.components = components;
        this.typeParameterResolver = typeParameterResolver;
        this.delegateForDefaultTypeQualifiers = delegateForDefaultTypeQualifiers;
        // Both fields hold the same ed.i_2 object, so getDefaultTypeQualifiers and callers of
        // getDelegateForDefaultTypeQualifiers read from one holder.
        this.defaultTypeQualifiers = delegateForDefaultTypeQualifiers;
        // This is built last, so every field above is already set when this context is handed to
        // we.d_2.
        this.typeQualifierResolver = new we.d_2(this, typeParameterResolver);
    }

    public final ue.b_2 getComponents() {
        return components;
    }

    public final y_2 getDefaultTypeQualifiers() {
        // The cast is needed because the field is declared as a raw ed.i_2.
        return (y_2) defaultTypeQualifiers.getValue();
    }

    public final ed.i_2<y_2> getDelegateForDefaultTypeQualifiers() {
        return delegateForDefaultTypeQualifiers;
    }

    public final h0_2 getModule() {
        return components.m();
    }

    public final n_2 getStorageManager() {
        return components.u();
    }

    public final ue.k_2 getTypeParameterResolver() {
        return typeParameterResolver;
    }

    public final we.d_2 getTypeQualifierResolver() {
        return typeQualifierResolver;
    }
}
