#!/usr/bin/env bash
# Android build steps Maven lacks: puts the classes of the AARs on the class paths and links the
# resources with aapt2, generating R for the app and for every library package.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes" "$out/aar-x" "$out/flat" "$out/android-res" "$out/generated-sources/r"
unpack() { # aar, classes dir; once per build directory
  local n d; n=$(basename "$1" .aar); d="$out/aar-x/$n"
  [ -d "$d" ] && return 0
  mkdir -p "$d"; unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then aapt2 compile --dir "$d/res" -o "$out/flat/$n.zip"; fi
  return 0
}
libs=(); pkgs=()
for aar in "$out"/aars/*.aar; do
  unpack "$aar" "$out/classes"
  n=$(basename "$aar" .aar)
  [ -f "$out/flat/$n.zip" ] && libs+=(-R "$out/flat/$n.zip")
  [ -s "$out/aar-x/$n/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/aar-x/$n/AndroidManifest.xml" | head -1)")
done
for aar in "$out"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$out/test-classes"; done
rm -f "$out/flat/app.zip"
if [ -d "$base/src/main/res" ]; then aapt2 compile --dir "$base/src/main/res" -o "$out/flat/app.zip"; libs+=(-R "$out/flat/app.zip"); fi
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
for a in "$out"/aar-x/*/assets; do [ -d "$a" ] && assets+=(-A "$a"); done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt2 link -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" -o "$out/android-res/resources.ap_" \
  --java "$out/generated-sources/r" --auto-add-overlay "${libs[@]}" "${assets[@]}" --extra-packages "$extra"
