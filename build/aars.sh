#!/bin/bash
# Build step (run by the pom, phase generate-sources): unpacks each AAR that copy-dependencies put in
# target/aars, puts its classes on the class path (target/classes; androidx.test's on the test one),
# makes R with Debian's aapt from src/main/res and the AARs' res, and writes Robolectric's test config.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aars/test $T/generated-sources/r $T/test-classes/com/android/tools
RES=(-S src/main/res)
PKGS=()
for aar in $T/aars/*.aar; do
  d=$T/aars/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  unzip -qq -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do unzip -qq -o "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
# test-scope AARs (androidx.test's, which Robolectric brings): their classes on the test class path
for aar in $T/aars/all/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  unzip -qq -o -j "$aar" classes.jar -d $T/aars/tmp && unzip -qq -o $T/aars/tmp/classes.jar -d $T/aars/test -x 'META-INF/*' 2>/dev/null || true
  rm -rf $T/aars/tmp
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  ${EXTRA:+--extra-packages $EXTRA} -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ralvetra.app.park
PROPS
