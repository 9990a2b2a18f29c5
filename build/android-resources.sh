#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class paths
# (target/classes; test-only ones in target/test-classes), and runs aapt over the app's and the
# libraries' resources: R.java for every package, and the resource APK that Robolectric reads.
set -euo pipefail
T=target; A=$T/aars
rm -rf "$A/x" && mkdir -p "$A/x" $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
args=(); pkgs=()
for aar in "$A"/all/*.aar; do
  name=$(basename "$aar" .aar); d=$A/x/$name
  unzip -q -o "$aar" -d "$d"
  if [ -f "$A/main/$name.aar" ]; then out=$T/classes; else out=$T/test-classes; fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*'
  if [ -f "$A/main/$name.aar" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(printf '%s:' "${pkgs[@]}"); extra=${extra%:}
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.teldero.photovideomoviemaker2018
PROPS
