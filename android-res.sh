#!/bin/bash
# Android build step for plain Maven; runs in generate-sources from the project dir.
#   $1: extra Java packages that get an R class (colon-separated), besides the manifest package.
#   $2: the build directory (target by default).
# In:  $2/aar/{main,test}/*.aar, copied there (transitive ones too) by maven-dependency-plugin.
# Out: each AAR's classes.jar (+ libs/*.jar) unpacked into $2/classes or $2/test-classes;
#      $2/generated-sources/r/**/R.java for the app, $1 and every AAR package (one id space);
#      $2/resources.ap_ = binary manifest + resources.arsc + res/ + assets/ (what Robolectric loads);
#      $2/test-classes/com/android/tools/test_config.properties pointing Robolectric at apk + manifest.
set -euo pipefail
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=${2:-$PWD/target} FW=/usr/share/android-framework-res/framework-res.apk
unz() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
res=(-S src/main/res) assets=() pkgs=${1:-}
if [ -d src/main/assets ]; then assets+=(-A src/main/assets); fi
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for aar in "$T"/aar/*/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unz "$aar" "$d"
  if [[ $aar == */test/* ]]; then out=$T/test-classes; else out=$T/classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unz "$j" "$out"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt v1 predates the <id name=".."/> shorthand used in newer AARs
    sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml 2>/dev/null || true
    res+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
  if [ -s "$d/R.txt" ]; then  # the library's code references its own R class
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
# -S dirs are overlays, first wins (app first); --auto-add-overlay lets the AAR-only resources in
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$FW" --extra-packages "${pkgs#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"
