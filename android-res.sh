#!/usr/bin/env bash
# Called by Maven (antrun, generate-sources) after dependency:copy-dependencies
# has copied every AAR to target/aar/<scope>/<artifact>-<version>.aar. It
#  1. unpacks each AAR; its classes.jar (+ libs/*.jar) goes into target/classes
#     (test-scope AARs such as androidx.test:monitor: target/test-classes)
#  2. runs Debian's aapt: R.java for the app and every library package + resources apk
#  3. writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail; shopt -s nullglob
base=$(cd "$1" && pwd)          # ${project.basedir}
out=$base/target main=$base/src/main
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$fw" ] ||
  { echo "android-res.sh: run apt-get install -y aapt android-framework-res" >&2; exit 1; }
unz() { # unz ZIP DIR  (unzip if installed, else the JDK's jar)
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else mkdir -p "$2" && (cd "$2" && jar xf "$1"); fi
  rm -f "$2/META-INF/MANIFEST.MF"; }
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/aapt"
res=() pkgs=() aars=("$out"/aar/*/*.aar)
[ ${#aars[@]} -gt 0 ] || { echo "android-res.sh: no AARs in $out/aar (run through mvn)" >&2; exit 1; }
rm -rf "$out"/aar/*/*/   # unpacked dirs of a previous build (maybe other versions)
for aar in "${aars[@]}"; do
  dir=${aar%.aar} scope=$(basename "$(dirname "$aar")")
  dest=$out/classes; [ "$scope" = test ] && dest=$out/test-classes
  rm -rf "$dir"; unz "$aar" "$dir"
  # AGP-era values.xml -> aapt1 dialect: <id name=> tags; format= on android: attrs in styleables
  [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do [ ! -f "$j" ] || unz "$j" "$dest"; done
  rm "$aar"                # so the next build's copy-dependencies brings exactly its own set
  [ "$scope" = test ] && continue          # test-only AARs: classes only
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  p=$(pkg "$dir/AndroidManifest.xml"); [ -n "$p" ] && pkgs+=("$p")
done
assets=$main/assets; [ -d "$assets" ] || { assets=$out/no-assets; mkdir -p "$assets"; }

aapt package -f -m --auto-add-overlay \
  -M "$main/AndroidManifest.xml" -S "$main/res" "${res[@]}" -A "$assets" \
  -I "$fw" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$out/generated-sources/aapt" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$out/resources.ap_
android_custom_package=$(pkg "$main/AndroidManifest.xml")
PROPS
