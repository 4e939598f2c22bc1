#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class paths, and runs Debian's aapt to make R.java (the app's and
# every library package's) and the resource apk that Robolectric loads.
# Usage: android-res.sh <basedir> <buildDir>
set -euo pipefail
BASE="$1"; BUILD="$2"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "android-res.sh: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_PKG="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)"

extract() { # $1: folder of *.aar, $2: where their classes go
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local out="$1/x/$(basename "$aar" .aar)"
    if [ ! -f "$out/.done" ]; then
      rm -rf "$out"; mkdir -p "$out"; (cd "$out" && unzip -q -o "$aar"); touch "$out/.done"
    fi
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$2" && unzip -q -o "$jar"); fi
    done
  done
}
extract "$BUILD/aar/main" "$BUILD/classes"
extract "$BUILD/aar/test" "$BUILD/test-classes"

RES=(-S "$BASE/src/main/res")
PKGS=()
for d in "$BUILD"/aar/main/x/*/; do
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
done
EXTRA="$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)"
GEN="$BUILD/generated-sources/r"
APK="$BUILD/android/resources.ap_"
rm -rf "$GEN"; mkdir -p "$GEN" "$BUILD/android"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FRAMEWORK" \
  "${RES[@]}" -J "$GEN" --extra-packages "$EXTRA" -F "$APK"

# Robolectric reads these keys from the test class path.
CFG="$BUILD/test-classes/com/android/tools"
mkdir -p "$CFG"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$MANIFEST" "$APK" "$APP_PKG" > "$CFG/test_config.properties"
