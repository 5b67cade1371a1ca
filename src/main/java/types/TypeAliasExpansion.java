/*
 * Records one step of type alias expansion: the alias being expanded, the arguments it was applied
 * to, a map from each of the alias's type parameters to its argument, and a link to the enclosing
 * expansion. Factory.expand builds the map. findByConstructor answers substitution lookups for
 * type parameters. containsDescriptor searches this expansion and every outer one for a given
 * alias.
 */
package types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import collections.CollectionsKt;
import collections.MapsKt;
import descriptors.TypeAliasDescriptor;
import descriptors.TypeParameterDescriptor;
import descriptors.ClassifierDescriptor;
import runtime.ArgChecks;
import runtime.DefaultConstructorMarker;

public final class TypeAliasExpansion {
    /**
     * The single shared Factory; instances are created through Companion.expand.
     */
    public static final Factory Companion = new Factory((DefaultConstructorMarker) null);
    private final List<TypeProjection> arguments;
    private final TypeAliasDescriptor descriptor;
    private final TypeAliasExpansion outer;
    private final Map<TypeParameterDescriptor, TypeProjection> substitutions;

    /**
     * Public entry point that forwards to the private constructor; the marker argument is ignored.
     */
    public TypeAliasExpansion(TypeAliasExpansion typeAliasExpansion, TypeAliasDescriptor typeAliasDescriptor, List list, Map map, DefaultConstructorMarker defaultConstructorMarker) {
        this(typeAliasExpansion, typeAliasDescriptor, list, map);
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final TypeAliasExpansion expand(TypeAliasExpansion outer, TypeAliasDescriptor typeAliasDescriptor, List<? extends TypeProjection> arguments) {
            ArgChecks.checkNotNullParameter(typeAliasDescriptor, "typeAliasDescriptor");
            ArgChecks.checkNotNullParameter(arguments, "arguments");
            List<TypeParameterDescriptor> parameters = typeAliasDescriptor.getTypeConstructor().getParameters();
            ArgChecks.checkNotNullExpressionValue(parameters, "getParameters(...)");
            Iterable parameterList = parameters;
            Collection originals = new ArrayList(CollectionsKt.collectionSizeOrDefault(parameterList, 10));
            Iterator it = ((Iterable) parameterList).iterator();
            while (it.hasNext()) {
                // The map is keyed by each parameter's getOriginal(), not by the parameter
                // descriptor itself.
                originals.add(((TypeParameterDescriptor) it.next()).getOriginal());
            }
            // Pair each type parameter with the argument at the same position.
            return new TypeAliasExpansion(outer, typeAliasDescriptor, arguments, MapsKt.toMap(CollectionsKt.zip((List) originals, arguments)));
        }
    }

    private TypeAliasExpansion(TypeAliasExpansion outer, TypeAliasDescriptor descriptor, List<? extends TypeProjection> arguments, Map<TypeParameterDescriptor, ? extends TypeProjection> substitutions) {
        this.outer = outer;
        this.descriptor = descriptor;
        this.arguments = (List<TypeProjection>) arguments;
        this.substitutions = (Map<TypeParameterDescriptor, TypeProjection>) substitutions;
    }

    public final List<TypeProjection> getArguments() {
        return this.arguments;
    }

    public final TypeAliasDescriptor getDescriptor() {
        return this.descriptor;
    }

    public final TypeProjection findByConstructor(TypeConstructor constructor) {
        ArgChecks.checkNotNullParameter(constructor, "constructor");
        ClassifierDescriptor descriptor = constructor.getClassifier();
        // Only type parameter classifiers can have a substitution. A class or alias constructor
        // gets null, and so does a parameter absent from this alias's own map, since outer
        // expansions are not searched.
        if (descriptor instanceof TypeParameterDescriptor) {
            return this.substitutions.get(descriptor);
        }
        return null;
    }

    public final boolean containsDescriptor(TypeAliasDescriptor descriptor) {
        ArgChecks.checkNotNullParameter(descriptor, "descriptor");
        // Walks the outer chain recursively. For an expansion B whose outer is A,
        // B.containsDescriptor with A's alias is true, while A.containsDescriptor with B's alias
        // is false unless A's own chain holds it.
        if (ArgChecks.areEqual(this.descriptor, descriptor) || (this.outer != null && this.outer.containsDescriptor(descriptor))) {
            return true;
        }
        return false;
    }
}
