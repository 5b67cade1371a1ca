#!/usr/bin/env bash
# AAR + resource step of a Maven Android build without the SDK (exec-maven-plugin, generate-sources).
# Input: target/aars/{main,test}/*.aar (maven-dependency-plugin copy-dependencies, transitive).
# 1. explode each AAR's classes.jar + libs/*.jar into target/classes (test AARs: target/test-classes)
# 2. patch aapt2-era AAR res/ so Debian's aapt v1 (API 29) takes it   3. aapt -> R.java + resources.ap_
# 4. com/android/tools/test_config.properties, which Robolectric reads (binary resources mode)
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd); T=$BASE/target; X=$T/aar-x
APP_PKG=${APP_PKG:-com.fenlero.client.taxidirectocliente}
EXTRA_PKGS=${EXTRA_PKGS:-}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "build-res.sh: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf "$X" "$T/generated-sources/r"; mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

RES_ARGS=() PKGS=()
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for aar in "$T"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$(basename "$aar" .aar); unzip -qq -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qq -o "$j" -d "$dest"; fi; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      RES_ARGS+=(-S "$d/res"); PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  rm -f "$dest/module-info.class"   # would make javac treat target/classes as a named module
done

# (d) drop -v31+ qualifier dirs: they use android:lStar, @android:color/system_* (API 31+)
find "$X" -mindepth 3 -maxdepth 3 -path '*/res/*' -type d -regextype posix-extended \
  -regex '.*-v(3[1-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
# (e) aapt v1 does not pre-collect ids: a forward "@id/x" (defined later by "@+id/x") fails
find "$X" -path '*/res/*' -name '*.xml' ! -path '*/res/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
cat "$X"/*/res/values*/*.xml | perl -ne 'print "$1\t$2\n" while m{<macro name="([^"]+)">([^<]*)</macro>}g' > "$T/macros.txt"
aapt dump resources "$FRAMEWORK" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' > "$T/framework-attrs.txt"
find "$X" -path '*/res/*' -name '*.xml' -print0 | MACROS=$T/macros.txt FWATTRS=$T/framework-attrs.txt xargs -0 -r perl -i -e '
  BEGIN { open my $f, "<", $ENV{MACROS}; while (<$f>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v }
          open my $g, "<", $ENV{FWATTRS}; while (<$g>) { chomp; $fw{$_} = 1 } }
  while (<>) {
    # (a) <macro> is aapt2-only (material >= 1.6): inline every @macro/name, drop the definitions
    s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : $&}ge;  s{\s*<macro name="[^"]+">[^<]*</macro>}{}g;
    # (b) <id name="x"/> is aapt2-only (lifecycle 2.6, savedstate, activity): -> <item type="id">
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    # (c) format= on android:attr in a styleable = "already defined" for aapt v1 (constraintlayout)
    s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;  s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;
    # (g) android:X unknown to API-29 framework (core >= 1.7: android:lStar) -> local attr "android_X":
    #     aapt names the field <Styleable>_android_X either way, so the AAR bytecode still links
    s{<attr name="android:(\w+)"\s*/>}{$fw{$1} ? $& : "<attr name=\"android_$1\" format=\"float|integer|reference|color|dimension|boolean|string\"/>"}ge;
    # (f) fraction in <dimen> (material) must be <item type="dimen"> for aapt v1
    s{<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>}{<item name="$1" type="dimen">$2</item>}g;
    print;
  }'

# app res first: the first -S wins, so the app overrides library values
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" -A "$BASE/src/main/assets" "${RES_ARGS[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}${EXTRA_PKGS:+:$EXTRA_PKGS}")" \
  --min-sdk-version "${MIN_SDK:-21}" --target-sdk-version "${TARGET_SDK:-34}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# every --extra-packages R.java holds all symbols + javadoc (92 MB); without comments 21 MB, javac 2x faster
find "$T/generated-sources/r" -name R.java -print0 | xargs -0 perl -0pi -e 's{/\*.*?\*/}{}gs; s{\n\s*\n}{\n}g'

mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$BASE/src/main/AndroidManifest.xml" "$T/resources.ap_" "$APP_PKG" > "$T/test-classes/com/android/tools/test_config.properties"
echo "build-res.sh: app + ${#PKGS[@]} library res dirs -> $T/resources.ap_"
