#!/usr/bin/env bash
# Android build steps Maven has no plugin for here (run in generate-sources):
# the sources minus the excluded ones go to target/src, each AAR's classes join target/classes
# (androidx.test:monitor's join target/test-classes), and Debian's aapt makes the R classes and
# target/resources.ap_ from src/main/res and the AARs' res, with Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_R_PACKAGES="com.mibelor.vphone.main com.galtenor.user.account com.ralmemex org.pelvivel.sdk com.mibelor.tools.adb"

rm -rf "$T/src" "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes"
mkdir -p "$T/src" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"
cp -r src/main/java/. "$T/src/"
for f in ${1:-}; do rm -f "$T/src/$f"; done

res_args=()
packages=($APP_R_PACKAGES)
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar-unpacked/$name"
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  dest="$T/classes"
  [[ $name == monitor-* ]] && dest="$T/test-classes"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest"; fi
  done
  if [ -d "$d/res" ] && [[ $name != monitor-* ]]; then
    # aapt2's short id form, which aapt1 does not read
    { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    res_args+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --min-sdk-version 21 --target-sdk-version 29

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.mibelor.vphone
PROPS
