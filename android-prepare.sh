#!/bin/sh
# Android build steps Maven has no plugin for; run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied each AAR to target/aars/<groupId>.<artifactId>.aar (app)
# or target/test-aars/<groupId>.<artifactId>.aar (test-only, from Robolectric).
set -eu
cd "$(dirname "$0")"
BASE=$(pwd)
T="$BASE/target"
PKG=com.mivorio.dev680484.app773268
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APK="$T/resources.ap_"

# 1. Unzip each AAR to a folder beside it, and merge its classes.jar (and libs/*.jar) into
#    target/classes (app) or target/test-classes (test-only): Maven puts no AAR on a class path.
unpack_aars() { # <dir with .aar files> <classes dir>
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] || continue
        d="${aar%.aar}"
        rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar"); fi
        done
    done
}
unpack_aars "$T/aars" "$T/classes"
unpack_aars "$T/test-aars" "$T/test-classes"

# 2. R.java for the app and for every AAR that has resources, and the resource APK (.ap_) with the assets.
RES_ARGS=""
EXTRA=""
for d in "$T"/aars/*/; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    RES_ARGS="$RES_ARGS -S ${d}res"
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
    EXTRA="$EXTRA${EXTRA:+:}$p"
done
mkdir -p "$T/generated-sources/r"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -S "$BASE/src/main/res" $RES_ARGS \
    --extra-packages "$EXTRA" \
    -I "$FRAMEWORK" \
    -A "$BASE/src/main/assets" \
    -J "$T/generated-sources/r" \
    -F "$APK"

# 3. Tell Robolectric where the manifest and resources are (it reads this from the test class path).
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$PKG
PROPS
