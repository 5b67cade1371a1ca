/*
 * Provides a singleton annotation marker whose presence alone carries meaning. Only
 * getQualifiedName and toString return values, while the argument, type and source accessors throw
 * IllegalStateException through unsupported().
 */
package reflect.descriptors;

import source.SourceHandle;

import java.util.Map;

import types.TypeReference;

import annotations.AnnotationInfo;

import names.Identifier;
import names.QualifiedIdentifier;

import constants.ArgumentValue;

final class EnhancedTypeDescriptor implements AnnotationInfo {
    public static final EnhancedTypeDescriptor INSTANCE = new EnhancedTypeDescriptor();

    private EnhancedTypeDescriptor() {
    }

    private final Void unsupported() {
        throw new IllegalStateException("No methods should be called on this descriptor. Only its presence matters".toString());
    }

    @Override
    public Map<Identifier, ArgumentValue<?>> getArgumentValues() {
        unsupported();
        // This line is never reached because unsupported() always throws; the throw lets a method
        // with a return type compile.
        throw null;
    }

    @Override
    public QualifiedIdentifier getQualifiedName() {
        // Delegates to the interface's default lookup, so this is the one annotation accessor that
        // is usable.
        return AnnotationInfo.Defaults.getQualifiedName(this);
    }

    @Override
    public TypeReference getType() {
        unsupported();
        throw null;
    }

    @Override
    public SourceHandle getSource() {
        unsupported();
        throw null;
    }

    @Override
    public String toString() {
        return "[EnhancedType]";
    }
}
