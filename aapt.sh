#!/bin/bash
# Run by the pom: AAR classes to target/classes; R and resources.ap_ by aapt, for Robolectric too.
set -e
cd target
rm -rf aar-x
mkdir -p aar-x classes test-classes/com/android/tools r
res=() packages=()
for aar in aar/*.aar; do
  x=aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$x"
  unzip -qo "$x/classes.jar" -d classes
  if [ -d "$x/res" ]; then res+=(-S "$x/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | cut -d'"' -f2)")
done
find aar-x -path '*/res/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
manifest=$(realpath ../src/main/AndroidManifest.xml)
aapt package -f -m --auto-add-overlay -M "$manifest" -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res "${res[@]}" -J r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=app.ralbelor.com\n' \
  "$manifest" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
