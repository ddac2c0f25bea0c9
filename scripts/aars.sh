#!/usr/bin/env bash
# Usage: aars.sh <target dir> <project dir>. maven-dependency-plugin has copied runtime AARs to <target>/aar-main and all (incl. test) AARs to <target>/aar-all.
set -euo pipefail
T=$1
B=$2
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
S=(-S "$B/src/main/res"); PKGS=()
for aar in "$T"/aar-all/*.aar; do
  n=$(basename "$aar" .aar)
  d="$T/aars/$n"
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  # main AARs -> target/classes, test-only AARs -> target/test-classes (keep META-INF: .kotlin_module files)
  if [ -f "$T/aar-main/$n.aar" ]; then out="$T/classes"; else out="$T/test-classes"; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  [ -d "$d/res" ] || continue
  S+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
python3 "$B/scripts/fixres.py" "$T"/aars/*/res
EXTRA=$(printf "%s\n" "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" "${S[@]}" -A "$B/src/main/assets" \
  --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
