/*
 * Holds how a type is used, a set of type parameter descriptors and type attributes. Only the
 * usage is null-checked, and the accessors, withTypeParameter and hashCode all throw.
 */
package types;

import java.util.Set;

import descriptors.TypeParameterDescriptor;
import runtime.ArgChecks;

public class TypeUsageContext {
    private final TypeAttributes attributes;
    private final Set<TypeParameterDescriptor> typeParameters;
    private final TypeUsage usage;

    public TypeUsageContext(TypeUsage howThisTypeIsUsed, Set<? extends TypeParameterDescriptor> typeParameters, TypeAttributes attributes) {
        ArgChecks.checkNotNullParameter(howThisTypeIsUsed, "howThisTypeIsUsed");
        this.usage = howThisTypeIsUsed;
        this.typeParameters = (Set<TypeParameterDescriptor>) typeParameters;
        this.attributes = attributes;
    }

    // The members below are not implemented in this base class.
    public TypeAttributes getAttributes() {
        // throw null raises a NullPointerException, so calling any of these methods on a plain
        // TypeUsageContext fails.
        throw null;
    }

    public TypeUsage getUsage() {
        throw null;
    }

    public Set<TypeParameterDescriptor> getTypeParameters() {
        throw null;
    }

    public TypeUsageContext withTypeParameter(TypeParameterDescriptor typeParameter) {
        throw null;
    }

    @Override
    public int hashCode() {
        throw null;
    }
}
