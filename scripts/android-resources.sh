#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, resources for aapt) and has Debian's
# aapt generate R (the app's and every library's) and target/resources.ap_ for Robolectric.
# With --r-only the AARs already unpacked are reused and only aapt runs.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res_args=()
packages=()
for aar in "$out"/aar/*.aar; do
  dir="${aar%.aar}"
  if [ "${1:-}" != "--r-only" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$out/classes"; fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$out/classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -J "$out/generated-sources/r" \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -F "$out/resources.ap_" > "$out/aapt.log" 2>&1 || { cat "$out/aapt.log"; exit 1; }
grep -v 'libpng warning' "$out/aapt.log" || true
