#!/usr/bin/env bash
# Links the app's resources with those of the unpacked AARs (Debian's aapt), writes R for the app and each AAR
# package, the resources file Robolectric loads, and puts every AAR's classes on the class path (classes dir).
# Usage: scripts/aapt-resources.sh <build dir>
set -euo pipefail
out=$1; aars=$out/aars; gen=$out/generated-sources/r; classes=$out/classes
mkdir -p "$gen" "$classes" "$aars"
for f in "$out"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
res_args=(); pkgs=()
for d in "$aars"/*/; do
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$classes" -x "META-INF/*" 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$classes" -x "META-INF/*" 2>/dev/null || true; done
  if [ -d "$d/res" ]; then
    # Debian's aapt rejects <id name="…"/>; <item type="id"> means the same.
    find "$d/res" -name 'values*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">[^<]*</id>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "com.ixvadex.weather.clock.library:${pkgs[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  --auto-add-overlay --extra-packages "$extra" -0 wav -0 ogg -0 mp3 -0 zip -0 ttf -0 TTF -0 png \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$out/resources.ap_"
