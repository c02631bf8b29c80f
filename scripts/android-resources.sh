#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied into BUILD/aar, puts their classes on the class path
# (BUILD/classes), makes R with Debian's aapt and the resources package that Robolectric loads, and
# writes Robolectric's test_config.properties.
set -euo pipefail
BUILD=$1
BASE=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$BUILD/aar" "$BUILD/classes" "$BUILD/generated-sources/r" "$BUILD/test-classes/com/android/tools"

libs=(); packages=()
for aar in "$BUILD"/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    # -n restores classes that an incremental compile removed, leaving the others untouched
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -n "$dir/classes.jar" -d "$BUILD/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        libs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then
    extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

aapt package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -S "$BASE/src/main/res" "${libs[@]}" \
    -A "$BASE/src/main/assets" \
    -I "$FRAMEWORK" \
    -J "$BUILD/generated-sources/r" \
    -F "$BUILD/resources.ap_" \
    "${extra[@]}"

cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$BUILD/resources.ap_
android_custom_package=com.dorlario.spades
CONFIG
