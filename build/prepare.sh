#!/usr/bin/env bash
# Runs before compiling (Maven's generate-sources): copies the first-commit sources less
# build/kept-out.txt, makes R and the resource apk with Debian's aapt, puts the unpacked
# AARs' classes into target/classes and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m --relative-to=. "${1:-target}")
KEPT_OUT=${2:-build/kept-out.txt}
rm -rf "$T/included-src" "$T/included-test-src" "$T/generated-sources/r"
mkdir -p "$T/included-src" "$T/included-test-src" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > "$T/all-src.txt"
grep -v '^#' "$KEPT_OUT" | sed '/^$/d' | sort > "$T/kept-out.txt" || true
comm -23 "$T/all-src.txt" "$T/kept-out.txt" > "$T/included.txt"
(cd src/main/java && xargs -r -d '\n' cp --parents -t "$OLDPWD/$T/included-src" < "$OLDPWD/$T/included.txt")
# tests of files still kept out are kept out too: listed as test/<path under src/test/java>
(cd src/test/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./|test/|' | sort) > "$T/all-test-src.txt"
comm -23 "$T/all-test-src.txt" "$T/kept-out.txt" | sed 's|^test/||' > "$T/included-test.txt"
(cd src/test/java && xargs -r -d '\n' cp --parents -t "$OLDPWD/$T/included-test-src" < "$OLDPWD/$T/included-test.txt")

for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qqo "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true; }
done
# Debian's aapt reads no <id> tag: newer AARs' ids are written as <item type="id">
grep -lZs '<id ' "$T"/aars/*/res/values/*.xml | xargs -0r sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' || true

res_args=()
pkgs=()
for aar in "$T"/aars/*/; do
  if [ -d "$aar/res" ]; then res_args+=(-S "$aar/res"); fi
  if [ -f "$aar/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  fi
  if [ -f "$aar/classes.jar" ] && [ ! -f "$aar/.unzipped" ]; then
    unzip -qo "$aar/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
    # Kotlin finds top-level functions (viewModelScope, lifecycleScope ...) through these
    unzip -qo "$aar/classes.jar" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true
    touch "$aar/.unzipped"
  fi
done
# other packages whose R the code imports
while read -r p; do [ -n "$p" ] && pkgs+=("$p"); done < <(grep -v '^#' build/r-packages.txt)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/app.ap_" --extra-packages "$extra"

abs=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$abs/$T/app.ap_
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_custom_package=com.brirenix.hanju
PROPS
