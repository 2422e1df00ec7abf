#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar: their classes go to target/classes (test AARs
# to target/test-classes), their resources to aapt, which makes R and the APK that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for kind in main test; do
  for aar in "$t"/aar/$kind/*.aar; do
    x="$t/aar/x/$(basename "$aar" .aar)"
    rm -rf "$x" && mkdir -p "$x" && unzip -q -o "$aar" -d "$x"
    out=classes; [ $kind = test ] && out=test-classes
    [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$t/$out"
    [ $kind = test ] && continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    if [ -d "$x/res" ]; then
      find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' -e '/android:lStar/d' {} +
      res+=(-S "$x/res")
    fi
  done
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.beltalia\n' \
  "$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > "$t/test-classes/com/android/tools/test_config.properties"
