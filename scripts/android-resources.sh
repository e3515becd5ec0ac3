#!/usr/bin/env bash
# Android resource step of the Maven build (no Gradle here): puts the classes of every unpacked AAR on the class
# path, links the app's resources with the libraries' ones using Debian's aapt, writes R for the app and for each
# library package, and tells Robolectric (the test and start host) where the linked resources are.
# Usage: android-resources.sh <build dir> <aapt> <framework-res.apk>
set -euo pipefail
out=$1 aapt=$2 framework=$3
base=$(cd "$(dirname "$0")/.." && pwd)
main=$base/src/main
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar-res" "$out/test-classes/com/android/tools"
res=() packages=()
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar) d=$out/aar/$name
  rm -rf "$d" && unzip -qo "$aar" classes.jar R.txt AndroidManifest.xml 'res/*' -d "$d" >/dev/null 2>&1 || [ $? = 11 ]
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out/classes" -x 'META-INF/*' >/dev/null 2>&1 || [ $? = 11 ]; fi
  [ -f "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  rm -rf "$out/aar-res/$name" && cp -r "$d/res" "$out/aar-res/$name"
  # aapt 10 rejects three forms found in library resources; these rewrites mean the same to it
  find "$out/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$out/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$out/aar-res/$name")
done
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
"$aapt" package -f -m --auto-add-overlay --no-version-vectors -0 lite -M "$main/AndroidManifest.xml" \
  -S "$main/res" "${res[@]}" "${assets[@]}" -I "$framework" -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_custom_package=lanroria.nude.clean
PROPS
