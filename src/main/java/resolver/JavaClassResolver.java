/*
 * Turns a Java class model into a class descriptor by one of three routes. A source class that has
 * a qualified name is looked up in the resolver cache. A class with an outer class is found by
 * resolving the outer class recursively, then looking its name up in the outer descriptor's static
 * scope. Any other class with a name is searched for in the package view built from the package
 * fragments of its parent name. Every route can return null when a step finds nothing.
 */
package resolver;

import fragments.PackageFragmentProvider;

import utils.DescriptorUtils;

import names.FqName;

import descriptors.ClassDescriptor;
import descriptors.ClassifierDescriptor;

import lookup.LookupLocation;

import checks.ArgChecks;

import cache.JavaResolverCache;

import scopes.MemberScope;

import packageviews.PackageViewDescriptor;

import javamodel.JavaClass;
import javamodel.SourceKind;

public final class JavaClassResolver {
    private final PackageFragmentProvider packageFragmentProvider;
    private final JavaResolverCache javaResolverCache;

    public JavaClassResolver(PackageFragmentProvider packageFragmentProvider, JavaResolverCache javaResolverCache) {
        ArgChecks.checkNotNullParameter(packageFragmentProvider, "packageFragmentProvider");
        ArgChecks.checkNotNullParameter(javaResolverCache, "javaResolverCache");
        this.packageFragmentProvider = packageFragmentProvider;
        this.javaResolverCache = javaResolverCache;
    }

    public final PackageFragmentProvider getPackageFragmentProvider() {
        return packageFragmentProvider;
    }

    public final ClassDescriptor resolveClass(JavaClass javaClass) {
        ArgChecks.checkNotNullParameter(javaClass, "javaClass");
        FqName fqName = javaClass.fqName();
        // This check comes before the outer-class check, so a source class goes to the cache even
        // when it is nested.
        if (fqName != null && javaClass.getSourceKind() == SourceKind.SOURCE) {
            return javaResolverCache.resolve(fqName);
        }

        JavaClass outerClass = javaClass.outerClass();
        if (outerClass != null) {
            // Recursion climbs one level per call: for a non-source C inside B inside A, A is
            // resolved by its own route, B is found in A's static scope, and C in B's.
            ClassDescriptor outerDescriptor = resolveClass(outerClass);
            MemberScope staticScope;
            if (outerDescriptor != null) {
                staticScope = outerDescriptor.getStaticScope();
            } else {
                staticScope = null;
            }

            ClassifierDescriptor classifier;
            if (staticScope != null) {
                classifier = staticScope.getContributedClassifier(javaClass.getName(), LookupLocation.FROM_JAVA_LOADER);
            } else {
                classifier = null;
            }

            // A null outer descriptor, a null scope, or a classifier that is not a ClassDescriptor
            // all give null.
            return classifier instanceof ClassDescriptor ? (ClassDescriptor) classifier : null;
        } else if (fqName == null) {
            return null;
        } else {
            PackageFragmentProvider provider = this.packageFragmentProvider;
            // For a top-level class the parent of its name is its package, e.g. a.b for a.b.C.
            FqName parentFqName = fqName.parent();
            ArgChecks.checkNotNullExpressionValue(parentFqName, "parent(...)");
            PackageViewDescriptor packageView = DescriptorUtils.getPackageView(provider.getPackageFragments(parentFqName));
            // The package view gets the whole JavaClass to find the class; with no view the result
            // is null.
            return packageView != null ? packageView.findClass(javaClass) : null;
        }
    }
}
