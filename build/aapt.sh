#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class path, res into the resource build) and runs Debian's
# aapt to make R for the app and each AAR package, the resource package, and Robolectric's config.
set -euo pipefail
B=${1:-target}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$B/aar" "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
res=(-S "$ROOT/src/main/res")
pkgs=()
for a in "$B"/aars/*.aar; do
  d="$B/aar/$(basename "$a" .aar)"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    touch "$d/.done"
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$B/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$B/generated-sources/r" -M "$ROOT/src/main/AndroidManifest.xml" \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -F "$B/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
# The app keeps its Manifest.java by hand in src/main/java; drop the copies aapt writes.
find "$B/generated-sources/r" -name Manifest.java -delete
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$B" && pwd)/resources.ap_
android_custom_package=com.caldetra.qzd
PROPS
