/*
 * Finds the type that stands in for an inline class type by unwrapping it. Type parameters are
 * replaced by their upper bound and inline classes by their underlying type, and the walk stops at
 * the first type that is neither. One HashSet of type constructors is shared by every recursive
 * step, so reaching an already visited constructor returns null. A null from any step makes the
 * whole lookup return null. The outer type's nullability is reapplied as the recursion returns.
 */
package types;

import java.util.HashSet;

import runtime.ArgChecks;
import typesystem.SimpleTypeMarker;
import typesystem.TypeConstructorMarker;
import typesystem.TypeMarker;
import typesystem.TypeParameterMarker;

public final class InlineClassTypesKt {
    public static final TypeMarker findRepresentativeType(TypeSystemContext typeSystemContext, TypeMarker inlineClassType) {
        ArgChecks.checkNotNullParameter(typeSystemContext, "<this>");
        ArgChecks.checkNotNullParameter(inlineClassType, "inlineClassType");
        // A fresh set for each top-level call keeps cycle detection local to this one lookup.
        return findRepresentativeTypeRec(typeSystemContext, inlineClassType, new HashSet());
    }

    private static final TypeMarker findRepresentativeTypeRec(TypeSystemContext typeSystemContext, TypeMarker inlineType, HashSet<TypeConstructorMarker> visitedTypeConstructors) {
        TypeConstructorMarker constructor = typeSystemContext.typeConstructor(inlineType);
        // A constructor seen before means a cycle.
        if (!visitedTypeConstructors.add(constructor)) {
            return null;
        }
        TypeParameterMarker typeParameter = typeSystemContext.getTypeParameterClassifier(constructor);
        if (typeParameter != null) {
            TypeMarker underlyingType = typeSystemContext.getUpperBound(typeParameter);
            TypeMarker representativeUnderlyingType = findRepresentativeTypeRec(typeSystemContext, underlyingType, visitedTypeConstructors);
            if (representativeUnderlyingType == null) {
                return null;
            }
            // True when the bound is itself an inline class or a primitive simple type; only then
            // can the check below return the bound instead of its representative.
            boolean isNullable = typeSystemContext.isInlineClass(typeSystemContext.typeConstructor(underlyingType)) || ((underlyingType instanceof SimpleTypeMarker) && typeSystemContext.isPrimitiveType((SimpleTypeMarker) underlyingType));
            // Example: for a nullable type parameter bounded by a primitive such as Int, the
            // representative is Int, so Int made nullable is returned.
            if ((representativeUnderlyingType instanceof SimpleTypeMarker) && typeSystemContext.isPrimitiveType((SimpleTypeMarker) representativeUnderlyingType) && typeSystemContext.isNullableType(inlineType) && isNullable) {
                return typeSystemContext.makeNullable(underlyingType);
            }
            // Otherwise a non-nullable representative is made nullable only when the parameter
            // type is explicitly marked nullable.
            if (!typeSystemContext.isNullableType(representativeUnderlyingType) && typeSystemContext.isMarkedNullable(inlineType)) {
                return typeSystemContext.makeNullable(representativeUnderlyingType);
            }
            return representativeUnderlyingType;
        } else if (!typeSystemContext.isInlineClass(constructor)) {
            return inlineType;
        } else {
            TypeMarker underlyingTypeForErasedParameter = typeSystemContext.getUnderlyingType(inlineType);
            if (underlyingTypeForErasedParameter == null) {
                return null;
            }
            TypeMarker representativeUnderlyingType2 = findRepresentativeTypeRec(typeSystemContext, underlyingTypeForErasedParameter, visitedTypeConstructors);
            if (representativeUnderlyingType2 == null) {
                return null;
            }
            if (typeSystemContext.isNullableType(inlineType)) {
                // A nullable inline class keeps its own type when the representative is already
                // nullable or is a primitive simple type, so a nullable wrapper of Int stays the
                // wrapper. A non-null reference representative such as String becomes nullable
                // String.
                if (!typeSystemContext.isNullableType(representativeUnderlyingType2) && (!(representativeUnderlyingType2 instanceof SimpleTypeMarker) || !typeSystemContext.isPrimitiveType((SimpleTypeMarker) representativeUnderlyingType2))) {
                    return typeSystemContext.makeNullable(representativeUnderlyingType2);
                }
                return inlineType;
            }
            return representativeUnderlyingType2;
        }
    }
}
