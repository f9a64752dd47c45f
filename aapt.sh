#!/bin/bash
# Run by the pom in generate-sources: puts the AARs' classes on the class path, makes R and
# target/resources.ap_ with Debian's aapt, and tells Robolectric where they are.
set -e
shopt -s nullglob
cd target
rm -rf aar-x
mkdir -p aar-x classes test-classes/com/android/tools r
res=() packages=()
for aar in aar/*.aar; do
  x=aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do unzip -qo "$jar" -d classes; done
  if [ -d "$x/res" ]; then
    find "$x/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$x/res")
  fi
  packages+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
manifest=$(realpath ../src/main/AndroidManifest.xml)
aapt package -f -m --auto-add-overlay -M "$manifest" -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res "${res[@]}" -J r --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=app.ralbelor.com\n' \
  "$manifest" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
